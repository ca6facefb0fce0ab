/*
 * Extends the default download reporter so each download event is logged under
 * MagicianUpdateHelper.TAG. Every override calls super first and then logs, so the default
 * behaviour is unchanged and the log line comes after it. The events covered are illegal files,
 * MD5 mismatches, failures with their return code, and successes with their cost.
 */
package com.seltarel.light2345.baseservice.hotpatch.tinker;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galdetix.magician.reporter.DefaultDownloadReporter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;

import java.io.File;

public class DownloadReporter extends DefaultDownloadReporter {
    public DownloadReporter(Context context) {
        super(context);
    }

    @Override
    public void onIllegalFileFound(@NonNull File patchFile) {
        super.onIllegalFileFound(patchFile);
        Logger.t(MagicianUpdateHelper.TAG).d("onIllegalFileFound");
    }

    @Override
    public void onStartDownloadPatch() {
        super.onStartDownloadPatch();
        Logger.t(MagicianUpdateHelper.TAG).d("onStartDownloadPatch");
    }

    @Override
    public void onDownloadFileMd5Mismatch(@NonNull File targetFile, String targetFileMd5, String curFileMd5) {
        super.onDownloadFileMd5Mismatch(targetFile, targetFileMd5, curFileMd5);
        Logger.t(MagicianUpdateHelper.TAG).d("onDownloadFileMd5Mismatch");
    }

    @Override
    public void onDownloadPatchFailed(File downloadSource, int retCode, Throwable e) {
        super.onDownloadPatchFailed(downloadSource, retCode, e);
        // Only retCode is logged; the source file and the throwable go to super alone.
        Logger.t(MagicianUpdateHelper.TAG).d("onDownloadPatchFailed:" + retCode);
    }

    @Override
    public void onDownloadPatchSuccess(long cost) {
        super.onDownloadPatchSuccess(cost);
        // cost is logged exactly as it was passed in, with no unit conversion.
        Logger.t(MagicianUpdateHelper.TAG).d("onDownloadPatchSuccess:" + cost);
    }
}
