/*
 * Wraps the news feed SDK shell for this app. init first sets up the shared AppContext, because
 * every later resource lookup goes through it. It then reads the media id and keys from string
 * resources and starts the shell. Once the shell's init callback fires, the default config and a
 * login-click listener are pushed to it. Still inside init, the shell gets the default media id,
 * debug off, the current phone and uid if the user is already logged in, a reading-progress click
 * handler and the news page styling. login and logout forward to the shell so its session follows
 * the host app's. getNewsFragment builds the feed page from the same media id resource.
 */
package com.seltarel.light2345.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.interactive.api.IShellReadProcessClickListener;
import com.common.interactive.api.IStarNewsLoginCallback;
import com.zensanor.commonlib.AppContext;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.utils.RouteHelper;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.teltetec.shell.StarNewsInitCallback;
import com.teltetec.shell.StarNewsShell;

import java.util.HashMap;

/*
 * 资讯SDK包装类
 * */
public class StarNewsHelper {

    /**
     * Shared accent colour for the tab indicator, the pull-to-refresh animation and the refresh
     * tip text in setNewsPageSettings.
     */
    public static final String THEME_BLUE = "#2f88fe";
    public static final String CHANNEL_EDITOR_COLOR = "#3088ff";

    public static final int FRAGMENT_TYPE_NEWS = 1;

    public static final String BLUE_LIGHT = "#4996ff";

    /**
     * In Android's #AARRGGBB form the leading 99 is the alpha byte, so the detail-page progress
     * gradient starts as a translucent form of the same blue and ends at BLUE_LIGHT.
     */
    public static final String WEB_PROGRESS_START_COLOR = "#993088ff";
    public static final String WEB_PROGRESS_END_COLOR= BLUE_LIGHT;
    public static final String BLUE_TRANSLUCENT = "#993088ff";

    private static final String TAG = "SdkNewsHelper";
    public static final String ASSET_DETAIL_URL = "wzly2345://planet.light/user/assetDetail";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Handles a tap on the SDK's reading-progress entry and ignores a null context. Logged-in
     * users are routed to the asset detail deep link, and everyone else is sent to the login page.
     * Login is opened with the Application, not the passed context.
     */
    private static void initReadProcessClickListener() {
        StarNewsShell.setReadProcessClickListener(new IShellReadProcessClickListener() {
            @Override
            public void onClick(Context context) {
                if (context != null) {
                    if (LoginServiceHelper.hasLogin()){
                        RouteHelper.routeUrl(ASSET_DETAIL_URL);
                    }else {
                        LoginServiceHelper.pageLogin(AppContext.getApplication(), true, false);
                    }
                }
            }
        });
    }


    /**
     * Clears the shell's user session, the counterpart of login below.
     */
    public static void logout(){
        StarNewsShell.logout();
    }

    /**
     * 基础环境设置
     */
    private static void setDefaultConfig() {
        // The shell reads every value as a string, so the switches are given as "2" or "0" rather
        // than as numbers.
        HashMap<String, String> map = new HashMap<>();
        map.put("hotnewsIconShowSwitch", "2");// 热点按钮关闭
        map.put("suportNightStyle", "2");// 夜间模式关闭
        map.put("noPicStyle", "2");// 无图模式关闭
        map.put("checkPhoneWhenLogin", "0");// 登录过程中如果未绑定手机是否强制绑定手机
        // Sent through the shell's generic doBusiness entry, which takes a route string plus the
        // parameter map.
        StarNewsShell.doBusiness("starnews://starnews/common/config", map);
    }

    /**
     * Any login request raised inside the news SDK opens the host app's login page with the
     * Application context; the Activity it passes is not used.
     */
    public static void registerLoginListener(){
        StarNewsShell.setStarNewsLoginClickListener(new IStarNewsLoginCallback() {
            @Override
            public void loginIn(Activity activity) {
                LoginServiceHelper.pageLogin(AppContext.getApplication(),true,false);
            }
        });

    }

    /**
     * Package-private hook called from the init callback, so the default config is applied only
     * after the shell reports back.
     */
    static void configure(){
        setDefaultConfig();
    }

