/*
 * Models a dynamic area made of a module name, an auto-roll switch, a list of one-time strings and
 * a list of message entries. Each DynamicAreaInfo entry carries text, icon, link and optional
 * bubble data. An entry checks whether it has enough fields to show as a message or as a bubble,
 * and entries sort by their sort value from largest to smallest. Equality and hashing cover the
 * ten string fields and ignore the three int fields, so entries that differ only in sort or bubble
 * settings are equal.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;
import java.util.Objects;

@NotProguard
public class DynamicAreaEntity {
    private String moduleName;
    private int rollSwitch;
    private List<String> onceDynamic;
    private List<DynamicAreaInfo> dynamicList;

    /**
     * Only rollSwitch 1 turns auto-roll on; the default 0 or any other value leaves it off.
     */
    public boolean autoRoll() {
        return rollSwitch == 1;
    }

    public List<DynamicAreaInfo> getDynamicList() {
        return dynamicList;
    }

    public String getModuleName() {
        return moduleName;
    }

    public List<String> getOnceDynamic() {
        return onceDynamic;
    }

    public void setDynamicList(List<DynamicAreaInfo> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOnceDynamic(List<String> onceDynamic) {
        this.onceDynamic = onceDynamic;
    }

    public void setRollSwitch(int rollSwitch) {
        this.rollSwitch = rollSwitch;
    }

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * without going through the setters.
     */
    @NotProguard
    public static class DynamicAreaInfo implements Comparable<DynamicAreaInfo> {
        /**
         * Message id that marks the entry asking the user to open notifications;
         * isOpenNotificationMsg compares msgId against it exactly.
         */
        private static final String NOTIFICATION_MSG_ID = "task@1";

        String msgId;
        String msgType;
        String iconUrl;
        String text;
        String linkText;
        String linkUrl;
        String sourceName;
        String dynamicTime;
        String bubbleText;
        String bubbleIconUrl;
        int sort;
        int isBubble;
        int bubbleSort;

        public String getBubbleIconUrl() {
            return bubbleIconUrl;
        }

        public int getBubbleSort() {
            return bubbleSort;
        }

        public String getBubbleText() {
            return bubbleText;
        }

        public String getDynamicTime() {
            return dynamicTime;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getIsBubble() {
            return isBubble;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getMsgType() {
            return msgType;
        }

        public int getSort() {
            return sort;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getText() {
            return text;
        }

        /**
         * A bubble needs a non-empty msgId and a non-empty bubble icon; bubbleText may be empty.
         */
        public boolean isBubbleValid() {
            return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(bubbleIconUrl);
        }

        /**
         * TextUtils.equals returns false when msgId is null, so an entry without an id is never
         * the notification entry.
         */
        public boolean isOpenNotificationMsg() {
            return TextUtils.equals(msgId, NOTIFICATION_MSG_ID);
        }

        public void setBubbleIconUrl(String bubbleIconUrl) {
            this.bubbleIconUrl = bubbleIconUrl;
        }

        public void setBubbleSort(int bubbleSort) {
            this.bubbleSort = bubbleSort;
        }

        public void setBubbleText(String bubbleText) {
            this.bubbleText = bubbleText;
        }

        public void setDynamicTime(String dynamicTime) {
            this.dynamicTime = dynamicTime;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setIsBubble(int isBubble) {
            this.isBubble = isBubble;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setSourceName(String sourceName) {
            this.sourceName = sourceName;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * All seven display fields must be non-empty. dynamicTime and the bubble fields are not
         * required, so an entry can be valid as a message but not as a bubble.
         */
        public boolean valid() {
            return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(iconUrl)
                    && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(linkText) && !TextUtils.isEmpty(linkUrl)
                    && !TextUtils.isEmpty(sourceName);
        }

        /**
         * Compares ten string fields with TextUtils.equals, where two nulls are equal; sort,
         * isBubble and bubbleSort are not compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || DynamicAreaInfo.class != obj.getClass())
                return false;

            DynamicAreaInfo mDynamicInfo = (DynamicAreaInfo) obj;
            return TextUtils.equals(msgId, mDynamicInfo.msgId) && TextUtils.equals(msgType, mDynamicInfo.msgType)
                    && TextUtils.equals(iconUrl, mDynamicInfo.iconUrl) && TextUtils.equals(text, mDynamicInfo.text)
                    && TextUtils.equals(linkText, mDynamicInfo.linkText)
                    && TextUtils.equals(linkUrl, mDynamicInfo.linkUrl)
                    && TextUtils.equals(dynamicTime, mDynamicInfo.dynamicTime)
                    && TextUtils.equals(sourceName, mDynamicInfo.sourceName)
                    && TextUtils.equals(bubbleText, mDynamicInfo.bubbleText)
                    && TextUtils.equals(bubbleIconUrl, mDynamicInfo.bubbleIconUrl);
        }

        /**
         * Hashes the same ten strings that equals compares, so equal entries share a hash.
         */
        @Override
        public int hashCode() {
            return Objects.hash(msgId, msgType, iconUrl, text, linkText, linkUrl, sourceName, dynamicTime,
                    bubbleText, bubbleIconUrl);
        }

        // 根据sort判断, sort大的在前
        @Override
        public int compareTo(@NonNull DynamicAreaInfo o) {
            // A null argument returns -1, which places this entry ahead of it.
            if (o == null) {
                return -1;
            }
            // Subtracts this sort from the other's, so a larger sort comes first. For example,
            // this.sort 5 against o.sort 2 gives -3, placing this entry before the other.
            return o.sort - this.sort;
        }
    }
}
