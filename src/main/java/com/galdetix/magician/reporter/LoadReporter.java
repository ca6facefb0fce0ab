package com.galdetix.magician.reporter;

import java.io.File;

/**
 * Callbacks of loading an installed patch at start.
 */
public interface LoadReporter {
    void onPatchLoadStart(int patchType);

    void onLoadResult(File patchFile, int loadCode, long cost, int errorCode);

    void onLoadException(Throwable e, int errorCode, boolean isDexLoadSuccess, int patchType);
}
