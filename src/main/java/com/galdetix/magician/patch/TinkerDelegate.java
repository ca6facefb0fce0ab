package com.galdetix.magician.patch;

import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.service.AbstractPatch;
import com.galdetix.magician.service.PatchResult;
import com.galdetix.magician.tinker.Tinker;

import java.io.File;

/**
 * Installs a resource patch (type 2): the new resources are built by merging the diff apk, whose
 * md5 is given, into the installed apk's resources; no merge tool is at hand here, so the install
 * reports failure.
 */
public class TinkerDelegate extends AbstractPatch {
    private static final String TAG = "Magician.TinkerDelegate";
    private final String resDiffApkMd5;

    public TinkerDelegate(Context context, Tinker tinker, String resDiffApkMd5) {
        super(context, tinker);
        this.resDiffApkMd5 = resDiffApkMd5;
    }

    @Override
    public boolean tryPatch(Intent attachInfoIntent, File patchFile, String patchMd5, PatchResult patchResult) {
        patchResult.patchVersion = patchMd5;
        MagicianLog.e(TAG, "resource patch " + patchMd5 + " (diff " + resDiffApkMd5 + ") cannot be merged here");
        tinker.getPatchReporter().onExtractFilesFailed(patchFile, -2, 2);
        return false;
    }
}
