package com.galdetix.magician.reporter;

import android.content.Context;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;

import java.io.File;

/**
 * Logs the load of an installed patch and reports failures as magician events.
 */
public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Magician.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchLoadStart(int patchType) {
        MagicianLog.i(TAG, "patch load start, type " + patchType);
    }

    @Override
    public void onLoadResult(File patchFile, int loadCode, long cost, int errorCode) {
        MagicianLog.i(TAG, "patch load result, path:" + patchFile + " code:" + loadCode + " cost:" + cost);
        if (loadCode != 0) {
            ErrorReporter.reportEvent(errorCode, "magician_load_fail_" + loadCode);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode, boolean isDexLoadSuccess, int patchType) {
        MagicianLog.e(TAG, "patch load exception, code:" + errorCode + " " + e);
        ErrorReporter.reportException("load_exception_" + errorCode, e);
    }
}
