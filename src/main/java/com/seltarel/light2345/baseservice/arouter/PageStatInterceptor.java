/*
 * ARouter interceptor that runs on every navigation not sent through the green channel. It reports
 * a page-view statistic and enforces login where the route asks for it. process first reports the
 * page from the Postcard URI, using the statKey and "from" held in DeepLinkState. It then checks
 * whether login is required: the route's extra value is 1, or the URI carries xqlmLogin=1. A
 * logged-in user continues, and otherwise the login page opens and the navigation is interrupted.
 */
package com.seltarel.light2345.baseservice.arouter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Priority sets where this interceptor runs among other ARouter interceptors.
 */
@Interceptor(priority = 1)
public class PageStatInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Each branch ends with exactly one callback call, so the interceptor chain never waits on
        // this class.
        if (postcard == null) {
            callback.onInterrupt(null);
            return;
        }
        reportPageStat(postcard.getUri());

        Uri uri = postcard.getUri();
        int login = 0;
        if (uri != null) {
            // For example, the exchange web-view route that DeepLinkLauncher builds carries
            // "xqlmLogin=1", which parses to 1 here.
            login = StringNumberUtils.parseInt(ArouterHelper.getQueryParam(uri, "xqlmLogin"));
        }
        if (postcard.getExtra() == 1 || login == 1) {
            if (LoginServiceHelper.hasLogin()) {
                callback.onContinue(postcard);
                return;
            }
            // The original navigation is dropped rather than resumed, so the user must open the
            // link again after logging in.
            LoginServiceHelper.pageLogin(null, true, false);
            callback.onInterrupt(null);
            return;
        }
        callback.onContinue(postcard);
    }

    private void reportPageStat(Uri uri) {
        if (uri == null)
            return;
        String route = uri.getPath();
        if (TextUtils.isEmpty(route))
            return;
        Map<String, String> params = new HashMap<>();
        String from = DeepLinkState.getInstance().getFrom();
        // If no statKey has been set it is null, and HashMap accepts null as the key for the
        // label.
        String statKey = DeepLinkState.getInstance().getStatKey();
        String routerPath;
        if (route.contentEquals(RouterPaths.PATH_MAIN_ACTIVITY)) {
            // A missing or unparsable tab gives -1. Only tabs 0 to 3 are reported; for example,
            // "?tab=2" sends YQHY_01, and tab 9 sends nothing.
            int tab = StringNumberUtils.parseIntOrDefault(ArouterHelper.getQueryParam(uri, "tab"), -1);
            String location;
            switch (tab) {
                case 0:
                    location = "首页展现";
                    routerPath = "SY_99";
                    params.put(statKey, location);
                    params.put("deepLinkFrom", from);
                    WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
                    break;
                case 1:
                    location = "赚钱展现";
                    routerPath = "ZQ_01";
                    params.put(statKey, location);
                    params.put("deepLinkFrom", from);
                    WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
                    break;
                case 2:
                    location = "邀请展现";
                    routerPath = "YQHY_01";
                    params.put(statKey, location);
                    params.put("deepLinkFrom", from);
                    WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
                    break;
                case 3:
                    location = "我的展现";
                    routerPath = "GRZX_23";
                    params.put(statKey, location);
                    params.put("deepLinkFrom", from);
                    WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
                    break;
                default:
                    break;
            }
        } else if (route.contentEquals(RouterPaths.PATH_USER_ABOUT)) {
            routerPath = "GY_01";
            params.put(statKey, "关于展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_USER_ASSET_DETAIL)) {
            //个人资产
            routerPath = "GRZC_01";
            params.put(statKey, "个人资产展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_USER_ACCOUNT)) {
            //账户安全
            routerPath = "ZHAQ_01";
            params.put(statKey, "账户安全展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_HELP_CENTER)) {
            //帮助中心
            routerPath = "BZ_01";
            params.put(statKey, "帮助中心展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_EXCHANGE_ACTIVITY)) {
            //提现
            routerPath = "TX_01";
            params.put(statKey, "提现展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_INVITE_ACTIVITY)) {
            //我的收徒
            routerPath = "XYQ_01";
            params.put(statKey, "新邀请展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        } else if (route.contentEquals(RouterPaths.PATH_WEBVIEW_ACTIVITY)) {
            //H5
            routerPath = "H5_01";
            params.put(statKey, "H5展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        }
        //海报
        else if (route.contentEquals(RouterPaths.PATH_MAIN_SHARE)){
            routerPath = "HB_01";
            params.put(statKey, "海报展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        }
        //设置
        else if (route.contentEquals(RouterPaths.PATH_SETTING_ACTIVITY)){
            routerPath = "SZ_03";
            params.put(statKey, "设置展现");
            params.put("deepLinkFrom", from);
            WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), routerPath, params);
        }
    }
}
