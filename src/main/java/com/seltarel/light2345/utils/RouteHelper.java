/*
 * Turns route strings into navigation. parseMainTabExtra reads the main-screen tab and its extras
 * from URI query parameters. routeRequest uses that result to switch tabs through an EventBus post
 * when the main activity is already on top and the path targets it. Every other request goes to
 * DeepLinkLauncher. routeUrl wraps a plain string into a request for that path, and
 * openUrlInBrowser hands a URL to whatever app handles ACTION_VIEW.
 */
package com.seltarel.light2345.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseApplicationLike;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.bean.MainTabExtra;

/**
 * 跳转辅助类
 */
public class RouteHelper {
    /**
     * 把uri转换成主页tab参数
     */
    public static MainTabExtra parseMainTabExtra(String uri) {
        // Never returns null; an empty uri gives a fresh MainTabExtra with its defaults.
        MainTabExtra tabExtra = new MainTabExtra();
        if (TextUtils.isEmpty(uri)) {
            return tabExtra;
        }

        Uri uri_ = Uri.parse(uri);
        if (uri_ != null) {
            // -1 is the default passed in for a missing or unparsed "tab", and in that case every
            // other field keeps its default.
            int tab = StringNumberUtils.parseIntegerOrDefault(ArouterHelper.getQueryParam(uri_, "tab"), -1);
            if (tab != -1) {
                tabExtra.tab = tab;
                // uniqueTag uses the same -1 default, so "?tab=2&uniqueTag=x" can give tab 2 with
                // uniqueTag -1.
                int uniqueTag = StringNumberUtils.parseIntegerOrDefault(ArouterHelper.getQueryParam(uri_, "uniqueTag"), -1);
                tabExtra.uniqueTag = uniqueTag;
                String tabExtraStr=ArouterHelper.getQueryParam(uri_, "tabExtra");
                tabExtra.tabExtra =tabExtraStr;
                String gameExtra=ArouterHelper.getQueryParam(uri_,"guide");
                tabExtra.gameExtra =gameExtra;
                String mXqFeatBack=ArouterHelper.getQueryParam(uri_,"xqFeatBack");
                tabExtra.mXqFeatBack =mXqFeatBack;
                String newsChannel=ArouterHelper.getQueryParam(uri_,"newsChannel");
                tabExtra.newsChannel =newsChannel;
            }
        }

        return tabExtra;
    }

    /**
     * 路由
     *
     * @param request 请求参数
     */
    public static void routeRequest(NavigationParams request) {
        if (request == null || TextUtils.isEmpty(request.getPath())) {
            return;
        }

        // A substring test on the whole path, query included.
        boolean isMain = request.getPath().contains("/main/activity");//是否跳到主页
        Activity topActivity = BaseApplicationLike.getInstance().getTopActivity();
        boolean isFromMain = topActivity instanceof MainActivity;//是否从主页跳
        // Both must hold: the request targets the main activity and MainActivity is the top
        // activity. A path without a valid tab falls through to a normal launch.
        if (isMain && isFromMain) {
            MainTabExtra tabExtra = parseMainTabExtra(request.getPath());
            if (tabExtra.tab != -1) {
                //已在主页时直接切换tab
                EventBusUtils.post(tabExtra);
                return;
            }
        }
        // This is the path for every request that did not return early above.
        DeepLinkLauncher.getInstance().setSession(request);
    }

    public static void openUrlInBrowser(String url) {
        if (TextUtils.isEmpty(url)) return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the intent starts from the application context; if no app handles the
            // URL, the exception is caught and nothing happens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getApplication2().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void routeUrl(String action) {
        if (TextUtils.isEmpty(action)) return;

        // The application context is used, so the caller does not need an Activity.
        NavigationParams params = NavigationParams.builder()
                .setContext(AppContextHolder.getApplication2())
                .setPath(action)
                .build();
        routeRequest(params);
    }
}
