/*
 * Groups the integer codes used by the share flow for channels, share types, scenes, content
 * forms, results and statistics reporting.
 */
package com.seltarel.light2345.share;

public class ShareBizConstant {

    public interface Channel {
        int DEFAULT = 0;
        int WECHAT = 1;
        int WECHAT_CIRCLE = 2;
        int QQ = 3;
        int INVITE_POSTER = 4;//海报邀请
        int INVITE_FACE_FACE = 5;//面对面邀请
        int INVITE_WECHAT_CIRCLE = 6;//微信邀请
        /**
         * SAVE_PIC sits outside the 0–6 range of the other channels.
         */
        int SAVE_PIC = 101;
    }

    public interface Type {
        int INVITE = 1; //'H5邀请',
        int INCOME = 2; //'收益中心分享',
        int INVITE_NEW = 3;//'新H5邀请',
        int INVITE_REMIND = 4;//'多人分享提醒',
        /**
         * INVITE_FRIEND jumps to 14, so these codes are not contiguous.
         */
        int INVITE_FRIEND = 14;//'普通分享',
    }

    public interface Scene {
        int SCENE_COMMON = 1;
        int SCENE_INVITE = 2;
    }

    public interface Form {
        int IMG = 1; //图片
        int LINK = 2; //链接
        int PASTE = 4; //粘贴版
        int TXT = 5; //文字
        int MINI = 6; //小程序
    }

    public interface Result {
        int SUCCESS = 1;
        int FAILED = 2;
        int CANCEL = 3;
    }

    /**
     * The source and channel codes share overlapping values, so the field name, not the number,
     * tells them apart.
     */
    public interface Statistics {
        int REPORT_FROM_H5 = 1;
        int REPORT_FROM_NATIVE = 2;

        int REPORT_CHANNEL_WE_CHAT = 1;
        int REPORT_CHANNEL_WE_CHAT_CIRCLE = 2;
        int REPORT_CHANNEL_QQ = 3;
    }
}
