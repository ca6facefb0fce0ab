/*
 * Carries the reward state for a timed or video ad task: countdown and cooldown seconds, gold
 * amounts, links, and the ads to show for each stage. The class and both nested types implement
 * Serializable, so the whole object, including its ad and stage list, can go through Java
 * serialization.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class RewardInfo implements java.io.Serializable {

    /**
     * These are the values for adType. The STYLE_, DIALOG_ and ACTION_TYPE_ groups below are
     * separate code sets, and nothing in this class checks that a field holds one of them.
     */
    public static final int AD_TYPE_BUSINIESS = 1;
    public static final int AD_TYPE_APP = 2;

    public static final int STYLE_TYPE_VIDEO = 1;
    public static final int STYLE_TYPE_TIMER_AD = 2;

    public static final int DIALOG_BUSINIESS = 1;
    public static final int DIALOG_OLD = 2;

    /**
     * 1.仅查询
     */
    public static final int ACTION_TYPE_QUERY = 1;
    /**
     * 2.查询和领取
     */
    public static final int ACTION_TYPE_RECEIVE = 2;

    public long totalSeconds;
    public long cdSeconds;
    public int maxGoldAmount;
    public String jumpLink;
    public String adDeepLink;
    /**
     * 请求间隔
     */
    public long requestInterval;
    public String receiveText;
    public String stageDateTag;
    public String stageStart;
    public int popSwitch;
    /**
     * 阶段完成奖励金币数
     */
    public int goldAmount;
    /**
     * 已领取的金币数
     */
    public int receivedAmount;
    /**
     * 阶段完成情况
     */
    public int isReceived;
    public int adType;
    public RewardAd ad;
    public List<RewardAdInfo> stageAdList;

    @NotProguard
    public static class RewardAd implements java.io.Serializable {
        public String imgUrl;
        public String linkUrl;
        public String sid;
    }

    @NotProguard
    public static class RewardAdInfo implements Serializable {
        public int id;
        public String sid;
        public int type;
        public String imgUrl;
        public String linkUrl;
        public int showSeconds;
        public int showTimes;
        public int passedSeconds;
        public String title;
        public boolean noTimer;
    }
}
