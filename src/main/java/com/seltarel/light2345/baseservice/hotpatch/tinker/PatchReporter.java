/*
 * Logs patch-file check failures, patch results and patch service starts under
 * MagicianUpdateHelper.TAG, on top of the default patch reporter. Each override calls super first,
 * so the base reporting happens before the log line.
 */
package com.seltarel.light2345.baseservice.hotpatch.tinker;

import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.reporter.DefaultPatchReporter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;

import java.io.File;

public class PatchReporter extends DefaultPatchReporter {
    public PatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onCheckPatchFileFailed(File patchFile, String errMsg, int errorCode) {
        super.onCheckPatchFileFailed(patchFile, errMsg, errorCode);
        Logger.t(MagicianUpdateHelper.TAG).d("onCheckPatchFileFailed : " + errMsg + " patchType : " + errorCode);
    }

    @Override
    public void onPatchResult(File file, boolean isSuccess, long usedTime, int errorCode) {
        super.onPatchResult(file, isSuccess, usedTime, errorCode);
        // usedTime is logged as given; the file and the error code reach only the base class.
        Logger.t(MagicianUpdateHelper.TAG).d("onPatchResult : " + isSuccess + "  cost : " + usedTime);
    }

    @Override
    public void onPatchServiceStart(Intent intent, int patchType) {
        super.onPatchServiceStart(intent, patchType);
        // The intent and patchType are passed to super but not logged.
        Logger.t(MagicianUpdateHelper.TAG).d("onPatchServiceStart");
    }

}
