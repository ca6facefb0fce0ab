package com.galdetix.magician.service;

import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.shareutil.PatchVersionInfo;
import com.galdetix.magician.tinker.Tinker;

import java.io.File;

/**
 * One way of installing a patch file; the patch service picks it by patch type.
 */
public abstract class AbstractPatch {
    protected final Context context;
    protected final Tinker tinker;
    protected final PatchVersionInfo versionInfo = new PatchVersionInfo();

    public AbstractPatch(Context context, Tinker tinker) {
        this.context = context;
        this.tinker = tinker;
    }

    public abstract boolean tryPatch(Intent attachInfoIntent, File patchFile, String patchMd5, PatchResult patchResult);

    /**
     * Records the md5 of every file extracted into the patch version directory.
     */
    protected boolean rewritePatchVersionInfo(File patchVersionDir) {
        try {
            versionInfo.computeMd5Maps(patchVersionDir);
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.AbstractPatch", t);
            return false;
        }
        return PatchVersionInfo.rewriteWithLock(versionInfo, patchVersionDir);
    }
}
