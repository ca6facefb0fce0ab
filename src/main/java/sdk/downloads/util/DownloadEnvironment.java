package sdk.downloads.util;

import android.content.Context;

/**
 * Holds the application context the downloader works in.
 */
public class DownloadEnvironment {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void release() {
        sContext = null;
    }
}
