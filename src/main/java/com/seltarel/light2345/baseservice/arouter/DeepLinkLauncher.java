/*
 * Turns one deep-link request into an action: an ARouter page, a web view, a service helper call,
 * or an external app, with statistics reported along the way. A caller passes a NavigationParams
 * to the singleton through setSession, which runs routePending right away. routePending tries the
 * special cases in dispatchLink first, then, if the request is interceptable, the guide-route
 * rewrite. Otherwise it wraps http/https links in the web-view route or builds a Postcard straight
 * from the path. The request lives in the single session field: handlers rewrite its path, options
 * and green-channel flag before calling launchRoute, and the default navigation callback sets it
 * to null on arrival.
 */
package com.seltarel.light2345.baseservice.arouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DeepLinkLauncher {

    public static final String HTTP_PREFIX = "http:";
    public static final String HTTPS_PREFIX = "https:";
    public static final String APP_SCHEME = "wzly2345:";
    public static final String LOG_TAG = "RouterLauncher";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile DeepLinkLauncher instance = null;
    /**
     * The request being routed; setSession replaces it, the handlers below change it in place, and
     * navCallback sets it to null once the page arrives.
     */
    private NavigationParams session;

    private DeepLinkLauncher() {
    }

    public static DeepLinkLauncher getInstance() {
        if (null == instance) {
            synchronized (DeepLinkLauncher.class) {
                if (null == instance) {
                    instance = new DeepLinkLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Storing the session and routing it happen in one step, so each call handles exactly the
     * request just passed in.
     */
    public void setSession(NavigationParams session) {
        this.session = session;
        routePending();
    }

    /**
     * Does nothing for a null session or an empty path; otherwise sends one DEEPLINK_ALL event and
     * one tracker event carrying the raw path before any handler can rewrite it.
     */
    private void routePending() {
        if (!isValidSession(session)) {
            return;
        }
        Context context = session.getContext();
        if (context != null) {
            Map<String, String> params = new HashMap<>();
            params.put("url", session.getPath());
            //协议统计
            WlbStatisticsHelper.sendEvent(context, "DEEPLINK_ALL", params);
            EventTracker.track("jk", "deeplink", null, null, "cs", params);
        }
        // dispatchLink has no Postcard to give, so a caller-supplied callback gets onArrival(null)
        // to learn that the link was handled.
        if (dispatchLink(session)) {
            if (session != null && session.getCallback() != null) {
                //路由分发时，主动调用完成回调
                session.getCallback().onArrival(null);
            }
            return;
        }
        //是否是拦截路线(路线跳转坐不到的路由进行引导，例如首页，我的资产，收徒)
        if (session.isInterceptable() && handleGuideRoute()) {
            return;
        }
        //url跳转
        if (session.getPath().startsWith(HTTP_PREFIX) || session.getPath().startsWith(HTTPS_PREFIX)) {
            openWebView();
        } else {//原生跳转
            launchRoute();
        }
    }

    /**
     * Builds a Postcard from the current session path and navigates with it; every other handler
     * ends here after rewriting the session.
     */
    private void launchRoute() {
        if (!isValidSession(session)) {
            return;
        }
        Context context = session.getContext();
        try {
            //唤起目标页面
            Uri request = Uri.parse(session.getPath());
            Postcard postcard = ARouter.getInstance().build(request);
            if (session.getOptions() != null)
                postcard.with(session.getOptions());
            // In ARouter the green channel skips interceptors, so PageStatInterceptor's statistics
            // and login check do not run for guide routes.
            if (session.isGreenChannel())
                postcard.greenChannel();
            // A flags value of 0 means none were set, so the Postcard's own flags are kept.
            if (session.getFlags() != 0)
                postcard.withFlags(session.getFlags());
            //非Activity的context需要强制FLAG_ACTIVITY_NEW_TASK
            if (!(context instanceof Activity))
                postcard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // -1 marks an unset animation; a transition is applied only when both the enter and
            // exit animations are set.
            if (session.getEnterAnim() != -1 && session.getExitAnim() != -1)
                postcard.withTransition(session.getEnterAnim(), session.getExitAnim());
            // An Activity context can take a request code for a result; other contexts get the
            // non-result overload.
            if (context != null) {
                boolean isActivityContext = context instanceof Activity;
                if (session.getCallback() != null) {
                    if (isActivityContext)
                        postcard.navigation((Activity) context, session.getRequestCode(), session.getCallback());
                    else
                        postcard.navigation(context, session.getCallback());
                } else {
                    // Without a caller callback, navCallback is used, so the session is cleared on
                    // arrival and lost routes are reported.
                    if (isActivityContext)
                        postcard.navigation((Activity) context, session.getRequestCode(), navCallback);
                    else
                        postcard.navigation(context, navCallback);
                }
            } else {
                // With no context at all, ARouter navigates with its own context.
                postcard.navigation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //SB统计
            if (session == null)
                return;
            Map<String, String> params = new HashMap<>();
            params.put("url", session.getPath());
            params.put("reason", "path_exception");
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "jk", "deeplink", "sb", null, params);
            EventTracker.track("jk", "deeplink", null, null, "sb", params);
            Logger.t(LOG_TAG).e(e.getMessage());
        }
    }

    private void openWebView() {
        Bundle options = session.getOptions();
        if (options == null) {
            options = new Bundle();
        }
        options.putString("webview_url", session.getPath());
        session.setOptions(options);
        session.setPath(RouterPaths.PATH_WEBVIEW_ACTIVITY);
        launchRoute();
    }

    /**
     * Default callback for navigations without a caller callback: arrival ends the session,
     * interruption is ignored, and a lost route is reported with reason path_lost.
     */
    private NavCallback navCallback = new NavCallback() {
        @Override
        public void onArrival(Postcard postcard) {
            session = null;
        }

        @Override
        public void onInterrupt(Postcard postcard) {
        }

        @Override
        public void onLost(Postcard postcard) {
            super.onLost(postcard);
            // A lost route is reported only when the Postcard and its Uri exist, because the
            // report is keyed by the URI string.
            if (postcard == null)
                return;
            Uri data = postcard.getUri();
            if (data == null)
                return;
            //SB统计
            Map<String, String> params = new HashMap<>();
            params.put("url", data.toString());
            params.put("reason", "path_lost");
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication(), "jk", "deeplink", "sb", null, params);
            EventTracker.track("jk", "deeplink", null, null, "sb", params);
        }
    };

    /**
     * Only a present session with a non-empty path can be routed; every entry point checks this
     * first.
     */
    private boolean isValidSession(NavigationParams session) {
        if (session == null)
            return false;
        return !TextUtils.isEmpty(session.getPath());
    }

    /**
     * Reads the "from" and "type" query values and maps the type to a fixed guide page. Returns
     * true once it has routed there, or false so that normal routing continues.
     */
    private boolean handleGuideRoute() {
        Uri uri = Uri.parse(session.getPath());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        Logger.t("RouterLauncher").i("scheme->" + scheme + "host->" + host + "path->" + path);
        String from = ArouterHelper.getQueryParam(uri, "from");
        String type = ArouterHelper.getQueryParam(uri, "type");
        // The source is stored in DeepLinkState for PageStatInterceptor to report as deepLinkFrom
        // on the pages that follow.
        if (from != null) {
            DeepLinkState.getInstance().setFrom(from);
        }
        //正确路径拦截处理
        String guideRouter = "";
        Bundle options = null;
        Map<String, String> params = new HashMap<>();
        // Type -1 leads to main tab 0, 2 to the exchange page, 3 to main tab 2, and 4 to asset
        // detail with the assets URL. Any other value, including TYPE_EARN, leaves guideRouter
        // empty.
        switch (StringNumberUtils.parseInt(type)) {
            case DeepLinkState.NO_TYPE:
                guideRouter = ArouterHelper.buildMainUrl(0);
                params.put("deepLinkFrom", "首页");
                break;
            case DeepLinkState.TYPE_WITHDRAW:
                guideRouter = RouterPaths.PATH_EXCHANGE_ACTIVITY;
                params.put("guideType", "提现");
                break;
            case DeepLinkState.TYPE_INVITE:
                //我的收徒 用于首页引导
                guideRouter = ArouterHelper.buildMainUrl(2);
                params.put("guideType", "邀请");
                break;
            case DeepLinkState.TYPE_ASSET:
                options = new Bundle();
                options.putString("webview_url", H5UrlConfig.myAssetsUrl);
                params.put("guideType", "我的资产");
                guideRouter = RouterPaths.PATH_USER_ASSET_DETAIL;
                break;
        }
        // When a guide page was chosen, the session is rewritten in place. The options are
        // replaced, and are null except for the asset route.
        if (!TextUtils.isEmpty(guideRouter)) {
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), "YL_01", params);
            session.setPath(guideRouter);
            session.setOptions(options);
            session.setGreenChannel(true);
            // The rewritten path runs through dispatchLink again. For example, type=2 gives
            // "/exchange/activity", which dispatchLink turns into a web-view route; only unmatched
            // paths go to launchRoute directly.
            if (!dispatchLink(session)) {
                launchRoute();
            }
            return true;
        }
        return false;
    }

    /**
     * 分发处理(deeplink)
     */
    private boolean dispatchLink(NavigationParams session) {
        // Matches by substring, and the first branch that matches wins. Returns true when the link
        // was fully handled; returns false so that routePending keeps going.
        String path = session.getPath();
        if (TextUtils.isEmpty(path))
            return false;
        //游戏中心
        if (path.contains(RouterPaths.URI_GAME_CENTER)) {
            HomeServiceHelper.openGameCenter();
            return true;
        }
        // 激励视频
        if (path.contains(RouterPaths.URI_REWARD_VIDEO)) {
            HomeServiceHelper.openRewardVideo();
            trackEvent("jlsp", null, null, "cs");
            return true;
        }
        // Exchange links become a login-required web-view route. A bare path gets the scheme and
        // host prepended so Uri.parse can read its query.
        if (path.contains(RouterPaths.PATH_EXCHANGE_ACTIVITY)) {
            if (!path.startsWith(APP_SCHEME)) path = RouterPaths.URI_SCHEME_HOST + path;
            Uri uri = Uri.parse(path);
            if (uri == null)
                return false;
            Bundle extra = new Bundle();
            extra.putInt("hasTitleBar", 0);
            extra.putInt("statusBarCover", 1);
            String url = ArouterHelper.getQueryParam(uri, "exchangeUrl");
            // With no exchangeUrl query value, the default withdraw page is used.
            if (TextUtils.isEmpty(url)) url = H5UrlConfig.withdrawUrl;
            String encodeUrl = ArouterHelper.encodeUrl(url);
            // If encoding gives an empty string, no branch returns, and control falls through to
            // the external/installed-package query checks below.
            if (!TextUtils.isEmpty(encodeUrl)) {
                // xqlmLogin=1 makes PageStatInterceptor require login before the web view opens.
                String exchangeRoute = RouterPaths.URI_WEBVIEW_ACTIVITY + "?" + "webview_url"
                        + "=" + encodeUrl
                        + "&" + "xqlmLogin" + "=1";
                session.setPath(exchangeRoute);
                session.setOptions(extra);
                // The same extras Bundle, with hasTitleBar 0 and statusBarCover 1, is also kept in
                // DeepLinkState for later readers.
                DeepLinkState.getInstance().setExtras(extra);
                launchRoute();
                return true;
            }
        } else if (path.contains(RouterPaths.URI_BIND_PHONE)) {
            LoginServiceHelper.jumpToBindPhone(BaseApplicationLike.getInstance().getTopActivity());
            return true;
        }
        // 关于跳转
        else if (path.contains(RouterPaths.PATH_USER_ABOUT)) {
            Context context = session.getContext();
            if (context == null) {
                context = AppContextHolder.getApplication();
            }
            HomeServiceHelper.startAboutView(context);
            return true;
        } else if (path.contains(RouterPaths.PATH_MAIN_ACTIVITY)) {
            Uri uri = Uri.parse(path);
            if (uri == null) {
                return false;
            }
            // Only tab 9 is handled here. For example, "/main/activity?tab=9" becomes
            // buildMainUrl(9) + "&tabExtra=9" and is launched; any other or missing tab returns
            // false, so normal routing continues.
            int tab = StringNumberUtils.parseIntegerOrDefault(ArouterHelper.getQueryParam(uri, "tab"), -1);
            if (tab == 9) {
                session.setPath(ArouterHelper.buildMainUrl(tab) + "&tabExtra=" + tab);
                launchRoute();
                return true;
            }
            return false;
        } else if (path.contains(RouterPaths.PATH_GAME_XJY_HOME)) {
            Context context = session.getContext();
            if (context == null) {
                context = AppContextHolder.getApplication();
            }
            Uri uri = Uri.parse(path);
            // The title bar is shown only when showTitleBar is exactly "1".
            HomeServiceHelper.openXjyHomePage(context, TextUtils.equals(uri.getQueryParameter("showTitleBar"), "1"));
            return true;
        } else if (path.contains(RouterPaths.PATH_KANKANZHUAN)) {
            Context context = session.getContext();
            if (context == null) {
                context = AppContextHolder.getApplication();
            }
            Uri uri = Uri.parse(path);
            String normalUrl = uri.getQueryParameter("newsData");
            HomeServiceHelper.startNormalWeb(context, normalUrl);
            return true;
        }
        // Links that no named branch matched are checked for query-driven actions, with the
        // external jump tried before the installed-package check.
        Uri uri = Uri.parse(path);
        if (uri == null) {
            return false;
        }
        // On Android, getQueryParameterNames throws for non-hierarchical URIs; the exception is
        // caught here, and the link falls back to normal routing.
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (handleJumpExternal(session, names, uri))
                return true;
            if (handleInstalledPack(session, names, uri))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据xqlmInstalledPack判断目标应用的安装情况并上报，满足最低版本时打开xqlmInstalledUrl
     */
    private boolean handleInstalledPack(NavigationParams session, Set<String> names, Uri deepLink) {
        // Needs a context, the xqlmInstalledPack key and a non-empty package name; without them it
        // returns false without reporting anything.
        Context context = session.getContext();
        if (context == null)
            return false;
        String installedUrlKey = "xqlmInstalledUrl"; // 需要打开的链接
        if (!names.contains("xqlmInstalledPack"))
            return false;
        Map<String, String> params = new HashMap<>();
        params.put("url", deepLink.toString());
        String packName = ArouterHelper.getQueryParam(deepLink, "xqlmInstalledPack");
        if (TextUtils.isEmpty(packName))
            return false;
        trackEvent(packName, null, null, "cs");
        // The minimum version code comes from xqlmInstalledPackMinCode; PackageUtils decides
        // whether the installed version meets it.
        int installedMinVerCode = StringNumberUtils.parseInt(ArouterHelper.getQueryParam(deepLink, "xqlmInstalledPackMinCode"));
        // Only when the version check passes is xqlmInstalledUrl opened externally, and only if
        // that URL is non-empty.
        if (PackageUtils.isVersionAtLeast(context, packName, installedMinVerCode)) {
            String installUrl = ArouterHelper.getQueryParam(deepLink, installedUrlKey);
            if (TextUtils.isEmpty(installUrl))
                return false;
            WlbStatisticsHelper.sendEvent(context, "DEEPLINK_INSTALLED", params);
            trackEvent(packName, "yaz", null, "cs");
            trackEvent(packName, "yaz", ArouterHelper.getQueryParam(deepLink, "xqlmInstalledParamN"), "cs");
            openExternal(session, installUrl, deepLink);
            return true;
        }
        // Below the minimum version, the link is reported as installed or uninstalled, and false
        // lets routing go on.
        if (PackageUtils.isPackageInstalled(context, packName)) {
            WlbStatisticsHelper.sendEvent(context, "DEEPLINK_INSTALLED_SJ", params);
            trackEvent(packName, "yazsj", null, "cs");
            trackEvent(packName, "yazsj", ArouterHelper.getQueryParam(deepLink, "xqlmInstalledParamN"), "cs");
        } else {
            WlbStatisticsHelper.sendEvent(context, "DEEPLINK_UNINSTALLED", params);
            trackEvent(packName, "waz", null, "cs");
            trackEvent(packName, "waz", ArouterHelper.getQueryParam(deepLink, "xqlmInstalledParamN"), "cs");
        }
        return false;
    }

    /**
     * Sends one statistics event under module "deeplink", with the package name as the page.
     */
    private void trackEvent(String pack, String location, String sid, String event) {
        StatisticsBuilderImpl.create()
                .module("deeplink")
                .page(pack)
                .location(location)
                .sid(sid)
                .event(event)
                .send();
    }

    /**
     * Once xqlmJumpExternal is present the link counts as handled, so true is returned even when
     * its value is empty and nothing opens.
     */
    private boolean handleJumpExternal(NavigationParams session, Set<String> names, Uri deepLink) {
        if (!names.contains("xqlmJumpExternal"))
            return false;
        String key = "xqlmJumpExternal"; // 外部的链接
        String allUrl = ArouterHelper.getQueryParam(deepLink, key);
        if (!TextUtils.isEmpty(allUrl)) {
            openExternal(session, allUrl, deepLink);
        }
        return true;
    }

    private void openExternal(NavigationParams session, String url, Uri deepLink) {
        try {
            Context context = session.getContext();
            if (context == null)
                return;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (!url.startsWith("mobtask://"))
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            // NEW_TASK is required because the session context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("url", deepLink.toString());
            // DEEPLINK_OUTSIDE is sent only after startActivity returns. If no app can open the
            // URL, the exception is caught and nothing is reported.
            WlbStatisticsHelper.sendEvent(context, "DEEPLINK_OUTSIDE", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
