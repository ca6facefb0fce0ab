/*
 * Holds the texts and image URLs used to build one achievement share picture.
 */
package com.seltarel.light2345.share.business.achievement;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class AchievementInfo {

    public String shareDesc;
    public String shareUrl;
    public String achInfo;

    public String achImg;
    public String achName;

    public String bgImg;
    public String wechatAvatarImg;
    public String userAvatarImg;

    public String username;
    public String levelImg;

    /**
     * Valid only when both the share URL and the achievement image URL are non-empty.
     */
    public boolean invalid() {
        return TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(achImg);
    }
}
