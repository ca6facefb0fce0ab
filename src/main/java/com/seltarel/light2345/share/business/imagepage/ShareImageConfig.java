/*
 * Holds the settings for one image share: whether it is a normal or a paste share, the picture
 * URLs with a matching list of sid values, whether the share must be reported, and the content for
 * the QR code. isPaste and needReport turn the stored int codes into booleans using the constants
 * declared here. The other accessors store and return values as they are.
 */
package com.seltarel.light2345.share.business.imagepage;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class ShareImageConfig {
    public static final int SHARE_NORMAL = 1;
    public static final int SHARE_PASTE = 2;

    /**
     * 需要上报
     */
    public static final int TYPE_SHARE_REPORT = 1;

    /**
     * 不需要上报
     */
    public static final int TYPE_SHARE_UNREPORT = 2;

    /**
     * 分享内容类型
     * 1 普通分享
     * 2 粘贴分享
     */
    private int shareContentType;

    /**
     * 分享图片
     */
    private List<String> picList;
    private List<String> sidList;

    /**
     * 需要上报
     * 1 需要
     * 2 不需要
     */
    private int needReport;

    /**
     * 二维码
     */
    private String qrCodeContent;

    /**
     * True only for SHARE_PASTE (2). The default 0 and any other value count as a normal share.
     */
    public boolean isPaste() {
        return shareContentType == SHARE_PASTE;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    /**
     * True only for TYPE_SHARE_REPORT (1). The default 0 counts as no report, just like
     * TYPE_SHARE_UNREPORT.
     */
    public boolean needReport() {
        return needReport == TYPE_SHARE_REPORT;
    }

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public String getQrCodeContent() {
        return qrCodeContent;
    }

    /**
     * Whatever is passed in is stored unchanged as qrCodeContent and returned as-is by
     * getQrCodeContent.
     */
    public void setQrCodeContent(String qrCodeUrl) {
        this.qrCodeContent = qrCodeUrl;
    }

    public List<String> getSidList() {
        return sidList;
    }

    public void setSidList(List<String> sidList) {
        this.sidList = sidList;
    }
}
