/*
 * Holds a discussion topic and adds display and check helpers around its raw fields. getShowTitle
 * removes "#" from the title, isValid requires an id and a usable title, and isShareOrder compares
 * the id with a fixed constant. The int fields isRecommend and isDefault are read as booleans
 * where 1 means true. Parcelable support writes and reads the fields in one fixed order.
 */
package com.seltarel.light2345.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class TopicEntity implements Parcelable {

    public static final Creator<TopicEntity> CREATOR = new Creator<TopicEntity>() {
        @Override
        public TopicEntity createFromParcel(Parcel source) {
            return new TopicEntity(source);
        }

        @Override
        public TopicEntity[] newArray(int size) {
            return new TopicEntity[size];
        }
    };
    private String topicId;
    private String title;
    private String icon;
    private String description;
    private String chatCount;
    private String viewCount;
    private String url;
    /**
     * Stored as ints; isRecomend and isDefault treat only the value 1 as true.
     */
    private int isRecommend;
    private int isDefault;

    /**
     * Holds the id string that isShareOrder compares against.
     */
    private interface TopicId {

        String SHARE_ORDER = "10001";
    }

    public String getChatCount() {
        return chatCount;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    /**
     * 去除 标题中的 "#"
     */
    public String getShowTitle() {
        // For example, "#travel#" becomes "travel"; a null or empty title gives "".
        return !TextUtils.isEmpty(title) ? title.replace("#", "") : "";
    }

    public String getTitle() {
        return title;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUrl() {
        return url;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public boolean isRecomend() {
        return isRecommend == 1;
    }

    /**
     * 是否是唠单话题
     *
     */
    public boolean isShareOrder() {
        // TextUtils.equals handles a null topicId, which simply returns false.
        return TextUtils.equals(topicId, TopicId.SHARE_ORDER);
    }

    /**
     * Requires a non-empty id and a non-null title other than the bare "#". An empty title ""
     * therefore still counts as valid, while "#" does not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(topicId)
                && title != null
                && !TextUtils.equals("#", title);
    }

    public void setChatCount(String chatCount) {
        this.chatCount = chatCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public TopicEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeString(this.chatCount);
        dest.writeString(this.viewCount);
        dest.writeString(this.url);
        dest.writeInt(this.isRecommend);
    }

    protected TopicEntity(Parcel in) {
        this.topicId = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.chatCount = in.readString();
        this.viewCount = in.readString();
        this.url = in.readString();
        this.isRecommend = in.readInt();
    }
}
