/*
 * Holds one banner's id, action, title, image URL, link URL, data box and sid, with plain getters
 * and setters. getImgUrl and getLinkUrl fulfil UIBannerDataInter, so a banner widget can read
 * them. Equality and hashing use every field except sid, so two banners that differ only in sid
 * count as the same item.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.telnelor.ui.banner.UIBannerDataInter;

import java.util.Objects;

@NotProguard
public class BannerEntity implements UIBannerDataInter {

    private int bannerId;
    private String bannerAction;
    private String title;
    private String imgUrl;
    private String dataBox;
    private String linkUrl;
    private String sid;

    public String getBannerAction() {
        return bannerAction;
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getDataBox() {
        return dataBox;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public void setBannerAction(String bannerAction) {
        this.bannerAction = bannerAction;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setDataBox(String dataBox) {
        this.dataBox = dataBox;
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

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Compares the id by value and the five strings with TextUtils.equals, which treats two nulls
     * as equal. The exact class check means an instance of a subclass never equals a BannerEntity.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || BannerEntity.class != obj.getClass())
            return false;
        BannerEntity mBannerInfo = (BannerEntity) obj;
        return bannerId == mBannerInfo.bannerId
                && TextUtils.equals(bannerAction, mBannerInfo.bannerAction)
                && TextUtils.equals(title, mBannerInfo.title)
                && TextUtils.equals(imgUrl, mBannerInfo.imgUrl)
                && TextUtils.equals(linkUrl, mBannerInfo.linkUrl)
                && TextUtils.equals(dataBox, mBannerInfo.dataBox);
    }

    /**
     * Hashes the same six fields that equals compares, so equal banners always get the same hash;
     * sid is left out of both.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bannerId, bannerAction, title, imgUrl, linkUrl, dataBox);
    }
}
