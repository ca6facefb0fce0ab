package com.galdetix.magician.service;

import java.io.Serializable;

/**
 * The outcome of one patch install, handed from the patch process to the result service.
 */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;
    public Throwable e;
    public String patchVersion;
    public String targetVersion;
    public int patchType;

    @Override
    public String toString() {
        return "PatchResult{isSuccess=" + isSuccess + ", rawPatchFilePath=" + rawPatchFilePath + ", costTime=" + costTime
                + ", patchVersion=" + patchVersion + ", targetVersion=" + targetVersion + ", patchType=" + patchType
                + ", e=" + e + "}";
    }
}
