/*
 * Holds a share configuration entry and its per-channel share items as plain Serializable beans. A
 * ShareConfig carries page and location strings, a sid, int flags and a list of ShareInfo items,
 * and getShareToItemInfo scans that list to pick the item for one channel. The int flags are read
 * through needReport() and isSharePicChannelAvailable(), which treat only the value 1 as true.
 * ShareInfo carries the text, image, link and mini-program fields for one channel, and clone()
 * gives a copy a caller can change without touching the listed item.
 */
package com.seltarel.light2345.share.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.share.ShareBizConstant;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class ShareConfig implements Serializable {

    /**
     * Report flag values. TYPE_SHARE_REPORT equals the 1 that needReport() tests for, so any other
     * stored value, including the default 0, reads as no report.
     */
    public static final int TYPE_SHARE_REPORT = 1;
    public static final int TYPE_SHARE_UNREPORT = 2;

    /**
     * Share channels of a config entry; the values are those of {@link ShareBizConstant.Channel}.
     */
    public interface ShareChannel {
        int TYPE_WECHAT = ShareBizConstant.Channel.WECHAT;
        int TYPE_WECHAT_CIRCLE = ShareBizConstant.Channel.WECHAT_CIRCLE;
        int TYPE_QQ = ShareBizConstant.Channel.QQ;
        int TYPE_POSTER = ShareBizConstant.Channel.INVITE_POSTER;
        int TYPE_FACE = ShareBizConstant.Channel.INVITE_FACE_FACE;
        int TYPE_WE_CHAT_GROUP = ShareBizConstant.Channel.INVITE_WECHAT_CIRCLE;
        int TYPE_SAVE_PIC = ShareBizConstant.Channel.SAVE_PIC;
    }

    private String appPage;
    private String appLocation;
    private int needReport;//是否上报
    private int shareCoinNum;
    /**
     * Only 1 marks the picture channel as available in isSharePicChannelAvailable; 0, the default
     * when unset, and any other value mean unavailable.
     */
    private int sharePicChannelState;
    private String sid;
    private String shareNickname;
    private String shareTag;
    /**
     * The list that getShareToItemInfo searches. It is null until set, and its List implementation
     * must itself be Serializable for the whole config to serialize.
     */
    private List<ShareInfo> shareInfoList;

    public ShareConfig() {
    }

    public String getAppLocation() {
        return appLocation;
    }

    public String getAppPage() {
        return appPage;
    }

    public int getNeedReport() {
        return needReport;
    }

    public int getShareCoinNum() {
        return shareCoinNum;
    }

    public List<ShareInfo> getShareInfoList() {
        return shareInfoList;
    }

    public String getShareNickname() {
        // Never returns null: both a null and an empty nickname come back as an empty string.
        return TextUtils.isEmpty(shareNickname) ? "" : shareNickname;
    }

    public int getSharePicChannelState() {
        return sharePicChannelState;
    }

    public String getShareTag() {
        return shareTag;
    }

    /**
     * Linear scan that returns the first item whose channel equals shareChannel, or null when the
     * list is null, empty or has no match. For example, items with channels QQ, WECHAT, QQ and a
     * request for QQ give the first QQ item, so later duplicates of a channel are never returned.
     */
    public ShareInfo getShareToItemInfo(int shareChannel){
        List<ShareInfo> shareInfoList = getShareInfoList();
        if(shareInfoList != null && shareInfoList.size() > 0){
            for (ShareInfo shareInfo : shareInfoList){
                if(shareInfo.getShareChannel() == shareChannel){
                    return shareInfo;
                }
            }
        }
        return null;
    }

    public String getSid() {
        return sid;
    }

    public boolean isSharePicChannelAvailable(){
        return sharePicChannelState == 1;
    }

    public boolean needReport(){
        return needReport == 1;
    }

    public void setAppLocation(String appLocation) {
        this.appLocation = appLocation;
    }

    public void setAppPage(String appPage) {
        this.appPage = appPage;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public void setShareCoinNum(int shareCoinNum) {
        this.shareCoinNum = shareCoinNum;
    }

    public void setShareInfoList(List<ShareInfo> shareInfoList) {
        this.shareInfoList = shareInfoList;
    }

    public void setShareNickname(String shareNickname) {
        this.shareNickname = shareNickname;
    }

    public void setSharePicChannelState(int sharePicChannelState) {
        this.sharePicChannelState = sharePicChannelState;
    }

    public void setShareTag(String shareTag) {
        this.shareTag = shareTag;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }



    /**
     * One channel's share content. Every field is a primitive or an immutable String, so the
     * shallow copy made by clone() shares no mutable state with the original.
     */
    @NotProguard
    public static class ShareInfo implements Cloneable, Serializable{

        private int shareChannel;
        private int shareContentType;
        private String shareBgUrl;
        private String shareContentText;
        private String shareIconUrl;
        private String shareLinkUrl;
        private String shareName;
        private String shareQRcodeText;
        private String shareTitleText;
        private boolean selected = false;
        private String sid;

        private String miniPath;
        private int miniType;
        private String miniUserName;
        private int wxIdForMini;

        public ShareInfo() {

        }

        /**
         * Sets only the channel; every other field keeps its default, so content type is 0 and
         * selected is false.
         */
        public ShareInfo(int shareChannel) {
            this.shareChannel = shareChannel;
        }

        /**
         * Sets content type 1 and stores the first argument as the QR code text. shareChannel
         * stays 0, so getShareToItemInfo finds this item only for a channel 0 lookup.
         */
        public ShareInfo(String ecid, String bgUrl, String sid) {
            shareContentType = 1;
            this.shareQRcodeText = ecid;
            this.shareBgUrl = bgUrl;
            this.sid = sid;
        }

        @Override
        public Object clone() {
            ShareInfo shareInfo = null;
            try{
                shareInfo = (ShareInfo) super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return shareInfo;
        }

        public String getMiniPath() {
            return miniPath;
        }

        public int getMiniType() {
            return miniType;
        }

        public String getMiniUserName() {
            return miniUserName;
        }

        public String getShareBgUrl() {
            return shareBgUrl;
        }

        public int getShareChannel() {
            return shareChannel;
        }

        public String getShareContentText() {
            return shareContentText;
        }

        public int getShareContentType() {
            return shareContentType;
        }

        public String getShareIconUrl() {
            return shareIconUrl;
        }

        public String getShareLinkUrl() {
            return shareLinkUrl;
        }

        public String getShareName() {
            return shareName;
        }

        public String getShareQrCodeText() {
            return shareQRcodeText;
        }

        public String getShareTitleText() {
            return shareTitleText;
        }

        public String getSid() {
            return sid;
        }

        public int getWxIdForMini() {
            return wxIdForMini;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setMiniPath(String miniPath) {
            this.miniPath = miniPath;
        }

        public void setMiniType(int miniType) {
            this.miniType = miniType;
        }

        public void setMiniUserName(String miniUserName) {
            this.miniUserName = miniUserName;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setShareBgUrl(String shareBgUrl) {
            this.shareBgUrl = shareBgUrl;
        }

        public void setShareChannel(int shareChannel) {
            this.shareChannel = shareChannel;
        }

        public void setShareContentText(String shareContentText) {
            this.shareContentText = shareContentText;
        }

        public void setShareContentType(int shareContentType) {
            this.shareContentType = shareContentType;
        }

        public void setShareIconUrl(String shareIconUrl) {
            this.shareIconUrl = shareIconUrl;
        }

        public void setShareLinkUrl(String shareLinkUrl) {
            this.shareLinkUrl = shareLinkUrl;
        }

        public void setShareName(String shareName) {
            this.shareName = shareName;
        }

        public void setShareQrCodeText(String shareQrCodeText) {
            this.shareQRcodeText = shareQrCodeText;
        }

        public void setShareTitleText(String shareTitleText) {
            this.shareTitleText = shareTitleText;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setWxIdForMini(int wxIdForMini) {
            this.wxIdForMini = wxIdForMini;
        }
    }

}
