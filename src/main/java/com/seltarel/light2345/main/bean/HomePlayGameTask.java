/*
 * Data for the play module: title, "more" button text and link, and the HomePlayGameTaskEntity
 * items.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class HomePlayGameTask {

    /**
     * “玩一玩”模块标题
     */
    public String moduleName;

    /**
     * “更多”按钮文案
     */
    public String moreBtnText;

    /**
     * “更多”按钮跳转链接
     */
    public String moreBtnUrl;

    /**
     * Null until assigned; single items can be filtered with their isValid method.
     */
    public List<HomePlayGameTaskEntity> gameList;
}
