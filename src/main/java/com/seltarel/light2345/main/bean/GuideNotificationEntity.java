/*
 * Plain data holder for a notification guide: reward coin amount, titles, tip texts, an
 * open-button label, and three parallel groups named all, chanel and notify. Each group has a
 * switch value, a GIF height and a load-success flag. The getters and setters only read and write
 * fields; nothing here validates, derives or links one field to another, so any rule between them
 * lives in the callers.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class GuideNotificationEntity {
    /**
     * Coin amount as a plain int, 0 until a setter writes it; no range is enforced, so negative
     * values are stored as given.
     */
    private int coin;
    private String subTitle;
    /**
     * Fail and success tips are two independent strings; the class does not choose between them,
     * the caller picks one by its own outcome.
     */
    private String failTip;
    private String successTip;
    private String openButton;
    private String mainTitle;
    /**
     * The all group keeps a plain switch string while the chanel and notify groups keep switch
     * URLs; no format is checked for any of the three.
     */
    private String allSwitch;
    private String chanelSwitchUrl;
    private String notifySwitchUrl;
    /**
     * GIF heights default to 0 until set, and nothing here rejects zero or negative heights before
     * callers use them for layout.
     */
    private int allGifHeight;
    private int chanelGifHeight;
    private int notifyGifHeight;

    /**
     * Load flags start false and change only through their setters, so false means either not yet
     * loaded or a failure that the caller has not reported.
     */
    private boolean allLoadSuccess;
    private boolean chanelLoadSuccess;
    private boolean notifyLoadSuccess;

    public int getAllGifHeight() {
        return allGifHeight;
    }

    public String getAllSwitch() {
        return allSwitch;
    }

    public int getChanelGifHeight() {
        return chanelGifHeight;
    }

    public String getChanelSwitchUrl() {
        return chanelSwitchUrl;
    }

    public int getCoin() {
        return coin;
    }

    public String getFailTip() {
        return failTip;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public int getNotifyGifHeight() {
        return notifyGifHeight;
    }

    public String getNotifySwitchUrl() {
        return notifySwitchUrl;
    }

    public String getOpenButton() {
        return openButton;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSuccessTip() {
        return successTip;
    }

    public boolean isAllLoadSuccess() {
        return allLoadSuccess;
    }

    public boolean isChanelLoadSuccess() {
        return chanelLoadSuccess;
    }

    public boolean isNotifyLoadSuccess() {
        return notifyLoadSuccess;
    }

    public void setAllGifHeight(int allGifHeight) {
        this.allGifHeight = allGifHeight;
    }

    public void setAllLoadSuccess(boolean allLoadSuccess) {
        this.allLoadSuccess = allLoadSuccess;
    }

    public void setAllSwitch(String allSwitch) {
        this.allSwitch = allSwitch;
    }

    public void setChanelGifHeight(int chanelGifHeight) {
        this.chanelGifHeight = chanelGifHeight;
    }

    public void setChanelLoadSuccess(boolean chanelLoadSuccess) {
        this.chanelLoadSuccess = chanelLoadSuccess;
    }

    public void setChanelSwitchUrl(String chanelSwitchUrl) {
        this.chanelSwitchUrl = chanelSwitchUrl;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setFailTip(String failTip) {
        this.failTip = failTip;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setNotifyGifHeight(int notifyGifHeight) {
        this.notifyGifHeight = notifyGifHeight;
    }

    public void setNotifyLoadSuccess(boolean notifyLoadSuccess) {
        this.notifyLoadSuccess = notifyLoadSuccess;
    }

    public void setNotifySwitchUrl(String notifySwitchUrl) {
        this.notifySwitchUrl = notifySwitchUrl;
    }

    public void setOpenButton(String openButton) {
        this.openButton = openButton;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSuccessTip(String successTip) {
        this.successTip = successTip;
    }
}
