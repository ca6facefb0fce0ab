/*
 * Extra headline attributes: a sub-type number, the chosen channel and a cache marker, with two
 * checks that read the sub-type.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * 头条属性扩展
 */
@NotProguard
public class HeadlineExtra {

    /**
     * 头条子类型：多图
     */
    public final static int HEADLINE_MULTIPLE = 1;

    /**
     * 头条子类型：单图
     */
    public final static int HEADLINE_SINGLE = 0;

    /**
     * 头头条的子类型：多图（multiple == 1），单图（multiple == 0）
     */
    public int multiple;

    /**
     * 记录头条新闻选中的渠道
     */
    public String selectedChannel;

    /**
     * 头条选择展示缓存标识
     */
    public String mediaId;

    /**
     * 是否是多图
     */
    public boolean multiple() {
        // True only when multiple is 1; a value such as 2 makes both multiple() and single()
        // return false.
        return multiple == HEADLINE_MULTIPLE;
    }

    /**
     * 是否是单图
     */
    public boolean single() {
        // The field's default 0 makes a fresh object count as single until multiple is set.
        return multiple == HEADLINE_SINGLE;
    }

}
