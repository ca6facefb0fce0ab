package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * @Description : 运营位配置（首页运营弹窗、签到弹窗中的运营图）
 */
@NotProguard
public class OperationAction {
    /**
     * Slot type; 4 is the default operation, 5 the one shown with an image.
     */
    private int type;
    private String imgUrl;
    private String linkUrl;
    private String sid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
