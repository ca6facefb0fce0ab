/*
 * Holds the data object of a WeChat bind reply. WeixinOauthBoundUtil copies its WeChat id, avatar
 * URL and nickname onto the session user on a 200 reply and shows its hint in a dialog on a 300
 * reply.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class WeChatBoundModel {

    private String hint;
    /**
     * Spelled weChatId, while the sibling fields use the lowercase wechat prefix.
     */
    private String weChatId;
    private String wechatHeadImgUrl;
    private String wechatNickname;

    public String getHint() {
        return hint;
    }

    public String getWeChatId() {
        return weChatId;
    }

    public String getWechatHeadImgUrl() {
        return wechatHeadImgUrl;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setWeChatId(String weChatId) {
        this.weChatId = weChatId;
    }

    public void setWechatHeadImgUrl(String wechatHeadImgUrl) {
        this.wechatHeadImgUrl = wechatHeadImgUrl;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }
}
