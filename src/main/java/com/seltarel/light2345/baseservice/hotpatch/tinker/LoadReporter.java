/*
 * Wraps the default load reporter to log patch load starts, results and exceptions under
 * MagicianUpdateHelper.TAG. Each override delegates to super first and only then logs, so load
 * handling stays with the base class.
 */
package com.seltarel.light2345.baseservice.hotpatch.tinker;

import android.content.Context;

import com.galdetix.magician.reporter.DefaultLoadReporter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;

import java.io.File;

public class LoadReporter extends DefaultLoadReporter {
    public LoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost, int errorCode) {
        super.onLoadResult(patchFile, loadCode, cost, errorCode);
        // Only loadCode is logged; errorCode and cost are left to the base class.
        Logger.t(MagicianUpdateHelper.TAG).d("onLoadResult loadCode : " + loadCode);
    }

    @Override
    public void onPatchLoadStart(int patchType) {
        super.onPatchLoadStart(patchType);
        Logger.t(MagicianUpdateHelper.TAG).d("onPatchLoadStart");
    }

    @Override
    public void onLoadException(Throwable e, int errorCode, boolean isDexLoadSuccess, int patchType) {
        super.onLoadException(e, errorCode, isDexLoadSuccess, patchType);
        Logger.t(MagicianUpdateHelper.TAG).d("onLoadException errorCode : " + errorCode + "  isOta : " + isDexLoadSuccess);
    }
}
