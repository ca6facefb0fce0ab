/*
 * In-app notice settings: daily show limit, request interval, display time and a list of
 * InnerNoticeBean. getShowTime replaces a zero or negative time with the 4000 ms default and
 * stores it, so the first read can change the field. Each bean checks its own required fields with
 * isDataValid.
 */
package com.seltarel.light2345.main.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class InnerNotice {
    /**
     * 4000 ms, used whenever the stored time is zero or negative.
     */
    private static final int DEFAULT_NOTICE_SHOW_TIME = 4000;
    private int dailyShowLimit; //每日展示上限
    private int intervalTime; //请求的时间间隔
    /**
     * The raw value may be 0 or negative; reading it through getShowTime always yields a positive
     * time.
     */
    private int showTime;//通知显示的时长，毫秒
    private List<InnerNoticeBean> innerNoticeList;
    public int getDailyShowLimit() {
        return dailyShowLimit;
    }

    public List<InnerNoticeBean> getInnerNoticeList() {
        return innerNoticeList;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public int getShowTime() {
        // Example: a stored −5 becomes 4000 and stays 4000 on later reads until setShowTime writes
        // a new value, so this getter writes state.
        if (showTime <= 0){
            showTime = DEFAULT_NOTICE_SHOW_TIME;
        }
        return showTime;
    }

    public void setDailyShowLimit(int dailyShowLimit) {
        this.dailyShowLimit = dailyShowLimit;
    }

    public void setInnerNoticeList(List<InnerNoticeBean> innerNoticeList) {
        this.innerNoticeList = innerNoticeList;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }


    /**
     * One notice with its text, icon, link, priority, its own daily limit, target page and ids.
     */
    @NotProguard
    public static class InnerNoticeBean {
        private String title;
        private String content;
        private String iconUrl;
        private String linkUrl;
        private int priority;//通知的优先级
        private int dailyShowLimit;//该条广告每日的显示上限
        private int page;//通知在App中展示的页面
        private String sid;
        private String id;

        public String getContent() {
            return content;
        }

        public int getDailyShowLimit() {
            return dailyShowLimit;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getId() {
            return id;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getPage() {
            return page;
        }

        public int getPriority() {
            return priority;
        }

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDataValid(){
            // All of title, content and linkUrl must be non-empty and dailyShowLimit above 0;
            // iconUrl, page, priority, sid and id are not checked. Example: full texts with a
            // limit of 0 give false.
            return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(linkUrl) || dailyShowLimit <= 0);
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDailyShowLimit(int dailyShowLimit) {
            this.dailyShowLimit = dailyShowLimit;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
