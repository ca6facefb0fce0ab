package sdk.downloads.util;

/**
 * Raw status codes stored by the downloads provider (HTTP-like, as in Android's DownloadProvider).
 */
public class StatusCodes {
    public static final int PENDING = 190;
    public static final int RUNNING = 192;
    public static final int PAUSED_BY_USER = 193;
    public static final int WAITING_TO_RETRY = 194;
    public static final int WAITING_FOR_NETWORK = 195;
    public static final int QUEUED_FOR_WIFI = 196;
    public static final int SUCCESS = 200;
    public static final int CANCELED = 490;
    public static final int FILE_ERROR = 492;
    public static final int HTTP_DATA_ERROR = 495;
    public static final int UNKNOWN_ERROR = 491;

    public static boolean isError(int status) {
        return status >= 400 && status < 600;
    }
}
