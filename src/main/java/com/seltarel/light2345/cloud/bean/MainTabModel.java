/*
 * Describes one main tab: icons, label, red-point state, page type and a custom refresh button.
 * equals compares only the displayed fields. getKey builds a key from type and uniqueTag through
 * MainTabsHelper. getOrderType limits the page type to 1..4, and showRedPoint compares the
 * server's red-point timestamp with a locally kept one.
 */
package com.seltarel.light2345.cloud.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.main.bean.MainBubble;
import com.seltarel.light2345.main.tab.MainTabsHelper;

import java.util.Objects;

@NotProguard
public class MainTabModel {

    public static final int TYPE_VISIBLE = 1;
    public static final int TYPE_INVISIBLE = 0;
    public static final int ACTION_NEWS_REFRESH = 1;

    private String normalUrl;
    private String selectedUrl;
    private int showRedPoint;
    /**
     * The red point shows only while this server stamp is greater than localTimestamp.
     */
    private int redPointTimestamp;
    private String text;
    /**
     * 0:否 （默认）
     * 1:是
     */
    @Deprecated
    private String isShowSign;
    /**
     * tab红点标题
     */
    private String title;
    private String sid;
    private int type;
    /**
     * Set from outside this class and starts at 0, so any positive redPointTimestamp with
     * showRedPoint 1 shows the dot.
     */
    public int localTimestamp;

    /**
     * 页面类型 1:首页 2：快讯 3：我的 4：轻读
     */
    private int uniqueTag;
    private String pageUrl;
    private MainBubble bubble;

    /**
     * tab颜色值
     */
    private int style;

    /**
     * 刷新按钮是否生效
     */
    public int customEnable = 0;

    /**
     * 标识
     */
    public String tabExtra;

    //自定义点击事件按钮icon
    public String customSelectedUrl;
    public String customText;

    /**
     * The chained comparison is true when any listed field differs, and the trailing "? false :
     * true" inverts it, so two tabs are equal only when every listed field matches. title,
     * localTimestamp and the custom fields are not compared, so two tabs that differ only in title
     * are equal. The exact-class check means a subclass instance never equals a MainTabModel.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || MainTabModel.class != obj.getClass()){
            return false;
        }

        MainTabModel mainTabModel = (MainTabModel) obj;

        return type != mainTabModel.type
                || showRedPoint != mainTabModel.showRedPoint
                || redPointTimestamp != mainTabModel.redPointTimestamp
                || !Objects.equals(normalUrl, mainTabModel.normalUrl)
                || !Objects.equals(selectedUrl, mainTabModel.selectedUrl)
                || !Objects.equals(text, mainTabModel.text)
                || !Objects.equals(isShowSign, mainTabModel.isShowSign)
                || !Objects.equals(sid, mainTabModel.sid)
                || !Objects.equals(uniqueTag, mainTabModel.uniqueTag)
                || !Objects.equals(bubble, mainTabModel.bubble)
                || !Objects.equals(pageUrl, mainTabModel.pageUrl)
                || !Objects.equals(tabExtra,mainTabModel.tabExtra)
                || !Objects.equals(style,mainTabModel.style) ? false : true;

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public MainBubble getBubble() {
        return bubble;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    /**
     * Combines type and uniqueTag, so tabs that share both give the same key.
     */
    public String getKey() {
        return MainTabsHelper.buildTabKey(type, uniqueTag);
    }

    public String getNormalUrl() {
        return normalUrl;
    }

    /**
     * Values from 1 to 4 pass through unchanged, so 3 gives 3, while 0 or 7 fall back to 1.
     */
    public int getOrderType() {
        return uniqueTag >= 1 && uniqueTag <= 4 ? uniqueTag : 1;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getRedPointTimestamp() {
        return redPointTimestamp;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public int getShowRedPoint() {
        return showRedPoint;
    }

    public String getSid() {
        return sid;
    }

    public int getStyle() {
        return style;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUniqueTag() {
        return uniqueTag;
    }

    public void setBubble(MainBubble bubble) {
        this.bubble = bubble;
    }

    public void setIsShowSign(String isShowSign) {
        this.isShowSign = isShowSign;
    }

    /**
     * Only customEnable 1 enables refresh; the default 0 gives false.
     */
    public boolean isRefreshEnable() {
        return customEnable == 1;
    }

    /**
     * Parses the string with StringNumberUtils and compares it with 1, so "1" gives true.
     */
    public boolean isShowSign() {
        return StringNumberUtils.parseInt(isShowSign) == 1;
    }

    public void setNormalUrl(String normalUrl) {
        this.normalUrl = normalUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setRedPointTimestamp(int redPointTimestamp) {
        this.redPointTimestamp = redPointTimestamp;
    }

    public void setSelectedUrl(String selectedUrl) {
        this.selectedUrl = selectedUrl;
    }

    public void setShowRedPoint(int showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueTag(int uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    /**
     * With showRedPoint 1 and redPointTimestamp 100, a localTimestamp of 90 gives true and 100
     * gives false.
     */
    public boolean showRedPoint() {
        return showRedPoint == 1 && localTimestamp < redPointTimestamp;
    }

}
