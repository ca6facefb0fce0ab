/*
 * Storage path constants, each built once when the interface loads, from the SD card root and the
 * configured channel name.
 */
package com.zenretec.cleansdk.os;

import com.melrevik.libclean.AppConfig;
import com.melrevik.libclean.utils.CommonConstants;

/**
 * 应用的一些常量定义接口
 */
public interface MConstants {
    String s = "d1b654f03a478d71bd7431c2f20b28f1";

    String DEFAULT_MARKET_SUBDIR = CommonConstants.SDCard + "/" + AppConfig.channel + "/"
            + "apk";

    String PIC_RECYCLE_BIN_DIR = CommonConstants.SDCard + "/" + AppConfig.channel + "/"
            + "RecycleBin" + "/" + "Pic/";

    /**
     * Unlike the two paths above, the album path places the channel folder under DCIM instead of
     * directly under the SD card root.
     */
    String APP_ALBUM_DIR = CommonConstants.SDCard + "/" + "DCIM" + "/" + AppConfig.channel + "/";
}