    /**
     * Each setter only records a value on the settings builder; nothing reaches the news pages
     * until the final build() call.
     */
    private static void setNewsPageSettings(Application context) {
        StarNewsShell.getNewsPageSetings(context)
                .setChannelTabHeight(40)// 设置频道TabBar高度
                .setChannelSelectTextSize(17)// 设置频道Title选中时文字大小
                .setChannelUnSelectColor("#666666")// 设置频道Title非选中时文字颜色
                .setChannelUnSelectTextSize(17)// 设置频道Title非选中时文字大小
                .setChannelTitleBold(true)// 设置频道选中是否加粗显示
                .setIsAddNewsListStatusHeight(true)// 设置频道列表是否需要占位statusbar，false不占位
                .setmIsShowMobileDataUsageWarnDialog(true)// 设置是否展示移动网络流量警告
                .setmIsShowTabLinePagerIndicator(true)// 设置是否显示频道底部指示器
                .setChannelSelectColor("#222222")// 设置频道Title选中时文字颜色
                .setmTabLinePagerIndicatorColor(THEME_BLUE)// 设置tab指示器颜色
                .setNewsRefreshColor(THEME_BLUE)// 设置新闻下拉刷新动画进度条颜色
                .setWebProgressStartColor(WEB_PROGRESS_START_COLOR)// 设置新闻详情页加载进度条开始渐变色（左侧）
                .setWebProgressEndColor(WEB_PROGRESS_END_COLOR)// 设置新闻详情页加载进度条结束渐变色（右侧）
                .setNewsRefreshTipTextColor(THEME_BLUE)// 设置新闻刷新提示语字体颜色
                .setChannelManagerEditorBtnColor(CHANNEL_EDITOR_COLOR)// 频道管理页面编辑按钮颜色
                .setChannelManagerCompleteBtnColor(CHANNEL_EDITOR_COLOR)// 频道管理页面完成按钮颜色
                .setChannelManagerCurrItemColor(CHANNEL_EDITOR_COLOR)// 频道管理页面当前频道颜色
                .setWebProgressStartColor(WEB_PROGRESS_START_COLOR)// 设置新闻详情页加载进度条开始渐变色（左侧）
                .setWebProgressEndColor(WEB_PROGRESS_END_COLOR)// 设置新闻详情页加载进度条结束渐变色（右侧）
                .build();
    }

    public static void init(Application application) {
        // Must run first: the resource lookups below all fetch the Application through
        // AppContext.getApplication().
        AppContext.init(application, true);
        Logger.t(TAG).d("init StarNews");

        // Stays 0 when the resource is not a valid integer. For example, "abc" throws
        // NumberFormatException, the trace is printed, and the shell is started with media id 0.
        int mediaId = 0;
        try {
            mediaId = Integer.parseInt(ResourceUtils.getString(AppContext.getApplication(), R.string.newsfeed_appKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments in order: the Application, the parsed media id, the build channel, the update
        // app key, and the host app name passed twice.
        StarNewsShell.init(
                application,
                mediaId,
                ChannelUtils.getChannel(),
                ResourceUtils.getString(AppContext.getApplication(), R.string.update_app_key),
                ResourceUtils.getString(AppContext.getApplication(), R.string.newsfeed_hostAppName),
                ResourceUtils.getString(AppContext.getApplication(), R.string.newsfeed_hostAppName),
                new StarNewsInitCallback() {
                    @Override
                    public void onInitResult(boolean initSuccess) {
                        // configure and registerLoginListener run for both true and false results,
                        // so the config and listener are set even after a failed init.
                        Logger.t(TAG).d("StarNewsShell init result: " + initSuccess);
                        configure();
                        registerLoginListener();
                    }
                });

        // The default media id is passed as the raw resource string and comes from a different
        // resource than the integer parsed above.
        StarNewsShell.setDefaultMediaId(ResourceUtils.getString(AppContext.getApplication(), R.string.newsfeed_mediaId));
        StarNewsShell.setDebug(false);

        // Restores the SDK session at startup for a user already logged in on the host side, using
        // the phone and cookie uid held by SessionManager.
        if (LoginServiceHelper.hasLogin()){
            login(SessionManager.getInstance().getLoginPhone(),SessionManager.getInstance().getCookieUid());
        }

        // Both calls run right after StarNewsShell.init returns, without waiting for its callback.
        initReadProcessClickListener();
        setNewsPageSettings(application);
    }

    public static void login(String loginPhone, String cookieUid) {
        StarNewsShell.login(loginPhone, cookieUid);
    }

    /**
     * Builds the feed page with the newsfeed_mediaId resource, empty strings for the two middle
     * arguments, and FRAGMENT_TYPE_NEWS (1) as the page type.
     */
    public static ContainerFragment getNewsFragment() {
        return StarNewsShell.getNewsFragment(ResourceUtils.getString(AppContext.getApplication(), R.string.newsfeed_mediaId),
                "", "", FRAGMENT_TYPE_NEWS);
    }

}
