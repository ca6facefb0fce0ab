package com.galdetix.magician.reporter;

import android.content.Intent;

import java.io.File;
import java.util.List;

/**
 * Callbacks of the patch process, one for each step of installing a patch.
 */
public interface PatchReporter {
    void onPatchServiceStart(Intent intent, int patchType);

    void onPatchResult(File patchFile, boolean success, long cost, int patchType);

    void onPatchException(File patchFile, Throwable e, int patchType);

    void onCheckPatchFileFailed(File patchFile, String errMsg, int errorCode);

    void onPatchTypeUnAvailable(File patchFile, int patchType);

    void onExtractFilesFailed(File patchFile, int code, int patchType);

    void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t, int patchType);

    void onReadPatchInfoFailed(File patchFile, String oldVersion, String newVersion, int patchType);

    void onReadPatchVersionInfoFailed(File patchFile, int patchType);

    void onWritePatchVersionInfoFailed(File patchFile, int patchType);

    void onWritePatchInfoFailed(File patchFile, String oldVersion, String newVersion, int patchType);
}
