package com.galdetix.magician.loader;

/**
 * Unchecked failure of the patch framework.
 */
public class TinkerRuntimeException extends RuntimeException {
    private static final String PREFIX = "Magician Exception:";

    public TinkerRuntimeException(String detailMessage) {
        super(PREFIX + detailMessage);
    }

    public TinkerRuntimeException(String detailMessage, Throwable throwable) {
        super(PREFIX + detailMessage, throwable);
    }
}
