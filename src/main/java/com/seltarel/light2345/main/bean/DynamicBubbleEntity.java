/*
 * Holds seven fixed bubble slots plus a dynamic area. It finds bubbles by type, picks the sign
 * data, and reports the shortest positive wait among their random bubbles. Each Bubble carries a
 * type string matched against the TAG constants, optional reward, sign, ad and dynamic-list data,
 * and decides whether its random reward can show. AdData entries sort from largest sort to
 * smallest.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class DynamicBubbleEntity implements Serializable {

    /**
     * Int codes for the area, bubble and sign kinds. The string TAG values below are what
     * Bubble.type is matched against.
     */
    public static final int TYPE_DYNAMIC_AREA = 0;
    public static final int TYPE_DYNAMIC_BUBBLE = 1;
    public static final int TYPE_DYNAMIC_SIGN = 2;

    /**
     * 动态气泡 "type": "dynamic"
     */
    public static final String TAG_DYNAMIC = "dynamic";
    /**
     * 签到气泡 "type": "sign"
     */
    public static final String TAG_SIGN = "sign";
    /**
     * 广告气泡 "type": "ad"
     */
    public static final String TAG_AD = "ad";
    /**
     * 广告气泡 "type": "ad2"
     */
    public static final String TAG_AD2 = "ad2";
    /**
     * 广告气泡 "type": "ad3"
     */
    public static final String TAG_AD3 = "ad3";
    /**
     * 广告气泡 "type": "ad4"
     */
    public static final String TAG_AD4 = "ad4";
    /**
     * 阶段奖励领取 "type": "stageAward"
     */
    public static final String TAG_AWARD = "stageAward";


    public Bubble bubble1;
    public Bubble bubble2;
    public Bubble bubble3;
    public Bubble bubble4;
    public Bubble bubble5;
    public Bubble bubble6;
    public Bubble bubble7;

    public DynamicAreaEntity dynamicArea;

    /**
     * Scans slots 1 to 7 in order, skipping null slots, and returns the first whose type equals
     * the argument. An empty or null type, or no match, gives null.
     */
    public Bubble getBubbleByType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        Bubble[] bubbles = {bubble1, bubble2, bubble3, bubble4, bubble5, bubble6, bubble7};
        for (Bubble bubble : bubbles) {
            if (bubble == null) {
                continue;
            }
            if (type.equals(bubble.type)) {
                return bubble;
            }
        }
        return null;
    }

    /**
     * Checks slots in the order 4, 3, 2, 1, 5, 6, 7 and returns the sign of the first slot typed
     * "sign", which may itself be null. A sign bubble in slot 4 therefore wins over one in slot 1.
     */
    public Sign getHomeSign() {
        if (bubble4 != null && "sign".equals(bubble4.type)) {
            return bubble4.sign;
        }
        if (bubble3 != null && "sign".equals(bubble3.type)) {
            return bubble3.sign;
        }
        if (bubble2 != null && "sign".equals(bubble2.type)) {
            return bubble2.sign;
        }
        if (bubble1 != null && "sign".equals(bubble1.type)) {
            return bubble1.sign;
        }
        if (bubble5 != null && "sign".equals(bubble5.type)) {
            return bubble5.sign;
        }
        if (bubble6 != null && "sign".equals(bubble6.type)) {
            return bubble6.sign;
        }
        if (bubble7 != null && "sign".equals(bubble7.type)) {
            return bubble7.sign;
        }
        return null;
    }

    /**
     * Returns the smallest remainSecond above zero across all slots, or -1 if there is none. For
     * example, remaining seconds of 30, 0 and 12 give 12, since the 0 is skipped.
     */
    public int nearlyRemainSec() {
        int remainSecond = -1;
        Bubble[] bubbles = {bubble1, bubble2, bubble3, bubble4, bubble5, bubble6, bubble7};
        for (Bubble bubble : bubbles) {
            if (bubble == null || bubble.randomBubble == null) {
                continue;
            }
            if (bubble.randomBubble.remainSecond <= 0) {
                continue;
            }
            if (remainSecond == -1 || bubble.randomBubble.remainSecond < remainSecond) {
                remainSecond = bubble.randomBubble.remainSecond;
            }
        }
        return remainSecond;
    }

    @NotProguard
    public static class Bubble implements Serializable {
        public String type;
        public int hasRandomBubble;
        public BubbleClickDeepLink deeplink;
        public RandomBubble randomBubble;
        public Sign sign;
        public List<AdData> adData;
        public List<DynamicAreaEntity.DynamicAreaInfo> dynamicList;

        /**
         * A dynamic bubble whose first list entry has isBubble 2 never shows the random reward.
         * Otherwise the reward shows only when hasRandomBubble is 1, gold is above 0 and no
         * seconds remain, so remainSecond 5 or -1 gives false.
         */
        public boolean showRandom() {
            if (TextUtils.equals(type, DynamicBubbleEntity.TAG_DYNAMIC)) {
                if (!ListUtils.isNullOrEmpty(dynamicList) && dynamicList.get(0).getIsBubble() == 2)
                    return false;
            }
            return hasRandomBubble == 1
                    && randomBubble != null
                    && randomBubble.gold > 0
                    && randomBubble.remainSecond == 0;
        }

        /**
         * Unlike showRandom, this ignores gold and hasRandomBubble and accepts any remainSecond of
         * 0 or more.
         */
        public boolean isRandomEnable() {
            return randomBubble != null
                    && randomBubble.remainSecond >= 0;
        }
    }


    @NotProguard
    public static class AdData implements Serializable, Comparable<AdData> {
        public String id;
        public String sid;
        public int sort;
        public String iconUrl;
        public String text;
        public String linkUrl;

        /**
         * An ad entry needs a non-empty id and link; icon and text may be empty.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(linkUrl);
        }

        /**
         * Puts the larger sort first: sort 1 against sort 4 gives 3, so this entry goes after the
         * other. A null argument gives -1.
         */
        @Override
        public int compareTo(AdData o) {
            if (o == null) {
                return -1;
            }
            return o.sort - this.sort;
        }
    }

    @NotProguard
    public static class RandomBubble implements Serializable {
        public long gold;
        public int remainSecond;
        public int interval;
        public int randomType;
    }
}
