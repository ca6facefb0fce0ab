/*
 * Holds the fixed keys that pages use to pass routing values to each other, plus one int flag and
 * one fallback route path. The class has no state or behavior, only static final constants. A
 * sender and a receiver must use the same constant, or the value is not found. Because these are
 * compile-time constants, Java copies their values into the code that reads them, so changing a
 * value means recompiling every module that uses it.
 */
package com.seltarel.light2345.baseservice.arouter;

/**
 * For most keys the string equals the field name without the Key suffix. Not all follow this: the
 * webview keys use underscores, and lostPagePathKey is a path rather than a key.
 */
public class RouteKeys {

    /**
     * Binary literal for the value 1: only the lowest bit is set.
     */
    public static final int defaultFlag = 0b1;

    /**
     * Unlike the keys below it, this one has no Javadoc; its value is the string "pageFrom".
     */
    public static final String pageFromKey = "pageFrom";

    /**
     * 标签
     */
    public static final String tabKey = "tab";

    /**
     * 新闻channel
     */
    public static final String newsChannelKey = "newsChannel";


    /**
     * 标签Extra
     */
    public static final String tabExtraKey = "tabExtra";

    /**
     * 页面跳转路径
     */
    public static final String uriKey = "uri";


    /**
     * 头条页面Extra
     */
    public static final String headlineExtraKey = "headlineExtra";
    /**
     * 引导
     */
    public static final String guideKey = "guide";

    /**
     * resource fid
     */
    public static final String fidKey = "fid";

    /**
     * qa questionId
     */
    public static final String questionKey = "question";

    /**
     * qa answerId
     */
    public static final String answerKey = "answer";

    /**
     * 性别
     */
    public static final String genderKey = "gender";

    /**
     * 选择性别
     */
    public static final String selectGenderKey = "selectGender";

    /**
     * 年龄
     */
    public static final String ageKey = "age";

    /**
     * 标题
     */
    public static final String webviewTitleKey = "webview_title";

    /**
     * 链接
     */
    public static final String webviewUrlKey = "webview_url";

    /**
     * 页面来源
     */
    public static final String xqlmPageSourceKey = "xqlmPageSource";

    /**
     * 地址
     */
    public static final String exchangeUrlKey = "exchangeUrl";

    /**
     * 是否外链
     */
    public static final String xqlmJumpExternalKey = "xqlmJumpExternal";

    /**
     * 跳转地址
     */
    public static final String xqlmInstalledUrlKey = "xqlmInstalledUrl";

    /**
     * 跳转包
     */
    public static final String xqlmInstalledPackKey = "xqlmInstalledPack";

    /**
     * 跳转包最小版本
     */
    public static final String xqlmInstalledPackMinCodeKey = "xqlmInstalledPackMinCode";

    /**
     * 跳转参数
     */
    public static final String xqlmInstalledParamNKey = "xqlmInstalledParamN";

    /**
     * 分享来源
     */
    public static final String shareFromKey = "shareFrom";

    /**
     * 登录页面类型
     */
    public static final String loginViewTypeKey = "loginViewType";

    /**
     * 登录类型
     */
    public static final String xqlmLoginKey = "xqlmLogin";

    /**
     * 视频类型
     */
    public static final String vTypeKey = "vType";

    /**
     * Also has no Javadoc; its value matches the field name without the Key suffix.
     */
    public static final String xqFeatBackKey = "xqFeatBack";

    /**
     * uniqueTag
     */
    public static final String uniqueTagKey = "uniqueTag";

    /**
     * 兜底路由
     */
    public static final String lostPagePathKey = "/globe/lost";
}
