package com.seltarel.light2345.baseservice.arouter;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.seltarel.light2345.base.HomeServiceImpl;
import com.seltarel.light2345.dynamic.album.AlbumActivity;
import com.seltarel.light2345.homepage.HomePageActivity;
import com.seltarel.light2345.http.service.HttpServiceImpl;
import com.seltarel.light2345.launch.LaunchActivity;
import com.seltarel.light2345.login.LoginUserServiceImpl;
import com.seltarel.light2345.login.sso.SsoAuthorizeActivity;
import com.seltarel.light2345.main.activity.HeadlineActivity;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.invite.InviteActivity;
import com.seltarel.light2345.notify.NotificationServiceImpl;
import com.seltarel.light2345.pay.BindAlipayActivity;
import com.seltarel.light2345.personal.AccountActivity;
import com.seltarel.light2345.personal.AssetDetailActivity;
import com.seltarel.light2345.personal.HelpCenterActivity;
import com.seltarel.light2345.personal.SettingActivity;
import com.seltarel.light2345.personal.VerifyPhoneActivity;
import com.seltarel.light2345.player.page.SimpleVideoActivity;
import com.seltarel.light2345.push.PushService;
import com.seltarel.light2345.push.activity.PushInfoActivity;
import com.seltarel.light2345.share.ShareService;
import com.seltarel.light2345.share.business.imagepage.ShareImageActivity;
import com.seltarel.light2345.webview.WebViewActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * ARouter's route, provider and interceptor tables for the @Route/@Interceptor classes of the app
 * (what arouter-compiler would generate), handed to LogisticsCenter through the same register
 * path that the arouter-register plugin uses, together with the tables of arouter-api itself,
 * so no dex scan is needed.
 */
public class RouteTables {

    private static final String[] TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            Root.class.getName(), Providers.class.getName(), Interceptors.class.getName()};

    /**
     * Must run before ARouter.init, which looks up arouter-api's interceptor service.
     */
    public static void register() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                register.invoke(null, table);
            }
        } catch (Exception e) {
            throw new IllegalStateException("ARouter tables not registered", e);
        }
    }

    public static class Root implements IRouteRoot {
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
            for (String group : new String[]{"notifacation", "main", "share", "net", "pay", "push", "login",
                    "authorize", "user", "setting", "certification", "headline", "invite", "player", "webView"}) {
                routes.put(group, Group.class);
            }
        }
    }

    /**
     * One table for every group: the first lookup of any group loads all routes.
     */
    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            put(atlas, RouteType.PROVIDER, NotificationServiceImpl.class, "/notifacation/service", null, -1);
            put(atlas, RouteType.ACTIVITY, ShareImageActivity.class, "/main/share", params("shareFrom", 3), 1);
            put(atlas, RouteType.PROVIDER, ShareService.class, "/share/service", null, -1);
            put(atlas, RouteType.PROVIDER, HttpServiceImpl.class, "/net/service", null, -1);
            put(atlas, RouteType.ACTIVITY, BindAlipayActivity.class, "/pay/bindAliPay", null, 1);
            put(atlas, RouteType.ACTIVITY, PushInfoActivity.class, "/push/info", null, -1);
            put(atlas, RouteType.PROVIDER, PushService.class, "/push/service", null, -1);
            put(atlas, RouteType.PROVIDER, LoginUserServiceImpl.class, "/login/service", null, -1);
            put(atlas, RouteType.ACTIVITY, SsoAuthorizeActivity.class, "/authorize/activity", null, -1);
            put(atlas, RouteType.ACTIVITY, AssetDetailActivity.class, "/user/assetDetail", null, 1);
            put(atlas, RouteType.ACTIVITY, SettingActivity.class, "/setting/activity", null, 1);
            put(atlas, RouteType.ACTIVITY, AccountActivity.class, "/user/account", null, 1);
            put(atlas, RouteType.ACTIVITY, HelpCenterActivity.class, "/user/helpCenter", params("webview_url", 8), 1);
            put(atlas, RouteType.ACTIVITY, VerifyPhoneActivity.class, "/certification/verifyCode", null, 1);
            put(atlas, RouteType.PROVIDER, HomeServiceImpl.class, "/main/service", null, -1);
            put(atlas, RouteType.ACTIVITY, HeadlineActivity.class, "/headline/activity", params("headlineExtra", 8), -1);
            put(atlas, RouteType.ACTIVITY, MainActivity.class, "/main/activity", null, -1);
            put(atlas, RouteType.ACTIVITY, InviteActivity.class, "/invite/activity", null, -1);
            put(atlas, RouteType.ACTIVITY, HomePageActivity.class, "/main/homepage", params("fid", 8), 1);
            put(atlas, RouteType.ACTIVITY, SimpleVideoActivity.class, "/player/playVideo", params("uri", 8), 1);
            put(atlas, RouteType.ACTIVITY, AlbumActivity.class, "/main/albumSelect", params("extra", 8), -1);
            put(atlas, RouteType.ACTIVITY, WebViewActivity.class, "/webView/activity", params("webview_title", 8,
                    "webview_url", 8, "xqParam", 8, "isFullscreen", 3, "hasTitleBar", 3, "statusBarCover", 3,
                    "barColor", 3, "webviewClose", 3, "reload", 3), -1);
            put(atlas, RouteType.ACTIVITY, LaunchActivity.class, "/main/launch", null, -1);
        }
    }

    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            Map<String, RouteMeta> routes = new HashMap<>();
            new Group().loadInto(routes);
            for (RouteMeta meta : routes.values()) {
                if (meta.getType() == RouteType.PROVIDER) {
                    providers.put(meta.getDestination().getInterfaces()[0].getName(), meta);
                }
            }
        }
    }

    public static class Interceptors implements IInterceptorGroup {
        @Override
        public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
            interceptors.put(1, PageStatInterceptor.class);
        }
    }

    private static void put(Map<String, RouteMeta> atlas, RouteType type, Class<?> destination, String path,
                            Map<String, Integer> params, int extra) {
        String group = path.substring(1, path.indexOf('/', 1));
        atlas.put(path, RouteMeta.build(type, destination, path, group, params, -1, extra == -1 ? Integer.MIN_VALUE : extra));
    }

    private static Map<String, Integer> params(Object... nameTypePairs) {
        Map<String, Integer> params = new HashMap<>();
        for (int i = 0; i < nameTypePairs.length; i += 2) {
            params.put((String) nameTypePairs[i], (Integer) nameTypePairs[i + 1]);
        }
        return params;
    }
}
