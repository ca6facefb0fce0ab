package com.galdetix.magician.reporter;

import android.content.Context;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;

import java.io.File;

/**
 * Logs the patch download and reports it as magician events; a file that fails its checks is
 * deleted.
 */
public class DefaultDownloadReporter implements DownloadReporter {
    private static final String TAG = "Magician.DefaultDownloadReporter";
    protected final Context context;

    public DefaultDownloadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onStartDownloadPatch() {
        ErrorReporter.reportEvent(0, "magician_download_start");
    }

    @Override
    public void onDownloadPatchSuccess(long cost) {
        MagicianLog.i(TAG, "download success, cost " + cost);
        ErrorReporter.reportEvent(0, "magician_download_success");
    }

    @Override
    public void onDownloadPatchFailed(File downloadSource, int retCode, Throwable e) {
        MagicianLog.e(TAG, "download failed, code " + retCode + " " + e);
        ErrorReporter.reportEvent(0, "magician_download_fail");
    }

    @Override
    public void onDownloadFileMd5Mismatch(File targetFile, String targetFileMd5, String curFileMd5) {
        MagicianLog.e(TAG, "md5 mismatch, want " + targetFileMd5 + " got " + curFileMd5);
        ErrorReporter.reportEvent(0, "magician_download_md5_mismatch");
        if (targetFile != null) {
            targetFile.delete();
        }
    }

    @Override
    public void onIllegalFileFound(File patchFile) {
        ErrorReporter.reportEvent(0, "magician_download_illegal_file");
        if (patchFile != null) {
            patchFile.delete();
        }
    }
}
