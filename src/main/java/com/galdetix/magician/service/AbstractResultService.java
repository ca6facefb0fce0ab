package com.galdetix.magician.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.loader.api.MagicianLog;

/**
 * Receives the patch result from the patch process.
 */
public abstract class AbstractResultService extends IntentService {
    private static final String TAG = "Magician.AbstractResultService";
    private static final String RESULT_EXTRA = "result_extra";

    public AbstractResultService() {
        super("TinkerResultService");
    }

    public static void runResultService(Context context, PatchResult result, String resultServiceClass) {
        if (resultServiceClass == null) {
            MagicianLog.e(TAG, "no result service given, result dropped: " + result);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, resultServiceClass));
            intent.putExtra(RESULT_EXTRA, result);
            context.startService(intent);
        } catch (Throwable t) {
            MagicianLog.e(TAG, "run result service fail " + t);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
    }

    public abstract void onPatchResult(PatchResult result);
}
