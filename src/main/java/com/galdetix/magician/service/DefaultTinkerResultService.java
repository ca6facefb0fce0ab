package com.galdetix.magician.service;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.tinker.Tinker;

import java.io.File;

/**
 * Default result handling: a successfully installed patch's downloaded file is deleted.
 */
public class DefaultTinkerResultService extends AbstractResultService {
    private static final String TAG = "Magician.DefaultTinkerResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            MagicianLog.e(TAG, "received null result!");
            return;
        }
        MagicianLog.i(TAG, "receive result: " + result);
        if (result.isSuccess && result.rawPatchFilePath != null) {
            SharePatchFileUtil.safeDeleteFile(new File(result.rawPatchFilePath));
        }
    }

    /**
     * A restart is needed when the installed patch is not the one this process is running; this
     * process runs no patch, so any successful install needs one.
     */
    public boolean checkIfNeedKill(PatchResult result) {
        if (result == null || !result.isSuccess) {
            return false;
        }
        String running = com.galdetix.magician.loader.api.MagicianCompat.getLoadedPatchVersion();
        return running == null || !running.equals(result.patchVersion);
    }
}
