package com.melrevik.libclean.tencent.wechat.other;

import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;

/** WeChat's folders on the storage root (the storage is case-insensitive on devices). */
public class WeChatConstants {

    private static final String ROOT = "/tencent/micromsg";
    private static final String ROOT_NEW = "/android/data/com.tencent.mm/micromsg";

    public static final String[] TEMP_PATH = {ROOT + "/sns", ROOT + "/xlog", ROOT + "/crash", ROOT_NEW + "/xlog"};
    public static final String[] PIC_PATH = {ROOT + "/weixin", ROOT + "/download", ROOT_NEW + "/weixin"};
    public static final String[] VIDEO_PATH = {ROOT + "/weixin", ROOT_NEW + "/weixin"};
    public static final String[] WECHAT_RECEIVED_FILE_PATH = {ROOT + "/download", ROOT_NEW + "/download"};

    public static final String[] TEMP_ACCOUNT_PATH = {ROOT + "/sns", ROOT + "/xlog"};
    public static final String[] CACHE_ACCOUNT_PATH = {ROOT + "/cache", ROOT_NEW + "/cache"};
    public static final String[] PIC_ACCOUNT_PATH = {ROOT + "/image2", ROOT_NEW + "/image2"};
    public static final String[] VIDEO_ACCOUNT_PATH = {ROOT + "/video", ROOT_NEW + "/video"};
    public static final String[] VOICE_ACCOUNT_PATH = {ROOT + "/voice2", ROOT_NEW + "/voice2"};

    public static final String[] PIC_SUFFIX = TencentCleanConstants.PIC_SUFFIX;
    public static final String[] VIDEO_SUFFIX = TencentCleanConstants.VIDEO_SUFFIX;
    public static final String[] VIDEO_SUFFIX_ACCOUNT = {".mp4"};
}
