package sdk.downloads.util;

import android.util.Log;

/**
 * Logging of the downloader; silent while sLogger is null.
 */
public class DownloadLog {

    public interface Logger {
        void debug(String tag, String msg);

        void error(String tag, Throwable e);
    }

    public static final Logger sDefaultLogger = new Logger() {
        @Override
        public void debug(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void error(String tag, Throwable e) {
            Log.e(tag, String.valueOf(e), e);
        }
    };

    public static volatile Logger sLogger;

    public static void debug(String tag, String msg) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.debug(tag, msg);
        }
    }

    public static void error(String tag, Throwable e) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.error(tag, e);
        }
    }
}
