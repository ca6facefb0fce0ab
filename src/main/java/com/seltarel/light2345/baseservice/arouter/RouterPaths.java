/*
 * Route paths and full scheme URIs shared by the routing code. DeepLinkLauncher matches link
 * strings against these by substring, and PageStatInterceptor compares URI paths to the PATH_
 * values for equality. URI_ values include scheme and host, so they only match full links; PATH_
 * values also match inside full links. Constants without public are visible only inside this
 * package.
 */
package com.seltarel.light2345.baseservice.arouter;

public class RouterPaths {

    public static final String PATH_INVITE_ACTIVITY = "/invite/activity";
    public static final String PATH_EXCHANGE_ACTIVITY = "/exchange/activity";
    public static final String PATH_MAIN_HOMEPAGE = "/main/homepage";
    public static final String PATH_MAIN_SHARE = "/main/share";
    public static final String PATH_MAIN_SHARE_ORDER = "/main/shareOrder";
    public static final String PATH_AUTHORIZE_ACTIVITY = "/authorize/activity";
    public static final String PATH_MAIN_SERVICE = "/main/service";
    public static final String PATH_SHARE_SERVICE = "/share/service";
    public static final String PATH_NET_SERVICE = "/net/service";
    public static final String PATH_MAIN_LAUNCH = "/main/launch";
    public static final String PATH_USER_ACCOUNT = "/user/account";
    public static final String PATH_PUSH_SERVICE = "/push/service";
    public static final String PATH_USER_ASSET_DETAIL = "/user/assetDetail";
    public static final String PATH_GAME_XJY_HOME = "/game/xjyHome";
    public static final String PATH_MAIN_ACTIVITY = "/main/activity";
    public static final String PATH_LOGIN_SERVICE = "/login/service";
    public static final String PATH_SETTING_ACTIVITY = "/setting/activity";
    public static final String PATH_HEADLINE_ACTIVITY = "/headline/activity";


    //--------------用户中心module--------------------
    public static final String PATH_HELP_CENTER = "/user/helpCenter";


    /**
     * DeepLinkLauncher navigates to this path for http/https links, and PageStatInterceptor
     * reports it as H5_01.
     */
    public static final String PATH_WEBVIEW_ACTIVITY = "/webView/activity";

    public static final String PATH_ALBUM_SELECT = "/main/albumSelect";
    public static final String PATH_NOTIFICATION_SERVICE = "/notifacation/service";

    /**
     * A path match here opens the about view through HomeServiceHelper instead of routing to it.
     */
    static final String PATH_USER_ABOUT = "/user/about";
    public static final String PATH_BIND_ALIPAY = "/pay/bindAliPay";
    public static final String PATH_PLAY_VIDEO = "/player/playVideo";
    public static final String PATH_KANKANZHUAN = "/open/kankanzhuan";
    public static final String PATH_ACTIVATION_SERVICE = "/activation/service";
    public static final String PATH_VERIFY_CODE = "/certification/verifyCode";
    static final String URI_REWARD_VIDEO = "wzly2345://paradise.light/mobads/rewardvideo";
    /**
     * DeepLinkLauncher prepends this to bare exchange paths so they parse as a full URI with a
     * readable query.
     */
    public static final String URI_SCHEME_HOST = "wzly2345://paradise.light";
    static final String URI_GAME_CENTER = "wzly2345://paradise.light/game/center";
    public static final String URI_BIND_PHONE = "wzly2345://paradise.light/usercenter/bindPhone";
    /**
     * The same web-view path with scheme and host, used to build query-string routes such as the
     * exchange link.
     */
    public static final String URI_WEBVIEW_ACTIVITY = "wzly2345://paradise.light/webView/activity";
    public static final String PATH_IM_SERVICE = "/im/service";
    public static final String PATH_IM_MATCH = "/im/match";
    public static final String PATH_IM_CHAT = "/im/chat";
    public static final String PATH_IM_CONTACT = "/im/contact";


    public static final String PATH_PUSH_INFO = "/push/info";
    public static final String PATH_MATRIX_SERVICE = "/matrix/service";
}
