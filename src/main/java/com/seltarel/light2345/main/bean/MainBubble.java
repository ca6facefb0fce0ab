/*
 * Holds the settings for the main-page bubble: the delay before it appears, two display limits,
 * its text and link, and a mutable showed flag. Plain getters and setters expose every field.
 * Equality compares the configuration values (delay, both limits, text and url) but leaves out
 * showed. So a bubble already marked as shown still equals a freshly loaded copy with the same
 * settings.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.Objects;

/**
 * @Description : 主页主气泡的信息
 */
@NotProguard
public class MainBubble {
    private int maxShowSeconds;
    private int maxShowTimes;

    /**
     * 延时气泡弹出时间，单位：秒
     */
    private int showDelaySeconds;
    /**
     * 文本
     */
    private String text;
    /**
     * 链接
     */
    private String url;
    /**
     * 气泡是否已显示
     */
    private boolean showed;

    /**
     * Returns false for null and for any other runtime class, subclasses included, because the
     * class objects are compared directly instead of with instanceof.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MainBubble.class != o.getClass()) {
            return false;
        }
        MainBubble other = (MainBubble) o;
        return showDelaySeconds == other.showDelaySeconds &&
                maxShowSeconds == other.maxShowSeconds &&
                maxShowTimes == other.maxShowTimes &&
                Objects.equals(text, other.text) &&
                Objects.equals(url, other.url) &&
                Objects.equals(text, other.text);
    }

    public int getMaxShowSeconds() {
        return maxShowSeconds;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public int getShowDelaySeconds() {
        return showDelaySeconds;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public boolean isShowed() {
        return showed;
    }

    public void setMaxShowSeconds(int maxShowSeconds) {
        this.maxShowSeconds = maxShowSeconds;
    }

    public void setMaxShowTimes(int maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    public void setShowDelaySeconds(int showDelaySeconds) {
        this.showDelaySeconds = showDelaySeconds;
    }

    /**
     * This is the only state that equals ignores, so changing it never affects whether two bubbles
     * compare equal.
     */
    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
