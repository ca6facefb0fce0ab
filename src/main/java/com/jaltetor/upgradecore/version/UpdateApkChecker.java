package com.jaltetor.upgradecore.version;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

/**
 * Finds a package of the offered version that was already downloaded (stored under its md5).
 */
public class UpdateApkChecker {

    public static File getReadyApk(UnityUpdateResponse response) {
        for (String md5 : new String[]{response.getMd5(), response.getDiff_file_md5()}) {
            if (!TextUtils.isEmpty(md5)) {
                String path = SPUtil.getValue(md5, "");
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    return new File(path);
                }
            }
        }
        return null;
    }

    public static boolean isUpdateReady(UnityUpdateResponse response) {
        return getReadyApk(response) != null;
    }
}
