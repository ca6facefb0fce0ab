package com.seltarel.light2345.share.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatWebShareHelper {

    /**
     * 使用微信官方 SDK 发送 WebPage 到微信好友或朋友圈
     *
     * @param context     上下文
     * @param appId       微信应用 ID
     * @param linkUrl     WebPage 链接地址
     * @param title       标题
     * @param description 描述
     * @param thumbData   缩略图 byte 数组
     * @param scene       分享场景：0=好友，1=朋友圈，其他值按好友处理
     * @return 发送请求是否成功
     */
    public static boolean sendWebpageToWeChat(
            Context context,
            String appId,
            String linkUrl,
            String title,
            String description,
            byte[] thumbData,
            int scene
    ) {
        // Any exception, including a bad appId or context, makes this return false rather than
        // throw.
        try {
            // 创建微信 API 实例
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

            // 设置 WebPage 链接
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = linkUrl;

            // 构造分享消息
            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = title;
            message.description = description;
            message.thumbData = thumbData;

            // 发送请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is just the current time in milliseconds, so two sends in the same
            // millisecond get the same tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // Scenes outside 0 and 1 fall back to a chat with a friend, never to a timeline post.
            req.scene = scene == 0 || scene == 1
                    ? scene
                    : SendMessageToWX.Req.WXSceneSession;

            // True only means the request was handed to WeChat, not that the share completed.
            return wxapi.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
