package com.melrevik.libclean.tencent.qq;

import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;

/** QQ's folders on the storage root (the storage is case-insensitive on devices). */
public class QQConstants {

    private static final String ROOT = "/tencent/mobileqq";
    private static final String ROOT_NEW = "/android/data/com.tencent.mobileqq/tencent/mobileqq";

    public static final String[] CACHE_PATH = {ROOT + "/diskcache", ROOT + "/thumb", ROOT + "/log", ROOT_NEW + "/diskcache"};
    public static final String[] PIC_PATH = {ROOT + "/chatpic", ROOT_NEW + "/chatpic"};
    public static final String[] VIDEO_PATH = {ROOT + "/shortvideo", ROOT_NEW + "/shortvideo"};
    public static final String[] VOICE_PATH = {ROOT, ROOT_NEW};
    public static final String[] RECEIVED_FILE_PATH = {"/tencent/qqfile_recv", "/android/data/com.tencent.mobileqq/tencent/qqfile_recv"};
    public static final String[] SAVED_PIC_PATH = {"/tencent/qq_images", "/pictures/qq"};

    public static final String[] PIC_SUFFIX = TencentCleanConstants.PIC_SUFFIX;
    public static final String[] VIDEO_SUFFIX = TencentCleanConstants.VIDEO_SUFFIX;
    public static final String[] VOICE_SUFFIX = TencentCleanConstants.VOICE_SUFFIX;
}
