// Stand-in for the Sigmob SDK (here under com.selmetix.windad): an error code and message.
package com.selmetix.windad;

public class WindAdError {
    public static final WindAdError ERROR_SIGMOB_NOT_INIT = new WindAdError(600900, "sdk not started");
    public static final WindAdError ERROR_SIGMOB_PLACEMENTID_EMPTY = new WindAdError(600901, "placement id is empty");
    public static final WindAdError ERROR_SIGMOB_AD_NOT_READY = new WindAdError(600902, "ad is not ready");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
