package com.galdetix.magician.api.upgrade;

import android.text.TextUtils;

import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;

/**
 * The update server's answer to a patch check.
 */
public class HotCheckBean {
    public int code;
    public String msg;
    public HotCheckModel data;

    /**
     * A patch is offered: the answer succeeded and names a download and a valid md5.
     */
    public boolean isAvailable() {
        return code == 200 && data != null && !TextUtils.isEmpty(data.patchUrl)
                && SharePatchFileUtil.checkIfMd5Valid(data.md5);
    }
}
