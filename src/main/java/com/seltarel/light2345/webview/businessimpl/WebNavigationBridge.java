/*
 * Navigation calls from the page. They open main tabs by index, route through DeepLinkLauncher,
 * launch another app after a deferred post, open app-market detail pages, open or close web view
 * pages, and perform a few single-call jumps. Most build NavigationParams from the application
 * context. openPageAndFinish instead uses the calling activity and finishes it once the session is
 * set. Every call answers with a code object: 200 on acceptance, mostly 405 for bad input, and
 * extra codes from openMarketApp to show where it stopped.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.IntentLauncher;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.webview.WebViewActivity;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;

public class WebNavigationBridge {

    /**
     * Opens the game center through MobAdsSdkHelper and always answers 200.
     */
    public static JSONObject showAdSdk() {
        MobAdsSdkHelper.openGameCenter();
        return JsonResults.createCodeObject(200);
    }


    /**
     * Routes at once through RouteHelper to the main URL ArouterHelper builds for index 2.
     * openRouteType0 and openRouteType1 differ only in using index 0 and 1.
     */
    public static JSONObject openRouteType2() {
        NavigationParams params = NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(ArouterHelper.buildMainUrl(2))
                .build();
        RouteHelper.routeRequest(params);
        return JsonResults.createCodeObject(200);
    }

    /**
     * Jumps to nickname modification through LoginServiceHelper and always answers 200.
     */
    public static JSONObject syncService() {
        LoginServiceHelper.jumpToModifyNickname();
        return JsonResults.createCodeObject(200);
    }

    public static JSONObject openRouteType0() {
        NavigationParams params = NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(ArouterHelper.buildMainUrl(0))
                .build();
        RouteHelper.routeRequest(params);
        return JsonResults.createCodeObject(200);
    }

    //跳转到兑换页
    public static JSONObject openExchangeActivity() {
        // Unlike the openRouteType calls, which route immediately, this hands fixed
        // "/exchange/activity" params to DeepLinkLauncher's session.
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath("/exchange/activity")
                .build());
        return JsonResults.createCodeObject(200);
    }

    public static JSONObject openRouteType1() {
        NavigationParams params = NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(ArouterHelper.buildMainUrl(1))
                .build();
        RouteHelper.routeRequest(params);
        return JsonResults.createCodeObject(200);
    }

    /**
     * Only reports the help center entry click through HelpCenterActivity; no screen is opened
     * here.
     */
    public static JSONObject openHelpCenter() {
        HelpCenterActivity.reportEntryClick(AppContextHolder.getApplication2());
        return JsonResults.createCodeObject(200);
    }

    /**
     * js接口 延后执行跳转
     * pkgName,action
     */
    public static JSONObject runDeferredTask(String params) {
        if (TextUtils.isEmpty(params)) {
            return JsonResults.createCodeObject(405);
        }
        // split without a limit drops trailing empty strings, so "com.x," yields one field.
        final String[] packageInfos = params.split(",");
        String packageName = null;
        String action = null;
        // "com.x" gives only a package, and "com.x,view" gives package com.x with action "view".
        // Three or more fields leave both null, yet 200 is still returned.
        if (packageInfos != null && 1 == packageInfos.length) {
            packageName = packageInfos[0];
        } else if (packageInfos != null && 2 == packageInfos.length) {
            packageName = packageInfos[0];
            action = packageInfos[1];
        }
        final String finalPackageName = packageName;
        final String finalAction = action;
        // new Handler() binds to the calling thread's Looper, so the caller must be on a looper
        // thread. The launch runs on a later message, after the 200 has been returned.
        new Handler().post(() -> IntentLauncher.launchPackage(finalPackageName, finalAction));
        return JsonResults.createCodeObject(200);
    }

    /**
     * js接口 按路由跳转
     */
    public static JSONObject openRoute(String jsonInfo) {
        // The whole input string is used unchanged as the route path.
        if (TextUtils.isEmpty(jsonInfo)) {
            return JsonResults.createCodeObject(405);
        }
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(jsonInfo)
                .build());
        return JsonResults.createCodeObject(200);
    }

    /**
     * Opens avatar modification for the given activity and always answers 200.
     */
    public static JSONObject registerActivity(Activity activity) {
        LoginServiceHelper.jumpToModifyAvatar(activity);
        return JsonResults.createCodeObject(200);
    }

    /**
     * js交互-------------打开应用市场
     * deeplink:跳转到对应应用市场应用详情页面；marketPackage：应用市场包名;
     */
    public static JSONObject openMarketApp(String json) {
        // The codes are: 405 for empty input, missing fields or unparseable JSON; 407 when the
        // market package is not installed; 408 when the intent does not resolve or the launch
        // throws; and 200 after a launch.
        int code = 405;
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(json);
            code = 408;
            if (jsonObject != null) {
                String deeplink = jsonObject.getString("deeplink");
                String marketPackage = jsonObject.getString("marketPackage");
                code = 405;
                if (!TextUtils.isEmpty(marketPackage)
                        && !TextUtils.isEmpty(deeplink)) {
                    code = 407;
                    // A version code above 0 is taken to mean the market app is installed.
                    if (PackageUtils.getPackageVersionCode(AppContextHolder.getApplication2(), marketPackage) > 0) {
                        code = 408;
                        try {
                            Uri uri = Uri.parse(deeplink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // setPackage limits the intent to the named market app, so only that
                            // app can take the deeplink.
                            intent.setPackage(marketPackage);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            code = 408;
                            if (intent.resolveActivity(AppContextHolder.getApplication2().getPackageManager()) != null) {
                                AppContextHolder.getApplication2().startActivity(intent);
                                // The cache flag and the event are recorded only after
                                // startActivity returns without throwing.
                                CacheUtil.putBoolean("is_from_market_install", true);
                                WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), "DEV_DOWNLOAD_TO_APP_MARKET");
                                code = 200;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                code = 405;
            }
        }
        return JsonResults.createCodeObject(code);
    }


    /**
     * js交互------------------- 打开新的浏览器窗口
     * url：跳转的链接地址；
     * isFullscreen、backStyle：窗口样式参数
     */
    public static JSONObject openWebView(Activity activity, String json) {
        if (TextUtils.isEmpty(json)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        String url = jsonObject.getString("url");
        // getIntValue gives 0 for a missing key, so after the subtraction below, 2 becomes 1, 1
        // becomes 0 and a missing value becomes -1.
        int fullscreen = jsonObject.getIntValue("isFullscreen");
        // The page sends isFullscreen as 1 (no) or 2 (yes), one above WebViewActivity's flag.
        fullscreen = fullscreen - 1;
        int backStyle = jsonObject.getIntValue("backStyle");
        // backStyle must be present as a key, even though a missing one would read as 0; url is
        // required too.
        boolean hasBackStyle = jsonObject.containsKey("backStyle");
        if (TextUtils.isEmpty(url) || !hasBackStyle) {
            return JsonResults.createCodeObject(405);
        }
        // A null activity skips the launch but still answers 200. The launch itself uses the
        // application context.
        if (activity != null) {
            WebViewActivity.startWebView(activity.getApplicationContext(), url, "", false, 0, fullscreen, backStyle);
        }
        return JsonResults.createCodeObject(200);
    }

    /**
     * js交互----------------- 关闭当前页，新开页面
     * uri：跳转的链接地址；
     * hasTitleBar、isFullscreen、statusBarCover、reload：页面参数
     */
    public static JSONObject openPageAndFinish(Activity activity, String params) {
        if (TextUtils.isEmpty(params)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(params);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }

        String uri = jsonObject.getString("uri");
        // All four flags default to 0 when missing. Unlike openWebView, isFullscreen is passed
        // exactly as sent, without subtracting 1.
        int hasTitleBar = jsonObject.getIntValue("hasTitleBar");
        int isFullscreen = jsonObject.getIntValue("isFullscreen");
        int statusBarCover = jsonObject.getIntValue("statusBarCover");
        int reload = jsonObject.getIntValue("reload");
        Bundle bundle = new Bundle();
        bundle.putInt("isFullscreen", isFullscreen);
        bundle.putInt("hasTitleBar", hasTitleBar);
        bundle.putInt("statusBarCover", statusBarCover);
        bundle.putInt("reload", reload);
        // uri is not checked, so a missing uri still reaches the session and the activity is still
        // finished.
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(activity)
                .setOptions(bundle)
                .setPath(uri)
                .build());
        // Finishing comes after setSession, so the new page has been requested before this one
        // closes.
        if (activity != null) {
            activity.finish();
        }
        return JsonResults.createCodeObject(200);

    }

    /**
     * js交互-------------------- 关闭当前页面
     */
    public static JSONObject closeWebViewPage(IWebViewProxy webViewProxy) {
        if (webViewProxy == null) {
            return JsonResults.createCodeObject(405);
        }
        // A WebViewActivity host is finished outright. Otherwise, the proxy's fragment is removed
        // from its parent activity. When neither applies, nothing happens, yet 200 is returned.
        if (webViewProxy.getActivity() instanceof WebViewActivity) {
            webViewProxy.getActivity().finish();
        } else {
            if (webViewProxy.getFragment() != null) {
                Fragment fragment = webViewProxy.getFragment();
                FragmentActivity parentActivity = fragment.getActivity();
                if (parentActivity != null) {
                    FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        // commitAllowingStateLoss lets the removal go through even after the
                        // activity has saved its state, where commit would throw.
                        fragmentManager.beginTransaction().remove(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        }
        return JsonResults.createCodeObject(200);
    }
}
