package com.galdetix.gamezonesdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 公开的用户信息；微信授权信息放在 extra 中交给页面
 */
public class PublicUserInfo {
    private String passId;
    private String nick;
    private String profilePhoto;
    private final Map<String, Object> extra = new HashMap<>();

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getNick() {
        return nick;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setWxAuthorize(boolean wxAuthorize) {
        extra.put("wxAuthorize", wxAuthorize ? 1 : 0);
    }

    public void setWxNick(String wxNick) {
        this.nick = wxNick;
        extra.put("wxNick", wxNick);
    }

    public void setWxProfilePhoto(String wxProfilePhoto) {
        this.profilePhoto = wxProfilePhoto;
        extra.put("wxProfilePhoto", wxProfilePhoto);
    }
}
