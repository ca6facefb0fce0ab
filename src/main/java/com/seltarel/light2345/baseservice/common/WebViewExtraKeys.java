package com.seltarel.light2345.baseservice.common;

/**
 * 打开 webview 时使用的参数 key
 */
public class WebViewExtraKeys {

    // 本地藏起webview的topBar
    public static final String isFullscreen = "isFullscreen";

    // 二维码扫码完毕后自动关闭
    public static final String webviewClose = "webviewClose";

    // 扫描结果
    public static final String scanResult = "scanResult";

    /**
     * Key for the URL to load in the web view.
     */
    public static final String webviewUrl = "webview_url";

    // 收徒等页面会用到这个title
    public static final String webviewTitle = "webview_title";

    /**
     * Key for where the back key is placed in the web view.
     */
    public static final String webviewBackKeyPosition = "webview_back_key_position";

    // 状态栏颜色
    public static final String barColor = "barColor";

    // 要打开的webview 的类型 以便区分是否显示service menu
    public static final String webviewType = "webview_type";

    // 是否显示 statusBarView 这个view用来占位
    public static final String statusBarCover = "statusBarCover";

    // 切换账号刷新页面使用
    public static final String webviewRefresh = "webview_refresh";

    // 是否显示 topBar
    public static final String hasTitleBar = "hasTitleBar";

    // 刷新当前webview
    public static final String reload = "reload";

    // 是否使用透明 webview 加载 url
    public static final String webviewTransparent = "webview_transparent";

    // 默认flag
    public static final String flag = "flag";

    // 文章流用到:文章类型
    public static final String extra = "extra";

    /**
     * Key for the topic passed to the web view.
     */
    public static final String topic = "topic";

    // 生活服务用到:位置
    public static final String locate = "locate";
}
