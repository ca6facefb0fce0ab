/*
 * Holds the share module's integer codes and app package names: share channels (100 to 104),
 * content types (0 to 7), platform ids that ShareLauncher.toUmengMedia maps to SDK media, and the
 * package names of the QQ and WeChat apps.
 */
package com.seltarel.light2345.share.constants;

/**
 * 分享常量
 */

public class ShareConstants {

    public static class ShareChannel {
        public static final int CHANNEL_DEFAULT = 100;       //默认分享渠道
        public static final int CHANNEL_WECHAT_CIRCLE = 101;//微信朋友圈
        public static final int CHANNEL_QQ = 102;           //QQ好友
        public static final int CHANNEL_QZONE = 103;        //QQ空间
        public static final int CHANNEL_LINK = 104;         //复制链接
    }

    public static class ShareType {

        public static final int TYPE_TEXT = 0;              //文本
        public static final int TYPE_IMAGE = 1;             //图片
        public static final int TYPE_LINK = 2;              //链接
        public static final int TYPE_VIDEO = 3;             //视频
        public static final int TYPE_MINI_PROGRAM  = 4;     //小程序
        public static final int TYPE_H5  = 5;               //h5
        public static final int TYPE_POSTER  = 6;           //海报
        public static final int TYPE_FILE  = 7;             //文件
    }

    /**
     * PLATFORM_NONE (-1) and PLATFORM_WEIBO (5) have no case in ShareLauncher.toUmengMedia, so
     * startShare rejects them with error code 2.
     */
    public static class SharePlatform{

        public static final int PLATFORM_NONE = -1;

        public static final int PLATFORM_QQ = 1;

        public static final int PLATFORM_QZONE = 2;

        public static final int PLATFORM_WEIXIN = 3;

        public static final int PLATFORM_WEIXIN_CIRCLE = 4;

        public static final int PLATFORM_WEIBO = 5;

    }

    public static class AppPackage{

        public static final String QQ_PACKAGE = "com.tencent.mobileqq";

        public static final String WECHAT_PACKAGE = "com.tencent.mm";
    }

}
