/*
 * Serializable data for one guide: a type code, an on/off switch and an optional Params bundle
 * with titles, images, gifts, cash, fruit, bubble and welfare sections. The helper checks only
 * read this data, and each one returns false when any part it needs is missing.
 */
package com.seltarel.light2345.main.guide.guideframe;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 引导的实体
 */
@NotProguard
public class UserGuideEntity implements Serializable{

    public static final int GUIDE_TYPE_OTHER = 1;
    public static final int GUIDE_TYPE_IMAGE = 2;

    public static final int GUIDE_TYPE_SELECT = 3;

    public static final int GUIDE_TYPE_GOLD = 4;

    public static final int GUIDE_TYPE_GAME = 5;

    public static final int GUIDE_TYPE_GAME_OLD = 7;

    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;

    public int type;
    /**
     * Defaults to SWITCH_OFF (0) when nothing sets it.
     */
    public int guideSwitch = SWITCH_OFF;

    /**
     * May be null; both check methods and the image step test it before use.
     */
    public Params params;

    /**
     * 是否是游戏指导
     * @return true-是，false-否
     */
    public boolean canLaunchShow() {
        // Matches only GUIDE_TYPE_GAME (5); an entity with GUIDE_TYPE_GAME_OLD (7) returns false.
        return type==GUIDE_TYPE_GAME;
    }

    /**
     * 校验现金红包是否可用
     */
    public boolean checkCash() {
        // True only when cash exists and its cashNum parses to a number above zero, so "0.5"
        // passes while "0" fails.
        return params != null && params.cash != null && StringNumberUtils.parseFloat(params.cash.cashNum) > 0;
    }

    /**
     * 校验任务福利是否可用
     */
    public boolean checkWelfareInfo() {
        // True only when welfareInfo has at least one typeInfo entry; a desc on its own does not
        // count.
        return params != null && params.welfareInfo != null && !ListUtils.isNullOrEmpty(params.welfareInfo.typeInfo);
    }

    @NotProguard
    public static class Params implements Serializable{
        public String firstTitle; //第一标题文案
        public String secondTitle; //第二标题文案
        public String giftImg; //礼物图片
        public List<Gift> giftContent; //礼物内容
        public String buttonImg; //按钮图片
        public String buttonUrl; //按钮图片点击跳转链接
        public Gold cash; //红包参数
        public Fruit fruit; //水果参数
        public BubbleInfo bubbleInfo;//冒泡参数
        /**
         * One image per step: step n shows element n-1, and the step whose level equals the list
         * size is the last one.
         */
        public List<String> guideImgList; //新手引导的图片列表
        /**
         * Passed to onLastStepClick when the last image is clicked.
         */
        public String guideJumpUrl; //新手引导的最后一步的跳转链接
        public WelfareInfo welfareInfo;//任务福利
    }

    @NotProguard
    public static class WelfareInfo implements Serializable {
        public String desc;

        public List<Type> typeInfo;

        @NotProguard
        public static class Type implements Serializable {
            public String image;
            public String title;
            public String desc;
            public String label;
            public String buttonName;
            public int type;
            
        }

    }

    @NotProguard
    public static class Gift implements Serializable{

        public String img;
        public String name;
    }

    @NotProguard
    public static class Gold implements Serializable{
        public String cashNum;
        public long gold;
        public String buttonName; //按钮文案
        public String buttonUrl; //按钮链接

    }

    @NotProguard
    public static class Fruit implements Serializable {
        public String buttonName; //按钮文案
        public String buttonUrl; //按钮链接
    }

    @NotProguard
    public static class BubbleInfo implements Serializable {
        public int bubbleSwitch;

        public String content;
        public String buttonName;
        public String buttonUrl;
    }
}
