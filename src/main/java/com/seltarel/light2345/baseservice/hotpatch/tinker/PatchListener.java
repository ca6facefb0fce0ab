/*
 * Adds logging around the default patch listener without changing its results.
 */
package com.seltarel.light2345.baseservice.hotpatch.tinker;

import android.content.Context;
import android.os.Bundle;

import com.galdetix.magician.listener.DefaultPatchListener;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;

public class PatchListener extends DefaultPatchListener {
    public PatchListener(Context context) {
        super(context);
    }

    @Override
    public int onPatchReceived(Bundle bundle) {
        // Logs before delegating, so the entry is written even if the base handling throws.
        Logger.t(MagicianUpdateHelper.TAG).d("onPatchReceived");
        return super.onPatchReceived(bundle);
    }

    @Override
    protected int patchCheck(Bundle bundle) {
        // The base check result is returned as is; logging it does not change the decision.
        int result = super.patchCheck(bundle);
        Logger.t(MagicianUpdateHelper.TAG).d("patchCheck : " + result);
        return result;
    }
}
