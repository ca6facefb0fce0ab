/*
 * Describes one navigation entry: a label, icon, link and sid, a bubble with a state and text, a
 * guide flag with text, and a lock state with its unlock window. The helper predicates turn the
 * int flags and the bubble text into booleans for display decisions.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Objects;

/**
 * @Description :导航数据
 */
@NotProguard
public class SortNavigationEntity {


    /**
     * This is the showGuide value that turns the guide on, and isShowGuide compares against it.
     */
    public static final int SHOW_GUIDE = 1;

    /**
     * 文字
     */
    private String label;
    /**
     * icon地址
     */
    private String iconUrl;
    /**
     * 气泡状态
     */
    private int bubbleState;
    /**
     * 气泡文案
     */
    private String bubbleContent;
    /**
     * 链接
     */
    private String linkUrl;

    private int showGuide;

    private String guideText;
    /**
     * sid
     */
    private String sid;
    /**
     * 解锁弹框
     */
    private LockWindow lockWindow;

    /**
     * 是否锁定
     */
    private int lockStatus;

    /**
     * Two entries are equal when their bubble state, icon, label, link, bubble text, sid and lock
     * window all match. showGuide, guideText and lockStatus are left out, so a change in only
     * those does not make entries differ. Strings are compared with TextUtils.equals, which
     * accepts null, and a subclass instance never equals this class.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o != null && SortNavigationEntity.class == o.getClass()) {
            SortNavigationEntity other = (SortNavigationEntity) o;
            flag = bubbleState == other.bubbleState &&
                    TextUtils.equals(iconUrl, other.iconUrl) &&
                    TextUtils.equals(label, other.label) &&
                    TextUtils.equals(linkUrl, other.linkUrl) &&
                    TextUtils.equals(bubbleContent, other.bubbleContent) &&
                    TextUtils.equals(sid, other.sid) &&
                    Objects.equals(lockWindow, other.lockWindow);
        }
        return flag;
    }

    public String getBubbleContent() {
        return bubbleContent;
    }

    public int getBubbleState() {
        return bubbleState;
    }

    public String getGuideText() {
        return guideText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public LockWindow getLockWindow() {
        return lockWindow;
    }

    public int getShowGuide() {
        return showGuide;
    }

    public String getSid() {
        return sid;
    }

    /**
     * A bubble exists when its text is non-null and non-empty; bubbleState plays no part here.
     */
    public boolean hasBubble() {
        return !TextUtils.isEmpty(bubbleContent);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Needs both bubbleState 1 and single-character text. For example, state 1 with "5" gives
     * true, but state 1 with "12" gives false.
     */
    public boolean isBubbleDynamicState() {
        return bubbleState == 1 && isSingleText();
    }

    /**
     * Only lockStatus 1 counts as locked; 0 and every other value mean unlocked.
     */
    public boolean isLock() {
        return lockStatus == 1;
    }

    public boolean isShowGuide() {
        return showGuide == SHOW_GUIDE;
    }

    /**
     * Counts UTF-16 chars: "9" gives true, "99" gives false, and null or empty text gives false. A
     * character stored as a surrogate pair has length 2, so it also gives false.
     */
    public boolean isSingleText() {
        if (TextUtils.isEmpty(bubbleContent)) {
            return false;
        }
        return bubbleContent.length() == 1;
    }

    public void setBubbleContent(String bubbleContent) {
        this.bubbleContent = bubbleContent;
    }

    public void setBubbleState(int bubbleState) {
        this.bubbleState = bubbleState;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setLockWindow(LockWindow lockWindow) {
        this.lockWindow = lockWindow;
    }

    public void setShowGuide(int showGuide) {
        this.showGuide = showGuide;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
