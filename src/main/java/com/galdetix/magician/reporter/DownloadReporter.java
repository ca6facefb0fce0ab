package com.galdetix.magician.reporter;

import java.io.File;

/**
 * Callbacks of downloading a patch file.
 */
public interface DownloadReporter {
    void onStartDownloadPatch();

    void onDownloadPatchSuccess(long cost);

    void onDownloadPatchFailed(File downloadSource, int retCode, Throwable e);

    void onDownloadFileMd5Mismatch(File targetFile, String targetFileMd5, String curFileMd5);

    void onIllegalFileFound(File patchFile);
}
