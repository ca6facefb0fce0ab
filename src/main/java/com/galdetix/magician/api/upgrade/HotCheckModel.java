package com.galdetix.magician.api.upgrade;

/**
 * A patch the update server offers: where to get it, its md5 and the patch version it brings.
 */
public class HotCheckModel {
    public String patchUrl;
    public String md5;
    public long size;
    public String patchVersionCode;
    public String patchVersionName;
    public int patchType = 1;
    public String diffResApkMd5;
}
