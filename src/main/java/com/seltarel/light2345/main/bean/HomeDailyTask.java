/*
 * Home task module data: a title, the "more" button text and link, and the DailyTaskEntity items
 * shown under it.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class HomeDailyTask {

    /**
     * 任务模块标题
     */
    public String title;

    /**
     * 任务模块“更多”按钮文案
     */
    public String moreText;

    /**
     * 任务模块“更多”跳转入口
     */
    public String linkUrl;

    /**
     * Null until assigned; this class does no null check, so readers must.
     */
    public List<DailyTaskEntity> makeMoneyList;

}
