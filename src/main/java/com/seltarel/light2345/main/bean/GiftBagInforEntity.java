/*
 * Describes the sign-in gift bag: its titles, a stage text, a timestamp, the number of check-ins
 * done, a received flag, and a group of bags with ready and opened images. isGiftBagSwitchOff
 * combines the flag and the group to decide whether the bag is off. Each nested type prints its
 * own fields in toString.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class GiftBagInforEntity {

    // 0:已领取，1:未领取
    public static final int GIFT_RECEIVEED = 0;
    /**
     * The isFull value meaning the gift has not been received; GIFT_RECEIVEED marks the received
     * state.
     */
    private static final int GIFT_UNRECEIVE = 1;
    /**
     * Defaults to 0, the received value, so an unset flag makes isGiftBagSwitchOff return true.
     */
    private int isFull;
    private String label; // 主标题
    private int luckBagCheckOrder; // 完成签到天数, 即完成的任务数
    private String luckBagStage; // 完成状态标题
    private String luckStamp; // 时间戳
    private GiftBagGroupEntity luckBagFull; // 某一天的全部礼包
    private String subLabel; // 副标题

    public int getIsFull() {
        return isFull;
    }

    public String getLabel() {
        return label;
    }

    public int getLuckBagCheckOrder() {
        return luckBagCheckOrder;
    }

    public GiftBagGroupEntity getLuckBagFull() {
        return luckBagFull;
    }

    public String getLuckBagStage() {
        return luckBagStage;
    }

    public String getLuckStamp() {
        return luckStamp;
    }

    public String getSubLabel() {
        return subLabel;
    }

    /**
     * Returns false only when isFull is 1 and the group holds at least one bag; isFull 0, a null
     * group, a null list or an empty list all switch the bag off. For example, isFull 1 with two
     * bags gives false, but isFull 1 with no bags gives true.
     */
    public boolean isGiftBagSwitchOff(){
        return !isSignGiftUnReceived() || getLuckBagFull() == null
                || getLuckBagFull().getLuckBagList() == null
                || getLuckBagFull().getLuckBagList().size() <= 0;
    }

    /**
     * Compares against GIFT_UNRECEIVE only, so any value other than 1 counts as received.
     */
    private boolean isSignGiftUnReceived() {
        return isFull == GIFT_UNRECEIVE;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLuckBagCheckOrder(int luckBagCheckOrder) {
        this.luckBagCheckOrder = luckBagCheckOrder;
    }

    public void setLuckBagFull(GiftBagGroupEntity luckBagFull) {
        this.luckBagFull = luckBagFull;
    }

    public void setLuckBagStage(String luckBagStage) {
        this.luckBagStage = luckBagStage;
    }

    public void setLuckStamp(String luckStamp) {
        this.luckStamp = luckStamp;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    /**
     * Prints the flag, label, check order, stage, stamp and the nested group; subLabel is not
     * included.
     */
    @Override
    public String toString() {
        return "GiftBagInforEntity{" +
                "isFull=" + isFull +
                ", label='" + label + '\'' +
                ", luckBagCheckOrder=" + luckBagCheckOrder +
                ", luckBagStage='" + luckBagStage + '\'' +
                ", luckStamp='" + luckStamp + '\'' +
                ", luckBagFull=" + luckBagFull +
                '}';
    }

    @NotProguard
    public static class GiftBagEntity{
        private String luckBagReadyImg; // 就绪状态图标（可领取）
        private String luckBagOpenImg; // 开启状态图标（已领取）

        public String getLuckBagOpenImg() {
            return luckBagOpenImg;
        }

        public String getLuckBagReadyImg() {
            return luckBagReadyImg;
        }

        public void setLuckBagOpenImg(String luckBagOpenImg) {
            this.luckBagOpenImg = luckBagOpenImg;
        }

        public void setLuckBagReadyImg(String luckBagReadyImg) {
            this.luckBagReadyImg = luckBagReadyImg;
        }

        @Override
        public String toString() {
            return "GiftBagEntity{" +
                    "luckBagReadyImg='" + luckBagReadyImg + '\'' +
                    ", luckBagOpenImg='" + luckBagOpenImg + '\'' +
                    '}';
        }
    }
    /**
     * Groups a count with the list of bags. luckBagNum is stored separately and is not checked
     * against the list size.
     */
    @NotProguard
    public static class GiftBagGroupEntity{
        private int luckBagNum;
        private List<GiftBagEntity> luckBagList;

        public List<GiftBagEntity> getLuckBagList() {
            return luckBagList;
        }

        public int getLuckBagNum() {
            return luckBagNum;
        }

        public void setLuckBagList(List<GiftBagEntity> luckBagList) {
            this.luckBagList = luckBagList;
        }

        public void setLuckBagNum(int luckBagNum) {
            this.luckBagNum = luckBagNum;
        }

        /**
         * Prints luckBagList through the list's own toString, which calls each GiftBagEntity's
         * toString; a null list prints as null.
         */
        @Override
        public String toString() {
            return "GiftBagGroupEntity{" +
                    "luckBagNum=" + luckBagNum +
                    ", luckBagList=" + luckBagList +
                    '}';
        }

    }
}
