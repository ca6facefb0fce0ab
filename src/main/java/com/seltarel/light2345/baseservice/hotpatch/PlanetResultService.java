/*
 * Receives the outcome of applying a patch and decides how a restart is announced once the default
 * handling has run. For a successful result that checkIfNeedKill accepts, it reports "ht" when no
 * activity is live and "qt" otherwise. In the "qt" case it also sets
 * MagicianUpdateHelper.restartPending so the restart can be done later.
 */
package com.seltarel.light2345.baseservice.hotpatch;

import com.galdetix.magician.service.DefaultTinkerResultService;
import com.galdetix.magician.service.PatchResult;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;

public class PlanetResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        // super runs before the null check, so the default handling also receives null results.
        super.onPatchResult(result);
        if (result == null) {
            return;
        }
        if (result.isSuccess) {
            if (checkIfNeedKill(result)) {
                // No live activity means the app is in the background
                boolean isBackground = BaseApplicationLike.getInstance().getCurrentLiveActivity() == null;
                MagicianUpdateHelper.reportHotEvent(isBackground ? "ht" : "qt");
                if (isBackground) {
                    Logger.t(MagicianUpdateHelper.TAG).d("it is in background, just restart process");
                } else {
                    Logger.t(MagicianUpdateHelper.TAG).d("tinker wait screen to restart process");
                    MagicianUpdateHelper.restartPending = true;
                }
            } else {
                Logger.t(MagicianUpdateHelper.TAG).d("I have already install the newly patch version!");
            }
        }
    }
}
