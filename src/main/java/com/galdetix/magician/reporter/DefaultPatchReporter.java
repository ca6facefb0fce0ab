package com.galdetix.magician.reporter;

import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.util.List;

/**
 * Logs each step of the patch process and reports the failures as magician events; a failed
 * install removes the patch version directory it was writing.
 */
public class DefaultPatchReporter implements PatchReporter {
    private static final String TAG = "Magician.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchServiceStart(Intent intent, int patchType) {
        MagicianLog.i(TAG, "patchReporter onPatchServiceStart: patch service start, type " + patchType);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost, int patchType) {
        MagicianLog.i(TAG, "patchReporter onPatchResult: patch all result path:" + patchFile + " success:" + success + " cost:" + cost);
        ErrorReporter.reportEvent(patchType, success ? "magician_install_success" : "magician_install_fail");
    }

    @Override
    public void onPatchException(File patchFile, Throwable e, int patchType) {
        MagicianLog.e(TAG, "patchReporter onPatchException: patch exception path:" + patchFile + " " + e);
        ErrorReporter.reportException("patch_exception", e);
    }

    @Override
    public void onCheckPatchFileFailed(File patchFile, String errMsg, int errorCode) {
        MagicianLog.e(TAG, "patchReporter onCheckPatchFileFailed: " + patchFile + " " + errMsg);
        ErrorReporter.reportEvent(errorCode, "magician_check_file_fail");
    }

    @Override
    public void onPatchTypeUnAvailable(File patchFile, int patchType) {
        MagicianLog.e(TAG, "patchReporter onPatchTypeUnAvailable: " + patchType);
        ErrorReporter.reportEvent(patchType, "magician_type_unavailable");
    }

    @Override
    public void onExtractFilesFailed(File patchFile, int code, int patchType) {
        MagicianLog.e(TAG, "patchReporter onExtractFilesFailed: code " + code);
        ErrorReporter.reportEvent(patchType, "magician_extract_fail_" + code);
        deleteVersionDir(patchFile);
    }

    @Override
    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t, int patchType) {
        MagicianLog.e(TAG, "patchReporter onPatchDexOptFail: " + dexFiles + " " + t);
        ErrorReporter.reportEvent(patchType, "magician_dexopt_fail");
    }

    @Override
    public void onReadPatchInfoFailed(File patchFile, String oldVersion, String newVersion, int patchType) {
        MagicianLog.e(TAG, "patchReporter onReadPatchInfoFailed: old " + oldVersion + " new " + newVersion);
        ErrorReporter.reportEvent(patchType, "magician_read_info_fail");
    }

    @Override
    public void onReadPatchVersionInfoFailed(File patchFile, int patchType) {
        ErrorReporter.reportEvent(patchType, "magician_read_version_info_fail");
    }

    @Override
    public void onWritePatchVersionInfoFailed(File patchFile, int patchType) {
        ErrorReporter.reportEvent(patchType, "magician_write_version_info_fail");
    }

    @Override
    public void onWritePatchInfoFailed(File patchFile, String oldVersion, String newVersion, int patchType) {
        ErrorReporter.reportEvent(patchType, "magician_write_info_fail");
    }

    private void deleteVersionDir(File patchFile) {
        // Only a version directory in the patch directory; an incoming patch file elsewhere keeps its folder.
        File versionDir = patchFile == null ? null : patchFile.getParentFile();
        if (versionDir != null && versionDir.getParentFile() != null
                && versionDir.getParentFile().equals(SharePatchFileUtil.getPatchDirectory(context))) {
            SharePatchFileUtil.deleteDir(versionDir);
        }
    }
}
