package com.jaltetor.upgradecore.version;

import com.jaltetor.commonlib.utils.SPUtil;

/**
 * Remembers versions the user chose to skip.
 */
public class VersionRecordUtil {

    public static boolean isVersionSkipped(String userVersion) {
        return SPUtil.getValue("skipped_" + userVersion, false);
    }

    public static void setVersionSkipped(String userVersion, boolean skipped) {
        SPUtil.setValue("skipped_" + userVersion, skipped);
    }
}
