package com.melrevik.libclean.download;

/** Ends a download attempt with a final status code (4xx/49x as in Android's DownloadManager). */
public class StopRequestException extends Exception {

    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, Throwable cause) {
        super(cause);
        this.finalStatus = finalStatus;
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        super(message, cause);
        this.finalStatus = finalStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }
}
