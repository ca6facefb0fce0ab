package com.zalbevan.protocol.core;

/**
 * An ad error: a code, its message and optional extra (version) info.
 */
public class CloudError {
    private final int code;
    private final String message;
    private final String extra;

    private CloudError(int code, String message, String extra) {
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    public static CloudError obtain(int code) {
        return new CloudError(code, "", "");
    }

    public static CloudError obtain(int code, String message) {
        return new CloudError(code, message, "");
    }

    public static CloudError obtain(int code, String message, String extra) {
        return new CloudError(code, message, extra);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "CloudError{code=" + code + ", message=" + message + "}";
    }
}
