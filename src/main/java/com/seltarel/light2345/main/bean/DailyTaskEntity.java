/*
 * Describes one daily-task card by sid, card type, image URL and link URL. It decides whether the
 * card shows as a big card and whether it has enough data to show.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class DailyTaskEntity {
    private String sid;
    private int cardType; // 2.大图
    private String imgUrl;
    private String linkUrl;

    /**
     * Only card type 2 counts as big; 0, 1 or any other value gives a small card.
     */
    public boolean isBigCard() {
        return cardType == 2;
    }

    /**
     * Both URLs must be non-empty, so a null or empty image or link makes the card invalid; sid is
     * not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(linkUrl);
    }

    public int getCardType() {
        return cardType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
