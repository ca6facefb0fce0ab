package com.melrevik.libclean.utils.exception;

/** A native library that no loader could load. */
public class SoLoadError extends Error {

    public SoLoadError(Throwable cause) {
        super(cause);
    }
}
