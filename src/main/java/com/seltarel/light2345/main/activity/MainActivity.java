/*
 * Hosts the app's main screen: a bottom tab bar whose pages are fragments kept in one container,
 * each created on first display and then hidden or shown. Startup parses a routing request from
 * the launch intent, builds the presenters and the tab listener, restores any saved fragment, and
 * loads the cloud tab configuration. When that configuration arrives, the tab controller is
 * refilled and a tab is selected. After that comes either a wrapper-app upgrade dialog or the
 * patch and update check. The fields currentFragment, currentTabType, currentSubIndex and tabExtra
 * carry the selection and the pending routing state between the tab listener, event subscribers,
 * back handling and memory trimming.
 */
package com.seltarel.light2345.main.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.ad.helper.AdConfigRequest;
import com.seltarel.light2345.apm_memory.ApmMemoryManager;
import com.seltarel.light2345.apm_memory.report.ApmReporter;
import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.event.InviteEvent;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.hotpatch.MagicianUpdateHelper;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.service.HomeServiceHelper;
import com.seltarel.light2345.baseservice.service.ImServiceHelper;
import com.seltarel.light2345.baseservice.service.LoginServiceHelper;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.UmengStatistics;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.service.IImService;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.BackHandlerUtil;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.LifecycleHandler;
import com.seltarel.light2345.baseservice.utils.LaunchSpeedUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.PackageUtils;
import com.seltarel.light2345.baseservice.utils.RateLimiter;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.utils.performance.DevicePerformanceLevel;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.calendar.CalendarHelper;
import com.seltarel.light2345.clipboard.ClipboardMonitor;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.cloud.bean.CloudConfig;
import com.seltarel.light2345.cloud.bean.CoatPackageUpgradeInfo;
import com.seltarel.light2345.cloud.bean.MainTabModel;
import com.seltarel.light2345.download.DownloadSourceTracker;
import com.seltarel.light2345.event.FetchConfigSuccessEvent;
import com.seltarel.light2345.event.InstalledEvent;
import com.seltarel.light2345.event.MainTabVisibilityEvent;
import com.seltarel.light2345.event.ShowBubbleEvent;
import com.seltarel.light2345.event.UpgradeDismissEvent;
import com.seltarel.light2345.growth.callback.IGrowthCallBack;
import com.seltarel.light2345.growth.presenter.GrowthPresenter;
import com.seltarel.light2345.growthmanager.GrowthPresenterFactory;
import com.seltarel.light2345.guide.GuideWindowManager;
import com.seltarel.light2345.lottie.LottieDownloadHelper;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.bean.ImSecondTabEvent;
import com.seltarel.light2345.main.bean.InsertScreenConfig;
import com.seltarel.light2345.main.bean.MainBubble;
import com.seltarel.light2345.main.bean.MainTabExtra;
import com.seltarel.light2345.main.bean.SquareExtra;
import com.seltarel.light2345.main.bean.WebConfigExtra;
import com.seltarel.light2345.main.config.ConfigHelper;
import com.seltarel.light2345.main.dialog.MainDialogManager;
import com.seltarel.light2345.main.exit.ExitAppDialog;
import com.seltarel.light2345.main.exit.ExitHintPresenterImpl;
import com.seltarel.light2345.main.exit.IExitHintPresenter;
import com.seltarel.light2345.main.exit.OnExitBackClickListener;
import com.seltarel.light2345.main.feature.back.IMainBackPresenter;
import com.seltarel.light2345.main.feature.back.MainBackPresenter;
import com.seltarel.light2345.main.firstinstall.FirstInstallHelper;
import com.seltarel.light2345.main.fragment.GeneralWebViewFragment;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.fragment.SocialFragment;
import com.seltarel.light2345.main.fragment.SquareFragment;
import com.seltarel.light2345.main.fragment.UserFragment;
import com.seltarel.light2345.main.guide.bubble.NavBubblePopup;
import com.seltarel.light2345.main.guide.view.PrivacyGuideDialog;
import com.seltarel.light2345.main.helper.MainViewModel;
import com.seltarel.light2345.main.home.coat.CoatUpgradeManager;
import com.seltarel.light2345.main.home.windowqueue.WindowQueue;
import com.seltarel.light2345.main.innernotice.InnerNoticeHelper;
import com.seltarel.light2345.main.install.AppInstallTaskService;
import com.seltarel.light2345.main.interfacz.AbstractMainTabFragment;
import com.seltarel.light2345.main.interfacz.IJumpCallback;
import com.seltarel.light2345.main.notify.NotificationGuideManager;
import com.seltarel.light2345.main.notify.NotificationPresenter;
import com.seltarel.light2345.main.screenad.IInsertScreenAdPresenter;
import com.seltarel.light2345.main.screenad.IInsertScreenAdStatistics;
import com.seltarel.light2345.main.screenad.InsertScreenAdPresenter;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.seltarel.light2345.main.tab.FragmentTagUtil;
import com.seltarel.light2345.main.tab.MainTabsHelper;
import com.seltarel.light2345.news.StarNewsHelper;
import com.seltarel.light2345.permission.DynamicPermissionHelper;
import com.seltarel.light2345.receiver.AppInstallReceiver;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.sdk.GameZoneSdkHelper;
import com.seltarel.light2345.sdk.MobAdsSdkHelper;
import com.seltarel.light2345.sdk.UpgradeHelper;
import com.seltarel.light2345.utils.CommonApm;
import com.seltarel.light2345.utils.LaunchApm;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.DraggableFrameLayout;
import com.seltarel.light2345.view.tab.UiTabLayout;
import com.seltarel.light2345.webview.interfaces.IMainWebView;
import com.teltetec.pluginsdk.plugin.delegate.ContainerFragment;
import com.telnelor.ui.emptyview.UIEmptyView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;
import popup.manager.core.base.view.BubbleGuidePopup;

/**
 * Activity reachable through the router path shown; besides the base activity hooks it implements
 * the jump, web view and growth callbacks, which let fragments and presenters reach the popup
 * manager, the tab icons and this activity.
 */
@Route(path = "/main/activity")
public class MainActivity extends BaseActivity implements IJumpCallback, IMainWebView, IGrowthCallBack {

    /**
     * Sentinel meaning "no unique tag"; handleTabExtra compares both uniqueTag and tab of the
     * routing request against it to pick the routing branch.
     */
    public static final int noUniqueTag = -1;

    /**
     * 退出app的时间间隔
     */
    private static final long exitIntervalMillis = 2500;
    // 当前选中的 tab 类型
    public static int currentTabType;

    @BindView(R.id.tab)
    UiTabLayout mTabLayout;
    @BindView(R.id.tabContainer)
    DraggableFrameLayout mContentContainer;
    @BindView(R.id.ll_content)
    View mContentLayout; // 主界面的内容布局
    /**
     * Shown instead of mContentLayout by showContentOrError when the config is missing or fails; a
     * full-screen click on it retries loading, as set up in initTabs.
     */
    @BindView(R.id.fl_network_error)
    UIEmptyView mNetworkErrorLayout;
    /**
     * Placeholder under the tab bar; setTabVisibility always gives it the same visibility as
     * mTabLayout so the layout keeps its spacing in step with the bar.
     */
    @BindView(R.id.view_placeholder)
    View mPlachHolderView;

    private static final String logTag = "MainActivity";
    private static final String exitAppExtra = "exit_app";

    /**
     * Owns the tab models and converts between tabs, keys (built from type and unique tag) and
     * positions; created in initTabs, so methods using it must run after initViews.
     */
    private MainTabsHelper tabController;
    /**
     * Kept so onDestroy can remove the same watcher that registerMessageWatcher added to the IM
     * service.
     */
    private IImService.MessageUnreadWatcher messageUnreadWatcher;
    /**
     * Only one nav bubble is tracked; showTabBubble dismisses the previous one before building a
     * new one, and onDestroy dismisses whatever is left.
     */
    private NavBubblePopup bubbleGuideView;
    /**
     * Pending routing request, set from the launch intent, from onNewIntent or from a router
     * event. handleTabExtra consumes it, and the one-shot fields mXqFeatBack and gameExtra are
     * blanked after use so they act only once.
     */
    private MainTabExtra tabExtra;


    private IInsertScreenAdPresenter insertScreenAdPresenter;
    private IExitHintPresenter exitHintPresenter;
    private IMainBackPresenter backPresenter;
    /**
     * Created in initViews but rebuilt lazily by getPopupViewManager, so callers that run before
     * initViews still get a manager.
     */
    private PopupViewManager popupViewManager;

    /**
     * Time of the last back press that showed the exit hint; onBackExit compares against it to
     * detect the second press within exitIntervalMillis.
     */
    private long lastBackPressTime = 0;
    /**
     * Unique tag of the displayed tab; with currentTabType it rebuilds the current fragment key in
     * applyCloudConfig and removeStaleFragments.
     */
    private int currentSubIndex;
    private AppInstallReceiver installReceiver;
    /**
     * Set in handleHistoryIntent before super.onCreate; it makes shouldSkipOnCreate return true
     * and makes onDestroy skip cleanup for an instance that finished right away.
     */
    private boolean fromHistory;
    /**
     * Tab selected while the window queue was available; dealShowBubbleEvent shows its bubble once
     * the growth popup reports status 2, then clears it.
     */
    private MainTabModel pendingBubbleTab;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private FragmentTagUtil tabTagHelper;
    /**
     * Two-slot timestamp buffer handed to RateLimiter.checkThenRecord, which throttles the
     * stale-fragment cleanup in onTrimMemory to one pass per 15 seconds.
     */
    private long[] trimMemoryTimes = new long[2]; // 内存清理上报的时间戳
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener;
    /**
     * Main-looper handler used only to delay scrolling the news container to a channel in
     * handleTabExtra.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected boolean isPageTraceEnabled() {
        return false;
    }


    /**
     * Lets the base activity skip its normal creation work when handleHistoryIntent has already
     * decided to finish this instance.
     */
    @Override
    protected boolean shouldSkipOnCreate() {
        return fromHistory;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate so fromHistory is already set when the base class asks
        // shouldSkipOnCreate.
        handleHistoryIntent();
        super.onCreate(savedInstanceState);
        LaunchSpeedUtils.reportLaunchToMain();
        LaunchApm.recordMainDisplay();
        // The listener is kept in a field because onDestroy must remove this exact instance from
        // ClipboardMonitor.
        clipboardListener = ClipboardMonitor.createClipboardListener();
        ClipboardMonitor.addClipboardListener(clipboardListener);
        // The router extra is stored under a key supplied by ArouterHelper.getAppSecret; the
        // parsed MainTabExtra is later consumed by handleIntentRoute.
        if (getIntent() != null) {
            tabExtra = RouteHelper.parseMainTabExtra(getIntent().getStringExtra(ArouterHelper.getAppSecret()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Presenters and managers are created first because the tab listener, back handling and
        // routing below call into them.
        fragmentManager = getSupportFragmentManager();
        popupViewManager = new PopupViewManager();
        insertScreenAdPresenter = new InsertScreenAdPresenter(this);
        exitHintPresenter = new ExitHintPresenterImpl();
        backPresenter = new MainBackPresenter();
        EventBusUtils.registerIfNotRegistered(this);
        registerInstallReceiver();
        // initTabs must come before restoreTabState, which reads tabController and tabTagHelper to
        // rebuild the saved fragment.
        initTabs();
        restoreTabState(savedInstanceState);
        MainDialogManager.loadMainTaskInfo(popupViewManager); // 启动时加载任务弹窗
        // A launch intent carrying the exit flag finishes the activity right after setup, while
        // routing below still runs.
        handleExitIntent(getIntent()); // 处理退出的intent
        handleIntentRoute();
        // 初始化配置和服务
        initAppServices();
        // 显示隐私指引
        showPrivacyGuideDialog();
        // 注册消息监听器
        registerMessageWatcher();
        // Deferred work runs once, when the main message queue first goes idle; returning false
        // removes the handler so none of it repeats.
        Looper.myQueue().addIdleHandler(() -> {
            ConfigHelper.fetchConfigList(this);
            AdConfigRequest.fetchOpenScreenAdConfig();
            DynamicPermissionHelper.clearPlanetLightCache(this);
            clearMarketInstallFlag();
            preDownloadExitHint();
            reportDeviceInfo();
            return false;
        });
    }


    /**
     * 初始化 Tab 控件
     */
    private void initTabs() {
        tabController = new MainTabsHelper(mTabLayout);
        tabTagHelper = new FragmentTagUtil();
        // Tab callbacks: shouldSelectTab performs the fragment switch, onTabSelected then updates
        // tab decorations and bubbles, and onTabUnselected restores the text of refreshable tabs.
        mTabLayout.setTabSelectedListener(new UiTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(UiTabLayout.Tab tab, boolean isReselect) {
                // Tabs whose tag is not a String key cannot be mapped to a MainTabModel and are
                // ignored.
                if (tab == null || !(tab.tag instanceof String)) {
                    return;
                }
                String key = (String) tab.tag;
                MainTabModel tabModel = tabController.getModelByKey(key);
                if (tabModel == null) {
                    return;
                }
                // The tab is remembered for a bubble only when no window queue exists or it is
                // free; dealShowBubbleEvent shows it later.
                WindowQueue queue = WindowQueue.from(MainActivity.this);
                if (queue == null || queue.isAvailable()) {
                    pendingBubbleTab = tabModel;
                }
                int type = tabModel.getType();
                // Selecting any tab other than type 0 asks the growth presenter to load its
                // dialogs again.
                if (type != 0) {
                    showGrowthPopup();
                }
                // Type 3 tabs get no red-point handling; type 8 is fully refreshed instead; other
                // tabs refresh their red point only when the model says one is shown.
                if (type != 3) {
                    if (type == 8) {
                        tabController.refreshTab(tabModel);
                    } else if (tabModel.showRedPoint()) {
                        tabController.updateRedPoint(tabModel);
                    }
                }

                // Refreshable tabs switch to their selected text and send a click event carrying
                // the custom text and key.
                if (tabModel.isRefreshEnable()) {
                    tabController.updateTabText(true, tabModel);
                    EventTracker.track("", tabModel.customText, (String) tab.tag, null, "", null);
                }
            }

            @Override
            public boolean shouldSelectTab(UiTabLayout.Tab tab) {
                // 如果tab和之前选择的 tab一样
                UiTabLayout.Tab lastSelectedTab = mTabLayout.getLastSelectedTab();
                // Reselecting the current tab does not switch fragments: the fragment is told it
                // was shown again and refreshable tabs start the icon rotation, then the selection
                // is accepted.
                if (lastSelectedTab == tab) {
                    if (currentFragment instanceof AbstractMainTabFragment) {
                        ((AbstractMainTabFragment) currentFragment).onTabShown();
                    }
                    MainTabModel tabModel = tabController.getModelByTab(tab);
                    if (tabModel != null && tabModel.isRefreshEnable()) {
                        EventTracker.track("", tabModel.customText, tab.tag instanceof String ? (String) tab.tag : "", null, "", null);
                        tabController.startIconRotation(tab);
                    }
                    return true;
                }
                // 清除之前的点击动画
                if (lastSelectedTab != null) {
                    MainTabModel tabModel = tabController.getModelByTab(lastSelectedTab);
                    if (tabModel != null) {
                        if (tabModel.getType() == 0 && currentFragment instanceof HomeFragment) {
                            if (((HomeFragment) currentFragment).isFixedTop()) {
                                // 首页置顶时隐藏红点
                                tabController.hideRedDot();
                            }
                        }
                        if (tabModel.isRefreshEnable()) {
                            tabController.clearIconAnimation(lastSelectedTab);
                        }
                    }
                }
                if (tab != null && tab.tag instanceof String) {
                    String key = (String) tab.tag;
                    MainTabModel tabModel = tabController.getModelByKey(key);
                    if (tabModel != null) {
                        // The fragment switch happens here, before the tab is marked selected;
                        // shouldSelectTab still returns true when switchToTab fails for an unknown
                        // type.
                        switchToTab(tabModel.getType(), tabModel.getUniqueTag());
                        reportTabShow(tabModel, key);
                        // switchToTab has already updated currentTabType, so the APM page keyed by
                        // this context's hash gets the new tab type and state 1; memory sampling
                        // then restarts with a 4000 ms interval.
                        if (ApmMemoryManager.getInstance().isEnabled()) {
                            ApmMemoryManager.obtainPage(context.hashCode(), currentTabType)
                                    .setApmState(1);
                            ApmMemoryManager.getInstance().startScreenMemoryRepeat(4000L, 2);
                        }
                    }
                    return true;
                }
                // Reached only for a null tab or one without a String tag; the decision is left to
                // the listener's default.
                return super.shouldSelectTab(tab);
            }

            @Override
            public void onTabUnselected(UiTabLayout.Tab tab) {
                MainTabModel tabModel = tabController.getModelByTab(tab);
                if (tabModel != null && tabModel.isRefreshEnable()) {
                    tabController.updateTabText(false, tabModel);
                }

            }

        });
        // Retry after a config failure: the shared config helper is reset and the load repeated;
        // loadCloudConfig reuses a cached result only while its response code is 200.
        mNetworkErrorLayout.setOnFullScreenClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoadingDialog();
                CloudConfigHelper.getInstance().reset();
                loadCloudConfig();
            }
        });
    }


    /**
     * 加载指引
     */
    private void loadGuideInfo() {
        MainApi.trackTag("guideInfo");
        // On success the guide window data is stored in its singleton and its Lottie files are
        // preloaded; errors are ignored, leaving any earlier guide data in place.
        MainApi.getGuideWindow("com.eg.android.AlipayGphone", new BaseCallback<GuideWindowData>() {
            @Override
            public void onSuccess(GuideWindowData data) {
                GuideWindowManager.getInstance().setGuideWindowData(data);
                LottieDownloadHelper.preloadGuideLotties(data);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /**
     * 退出 APP
     */
    private void exitApp() {
        // Finishes first; when a hot-patch restart is pending, the restart is posted 200 ms later
        // so it runs after finish has been processed.
        finish();
        if (MagicianUpdateHelper.isRestartPending()) {
            postRunnable(MagicianUpdateHelper::restartAfterReport, 200L);
        }
    }

    private void startNotificationPresenter() {
        // The presenter is not kept: it is resumed once and fetches the notification guide config.
        NotificationPresenter presenter = new NotificationPresenter();
        presenter.onResume();
        presenter.fetchGuideConfig();
    }


    private void showPrivacyGuideDialog() {
        // Removes the old flag key, then uses the "_720" flag so the dialog appears at most once
        // per install.
        CacheUtil.remove(CacheUtil.getMainKeepMmkv(), "key_privacy_guide_dialog");
        if (CacheUtil.getBoolean(CacheUtil.getMainKeepMmkv(), "key_privacy_guide_dialog_720", false)) {
            return;
        }
        PlanetUser user = SessionManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // New users and first installs are marked as already shown without seeing the dialog; only
        // existing users upgrading reach the dialog.
        if (user.isNewUser()) {
            CacheUtil.putBoolean(CacheUtil.getMainKeepMmkv(), "key_privacy_guide_dialog_720", true);
            return;
        }
        if (PackageUtils.isFirstInstalled(this)) {
            CacheUtil.putBoolean(CacheUtil.getMainKeepMmkv(), "key_privacy_guide_dialog_720", true);
            return;
        }

        PrivacyGuideDialog guideDialog = new PrivacyGuideDialog(this);
        guideDialog.setCancelable(true);
        guideDialog.setCanceledOnTouchOutside(true);
        // The flag is written in the show listener, so a dialog that was queued but never
        // displayed is offered again on a later launch.
        guideDialog.setOnShowListener(dialog -> CacheUtil.putBoolean(CacheUtil.getMainKeepMmkv(), "key_privacy_guide_dialog_720", true));
        WindowLayer windowLayer = new WindowLayer(this, guideDialog);
        // Priority 3000 is above the 2000 used for the exit dialog and tab bubbles, so the popup
        // manager can order this dialog first.
        PopupView popupView = new PopupView.PopupViewBuilder()
                .setLayer(windowLayer)
                .setPriority(3000)
                .build();
        PopupViewManager popupViewManager = getPopupViewManager();
        if (popupViewManager != null) {
            popupViewManager.addPopup(popupView);
        }
    }
    /**
     * 获取当前选中的tab的索引，没有时返回 -1
     */
    private int getCurrentTabIndex() {
        // Returns the position of the last selected tab's tag in the layout; callers add 1 to
        // report a 1-based position.
        if (mTabLayout == null) {
            return -1;
        }
        UiTabLayout.Tab tab = mTabLayout.getLastSelectedTab();
        if (tab != null) {
            return mTabLayout.indexOfTag(tab.tag);
        }
        return -1;
    }

    /**
     * 上报 tab 点击统计
     * @param tabType int
     */
    private void reportTabClick(int tabType) {
        UiTabLayout.Tab tab = mTabLayout.getLastSelectedTab();
        String sid = null;
        if (tab != null) {
            // The cast assumes a String tag, which holds for tabs built by MainTabsHelper; the
            // tab's sid goes with the event when its model is found.
            String key = (String) tab.tag;
            MainTabModel model = tabController.getModelByKey(key);
            if (model != null) {
                sid = model.getSid();
            }
        }

        WlbStatisticsHelper.sendPropEvent(
                AppContextHolder.getApplication2(),
                "tab",
                "",
                "",
                String.valueOf(tabType),
                sid);

        // Types 4, 6 and 9 all share the square fragment in showTabFragment and send a second
        // event with the same sid.
        if (tabType == 4 || tabType == 6 || tabType == 9) {
            WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "tab",
                    "",
                    "",
                    "",
                    sid);
        }
    }

    /**
     * 加载 Tab 配置
     */
    private void loadCloudConfig() {
        // With no network the loading dialog is closed, a toast is shown and the error layout
        // replaces the content; no request is made.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            dismissLoadingDialog();
            showShortToast("");
            showContentOrError(true);
            return;
        }
        // 如果有缓存数据则直接使用
        if (CloudConfigHelper.getInstance().getResponseCode() == 200) {
            CloudConfig config = CloudConfigHelper.getInstance().getConfig();
            applyCloudConfig(CloudConfigHelper.getInstance().getResponseCode(), config);
        } else {
            showLoadingDialog();
            MainApi.trackTag("infoStreamSwitch");
            CloudConfigHelper.getInstance().requestConfig("", (code, config) -> {
                applyCloudConfig(code, (CloudConfig) config);
            });
        }
    }

    /**
     * 根据 cloudConfig 刷新 Tab 相关显示内容
     * @param code int
     * @param config CloudConfig
     */
    private void applyCloudConfig(int code, CloudConfig config) {
        // Success needs a live context, code 200 and a non-null config; anything else shows the
        // error layout, whose click handler retries.
        dismissLoadingDialog();
        if (AppContextHolder.isContextSafe(this) && code == 200 && config != null) {
            showContentOrError(false);
            if (config.isCalendarRemindOpen()) {
                CalendarHelper.refreshSchedules();
            }
            exitHintPresenter.preDownloadExitHintImg(context);
            // Tabs are rebuilt from the new list; with no fragment yet the configured default is
            // shown, otherwise the previous type and tag key is selected again.
            tabController.refreshTabs(this, config.getMainTabList());
            if (currentFragment == null) {
                selectDefaultTab();
            } else {
                tabController.selectTabByKey(MainTabsHelper.buildTabKey(currentTabType, currentSubIndex));
            }
            // Slot 11 of the window queue is held for the wrapper-app upgrade. If the upgrade is
            // shown, showCoatUpgrade releases the slot on dismiss and runs the patch check; if
            // not, the slot is released and the check runs now.
            WindowQueue windowQueue = WindowQueue.from(this);
            if (windowQueue != null && windowQueue.isAvailable() && config.getCoatPackageUpgradeInfo() != null && CoatUpgradeManager.isUpgradeEnabled(config.getCoatPackageUpgradeInfo())) {
                // 外套app升级
                showCoatUpgrade(this, config.getCoatPackageUpgradeInfo());
            } else {
                if (windowQueue != null) {
                    windowQueue.release(11);
                }
                initPatchAndSdk();
            }
            reportSid(config.getStatId());
        } else {
            showContentOrError(true);
        }
    }

    /**
     * 间隔时间内再次返回则退出 APP，否则提示并展示退出广告或弹窗
     */
    private void onBackExit() {
        // Example: a first press at 10000 ms gives 10000 - 0 > 2500, so the hint shows and 10000
        // is stored; a second press at 11500 gives 1500, which exits; a press at 13000 instead
        // gives 3000, which shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > exitIntervalMillis) {
            showShortToast(R.string.exit_app_hint);
            lastBackPressTime = System.currentTimeMillis();
            // 展示插屏广告
            showExitAdOrPopup();
        } else {
            exitApp();
        }
    }

    private void showExitAdOrPopup() {
        InsertScreenConfig config = InsertScreenHelper.getConfig();
        // Nothing is shown without an insert-screen config or with exit ads disabled. Type 1 shows
        // an insert-screen ad with no fragment key, type 2 queues an exit dialog whose button
        // exits, and other types show nothing.
        if (config == null || !config.adExitAppEnable) {
            return;
        }
        if (config.adExitAppType == 1) {
            showInsertScreenAd(null);
        } else if (config.adExitAppType == 2) {
            PopupViewManager manager = getPopupViewManager();
            ExitAppDialog dialog = new ExitAppDialog(this, v -> exitApp());
            WindowLayer windowLayer = new WindowLayer(this, dialog);
            manager.addPopup(new PopupView.PopupViewBuilder()
                    .setLayer(windowLayer)
                    .setPriority(2000)
                    .build());
        }
    }


    /**
     * 根据指定的 tabType 获取对应的 Tab
     * @param tabType int
     * @return 如果有，返回 Tab，否则返回 null
     */
    public UiTabLayout.Tab getTabItem(int tabType) {
        // Returns null before initTabs has created the controller.
        return tabController == null ? null : tabController.findTabByType(tabType);
    }

    /**
     * 通知页面修改tab图标状态
     * @param tabType 哪个tab
     * @param showRedPoint 是否显示红点标示
     */
    @Override
    public void changeNewsAndHomeTabIcon(int tabType, boolean showRedPoint) {
        // Passes the request to the tab controller, which changes the selected tab icon for the
        // given type.
        tabController.setSelectedTabIcon(tabType, showRedPoint);
    }


    /**
     * 1.准备页面切换，将之前的页面隐藏
     * 2.显示新的页面
     * 3.页面切换完成后，做一些其他的统计工作
     * @param tabType
     * @param subType
     * @param originUrl 原url
     * @return
     */
    private boolean showTabFragment(int tabType, int subType, String originUrl) {
        // A fragment found under the built tag was created earlier and is reused; otherwise the
        // switch below builds one according to tabType.
        String fragmentKey = MainTabsHelper.buildTabKey(tabType, subType);
        Fragment fragment = fragmentManager.findFragmentByTag(tabTagHelper.buildFragmentTag(fragmentKey));
        String tabExtraJson = null;
        boolean syncState = false;
        if (fragment == null) {
            switch (tabType) {
                case 0:
                    fragment = new HomeFragment();
                    syncState = true;
                    break;
                case 1:
                // Types 1 and 2 show a web fragment with the model's URL. Without a model nothing
                // is added, the back presenter is removed, and the tab's H5 page is opened through
                // the deep-link launcher. syncState stays false, so currentTabType is unchanged.
                case 2: {
                    MainTabModel model = tabController.getModelByTypeAndTag(tabType, subType);
                    if (model != null) {
                        fragment = GeneralWebViewFragment.newInstance(tabType, model.getPageUrl(), model.getTitle(), true);
                        syncState = true;
                    } else {
                        removeBackPresenter();
                        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                            .setContext(context).setPath(getTabApiParam(tabType))
                            .build());
                    }
                    break;
                }
                // syncState is set even when the model is missing and no fragment is built, so the
                // recorded tab type still changes to 3.
                case 3: {
                    MainTabModel model = tabController.getModelByTypeAndTag(tabType, subType);
                    if (model != null) {
                        fragment = UserFragment.newInstance(model.getPageUrl());
                    }
                    syncState = true;
                    break;
                }
                // Types 4, 6 and 9 share one square fragment stored under the type-9 key;
                // overwriting fragmentKey makes the tag, the tab selection and the ad key all use
                // type 9.
                case 4:
                case 6:
                case 9:
                    fragmentKey = MainTabsHelper.buildTabKey(9, subType);
                    fragment = createSquareFragment(tabType, subType, originUrl, fragmentKey);
                    syncState = true;
                    break;
                case 5: {
                    MainTabModel model = tabController.getModelByTypeAndTag(tabType, subType);
                    if (model != null) {
                        String url = model.getPageUrl();
                        String title = model.getTitle();
                        WebConfigExtra extra = JsonUtils.parseObject(model.tabExtra, WebConfigExtra.class);
                        // The title bar is shown unless the tab's extra JSON parses and turns it
                        // off; the raw JSON is kept for the status bar decision below.
                        boolean showTitle = extra != null ? extra.showTitle : true;
                        tabExtraJson = model.tabExtra;
                        fragment = GeneralWebViewFragment.newInstance(tabType, url, title, subType, showTitle);
                    }
                    syncState = true;
                    break;
                }
                case 7: {
                    MainTabModel model = tabController.getModelByTypeAndTag(tabType, subType);
                    if (model != null) {
                        tabExtraJson = model.tabExtra;
                        String url = model.getPageUrl();
                        // Any gameExtra from the pending routing request goes into the game entry
                        // URL once and is then blanked, so later switches to this tab don't repeat
                        // it.
                        fragment = GameZoneSdkHelper.openFragment(GameZoneSdkHelper.buildEntryUrl(url, tabExtra != null ? tabExtra.gameExtra : ""), new PageConfig());
                        if (tabExtra != null) {
                            tabExtra.gameExtra = "";
                        }
                        CommonApm.recordEvent(2, "start_time");
                    }
                    syncState = true;
                    break;
                }
                case 8:
                    // originUrl carries the social sub-tab index as text and is converted by
                    // StringNumberUtils.parseInteger before creating the fragment.
                    fragment = SocialFragment.newInstance(StringNumberUtils.parseInteger(originUrl).intValue());
                    syncState = true;
                    break;
                case 10:
                    fragment = StarNewsHelper.getNewsFragment();
                    syncState = true;
                    break;
                // An unknown type clears the pending back feature and falls back to the default
                // tab, returning false.
                default:
                    if (tabExtra != null) {
                        tabExtra.mXqFeatBack = null;
                    }
                    selectDefaultTab();
                    return false;
            }
        } else {
            // 之前显示过的Fragment
            switch (tabType) {
                case 4:
                case 6:
                case 9:
                    fragmentKey = MainTabsHelper.buildTabKey(9, subType);
                    fragment = createSquareFragment(tabType, subType, originUrl, fragmentKey);
                    break;
                case 5:
                case 7:
                    MainTabModel model = tabController.getModelByTypeAndTag(tabType, subType);
                    if (model != null) {
                        tabExtraJson = model.tabExtra;
                    }
                    if (tabExtra != null) {
                        GameZoneSdkHelper.notifyRouterExtra(tabExtra.gameExtra);
                        tabExtra.gameExtra = "";
                    }
                    break;
                case 8:
                    if (!TextUtils.isEmpty(originUrl)) {
                        EventBusUtils.post(new ImSecondTabEvent(StringNumberUtils.parseInteger(originUrl)));
                    }
                    break;
                default:
                    break;
            }
            syncState = true;
        }
        // Runs only when the target differs from the shown fragment: the old one is hidden, the
        // new one shown or added under its tag. commitAllowingStateLoss avoids the exception a
        // commit would raise after onSaveInstanceState.
        if (fragment != null && currentFragment != fragment) {
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    transaction.hide(currentFragment);
                }
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_content, fragment, tabTagHelper.buildFragmentTag(fragmentKey));
                }
                transaction.commitAllowingStateLoss();
                onFragmentSwitched(currentFragment, fragment, fragmentKey);
                // currentFragment changes only after a successful commit; if the transaction
                // throws, the old fragment stays recorded, but the tab is still selected and the
                // click reported.
                currentFragment = fragment;
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            tabController.selectTabByKey(fragmentKey);
            reportTabClick(tabType);
        }
        if (syncState) {
            // Applies the pending back-feature JSON, which triggerFeatBack then clears, so it
            // affects only the first switch that reaches here.
            triggerFeatBack();
        }

        if (syncState) {
            currentTabType = tabType;
            currentSubIndex = subType;
            // The status bar is left alone while the new tab fragment reports that it is loading
            // data; otherwise it follows isDarkColorTab, with the third argument true for every
            // tab except home.
            boolean isLoadingData = (currentFragment instanceof AbstractMainTabFragment)
                    && ((AbstractMainTabFragment) currentFragment).isLoadingData();
            if (!isLoadingData) {
                boolean isDarkColorTab = isDarkColorTab(tabType, tabExtraJson);
                StatusBarUtil.applyStatusBar(this, isDarkColorTab, currentTabType != 0, -1);
            }
        }
        return true;
    }

    //需要"深色状态栏"的tab
    private boolean isDarkColorTab(int tabType, String tabExtra) {
        // Only web (5) and game (7) tabs can ask for a dark status bar; for example, a type 5 tab
        // whose extra JSON parses with isDarkColor true returns true, while a missing or
        // unparseable extra returns false.
        if (tabType != 5 && tabType != 7) {
            return false;
        }
        WebConfigExtra extra = com.seltarel.light2345.baseservice.utils.JsonUtils.parseObject(tabExtra, WebConfigExtra.class);
        return extra != null && extra.isDarkColor();
    }

    /**
     * 创建星球Fragment
     * @param tabType
     * @param subType
     * @param originUrl
     * @param tag
     * @return
     */
    private Fragment createSquareFragment(int tabType, int subType, String originUrl, String tag) {
        // The model is always looked up as type 9 because every square variant shares it; without
        // a model the existing fragment, possibly null, is returned unchanged.
        Fragment fragment = fragmentManager.findFragmentByTag(tabTagHelper.buildFragmentTag(tag));
        SquareExtra squareExtra = new SquareExtra();
        MainTabModel model = tabController.getModelByTypeAndTag(9, subType);
        if (model == null) {
            return fragment;
        }
        if (fragment == null) {
            // A new fragment gets its URL, extras, router text, refresh flag and order type at
            // creation.
            squareExtra.squareUrl = model.getPageUrl();
            squareExtra.newsExtra = model.tabExtra;
            squareExtra.newsRouter = originUrl;
            squareExtra.refresh = model.isRefreshEnable();
            squareExtra.setOrderType(tabType, originUrl, model.getOrderType());
            return SquareFragment.newInstance(squareExtra);
        } else {
            // An existing fragment is not recreated; the new sub index, and for types 4 and 6 the
            // router text, are pushed through the activity-scoped view model for it to observe.
            squareExtra.setSubIndex(tabType, originUrl);
            if (tabType == 6 || tabType == 4) {
                squareExtra.newsRouter = originUrl;
            }
            MainViewModel.getInstance(this).squareExtraData.setValue(squareExtra);
            return fragment;
        }
    }

    /**
     * Fragment 切换监听
     * @param oldFragment Fragment
     * @param newFragment Fragment
     * @param fragmentKey String
     */
    private void onFragmentSwitched(Fragment oldFragment, Fragment newFragment, String fragmentKey) {
        // Every completed switch offers an insert-screen ad keyed by the new fragment key.
        showInsertScreenAd(fragmentKey);
    }

    /**
     * 上报 tab 显示统计
     */
    private void reportTabShow(MainTabModel model, String key) {
        String type = String.valueOf(model.getType());
        // Web tabs (type 5) also send a TAB_5 event with their page URL.
        if (model.getType() == 5) {
            String pageUrl = model.getPageUrl();
            HashMap<String, String> map = new HashMap<>();
            map.put("pageUrl", pageUrl);
            WlbStatisticsHelper.sendEvent(context, "TAB_".concat(type), map);
        }
        // Position is 1-based: a tab at index 2 gives "3" in the tab event and "maintab3" in the
        // browse event.
        String position = String.valueOf(tabController.getTabIndex(key) + 1);
        String sid = model.getSid();
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "tab", "tab", "", type, sid,
                EventTracker.buildExtras(position, model.getText()));
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "browse", "homePage", "click",
                "maintab" + position);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current fragment tag and the last selected extra; restoreTabState reads both
        // back after re-creation.
        if (outState != null && currentFragment != null) {
            outState.putString(tabTagHelper.getCurrentFragmentTagKey(), currentFragment.getTag());
            outState.putString(tabController.getCurrentTabExtraKey(), tabController.getLastSelectedExtra());
        }
    }

    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String lastSelectedKey = tabController.getSelectedKey();
            // Falls back to the tag of the controller's selected key when nothing was saved under
            // the fragment tag key.
            String fragmentTag = savedInstanceState.getString(tabTagHelper.getCurrentFragmentTagKey(),
                    tabTagHelper.buildFragmentTag(lastSelectedKey));
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            // Restores only when the fragment manager has brought the fragment back; since
            // currentFragment is still null, showTabFragment shows it and records it as current.
            if (fragment != null && !TextUtils.isEmpty(fragmentTag)) {
                String lastFragmentType = tabTagHelper.extractFragmentName(fragmentTag);
                Pair<Integer, Integer> pair = tabController.parseTabPosition(lastFragmentType);
                String lastExtra = savedInstanceState.getString(tabController.getCurrentTabExtraKey());
                showTabFragment(pair.first, pair.second, lastExtra);
            }
        }
    }


    /**
     * 根据子 Fragment 的消息设置底部 Tab 的显示状态
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTabVisibility(MainTabVisibilityEvent event) {
        if (mTabLayout != null && mPlachHolderView != null) {
            // Acts only when the current fragment is a web page or the event asks to show the bar,
            // so other tabs cannot hide it.
            if (currentFragment instanceof GeneralWebViewFragment || event.getVisibility() == View.VISIBLE) {
                if (event.getVisibility() == View.GONE || event.getVisibility() == View.INVISIBLE) {
                    // Hiding schedules a check 30 seconds later that shows the bar and placeholder
                    // again if they are still hidden; LifecycleHandler ties the delay to this
                    // activity.
                    new LifecycleHandler(this).postDelayed(() -> {
                        if (mTabLayout != null && mTabLayout.getVisibility() != View.VISIBLE && mPlachHolderView != null) {
                            mTabLayout.setVisibility(View.VISIBLE);
                            mPlachHolderView.setVisibility(View.VISIBLE);
                        }
                    }, 30000L);
                }
                mPlachHolderView.setVisibility(event.getVisibility());
                mTabLayout.setVisibility(event.getVisibility());
            }
        }
    }

    /**
     * 处理有气泡提示时的处理
     * @param bubbleEvent ShowBubbleEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealShowBubbleEvent(ShowBubbleEvent bubbleEvent) {
        if (bubbleEvent == null || !AppContextHolder.isContextSafe(context)) {
            return;
        }
        // Any status other than 2 just reloads the growth dialogs.
        if (bubbleEvent.getStatus() != 2) {
            showGrowthPopup();
            return;
        }
        // 上一个 Tips 任务结束
        finishPopupTask("GROWTH_INFO");
        WindowQueue queue = WindowQueue.from(this);
        // The bubble waits while a window queue exists and is busy; it is shown only once and then
        // cleared.
        if (queue != null && !queue.isAvailable()) {
            return;
        }
        MainTabModel tabModel = pendingBubbleTab;
        if (tabModel != null) {
            showTabBubble(tabModel);
            pendingBubbleTab = null;
        }
    }

    /**
     * 根据交互显示对应的tab
     * @param tabExtra MainTabExtra
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealTabRouterEvent(MainTabExtra tabExtra) {
        if (tabExtra == null || !AppContextHolder.isContextSafe(context)) {
            return;
        }
        // A router event replaces any pending request and is handled at once.
        this.tabExtra = tabExtra;
        handleTabExtra();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fetchConfigList(FetchConfigSuccessEvent event) {
        if (event == null || !AppContextHolder.isContextSafe(context)) {
            return;
        }
        int configType = event.configType;
        // Config types 0 and 2 update the ad SDK lock state from the task config state, when that
        // config exists.
        if (configType == 0 || configType == 2) {
            ConfigListData.ConfigInfo info = ConfigHelper.getConfigInfo(ConfigHelper.TYPE_TASK);
            if (info != null) {
                MobAdsSdkHelper.updateLockState(info.getConfigState());
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (fromHistory) {
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fromHistory) {
            return;
        }
    }

    @Override
    public void finishPopupTask(String taskType) {
        // Called when a popup task finishes, so the dialog manager loads the next task info for
        // that type into this activity's popup manager.
        MainDialogManager.loadTaskInfo(taskType, getPopupViewManager());
    }

    @Override
    public PopupViewManager getPopupViewManager() {
        // Lazy creation keeps callers working even if they run before initViews or after the field
        // was cleared.
        if (popupViewManager == null) {
            popupViewManager = new PopupViewManager();
        }
        return popupViewManager;
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return this;
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; switching tabs there
     * assumes the event is posted from the main thread.
     */
    @Subscribe
    public void toInviteFragment(InviteEvent inviteEvent) {
        if (isFinishing()) {
            return;
        }
        if (inviteEvent != null) {
            switchToTabType(inviteEvent.tabType);
        }
    }

    @Subscribe
    public void updateUserInfo(StatusEvent statusEvent) {
        LoginServiceHelper.updateUserInfo();
    }

    @Subscribe
    public void onCoatInstallSuccess(InstalledEvent installedEvent) {
        if (isFinishing()) {
            return;
        }
        // Only the package of the last upgrade counts; clearing the stored name makes the install
        // event send once.
        if (TextUtils.equals(CoatUpgradeManager.getLastPackageName(), installedEvent.getPackageName())) {
            StatisticsBuilderImpl.create().module("").page("").location("").event("").send();
            CoatUpgradeManager.setLastPackageName("");
        }
    }

    /**
     * 页面切换
     * @param tabType
     * @return
     */
    private boolean switchToTabType(int tabType) {
        // -1 means no unique tag; the tab controller resolves the concrete tab from the type.
        return switchToTab(tabType, -1);
    }

    /**
     * 切换Tab方面
     * 1、获取tab key
     * 2、从 Manager 中尝试获取 Fragment
     * 3、如果 Fragment 空，进行创建，或是页面跳转;
     * 不为空，进行其他处理逻辑！
     * 4、页面正常切换后，处理其他的逻辑
     * @param tabType 类型，主要是获得fragment类型和缓存的key
     * @param subType tab 的 uniqueTag
     * @return
     */
    private boolean switchToTab(int tabType, int subType) {
        // Starts a switch with no router text; see showTabFragment for how each type is built or
        // reused.
        return showTabFragment(tabType, subType, null);
    }

    /**
     * 获取 tab 对应的跳转路径
     */
    private String getTabApiParam(int tabType) {
        // Only types 1 and 2 have an H5 target; it is used when their tab model is missing and the
        // page opens through the deep-link launcher.
        switch (tabType) {
            case 1:
                return H5UrlConfig.makeMoneyUrl;
            case 2:
                return H5UrlConfig.inviteIndexUrl;
            default:
                return "";
        }
    }

    private void reportSid(String sid) {
        StatisticsBuilderImpl.create().module("").page("").sid(sid).event("").send();

    }

    /**
     * 上报 deeplink 唤起的 tab
     */
    private void reportDeeplink(int tabType) {
        String page;
        switch (tabType) {
            case 0:
                page = "";
                break;
            case 1:
                page = "";
                break;
            case 2:
                page = "";
                break;
            case 3:
                page = "";
                break;
            case 4:
                page = "";
                break;
            case 5:
                page = "";
                break;
            case 6:
                page = "";
                break;
            case 7:
                page = "";
                break;
            case 8:
                page = "";
                break;
            case 9:
                page = "";
                break;
            case 10:
                page = "";
                break;
            default:
                page = null;
                break;
        }
        // Types 0 to 10 send a deeplink event with the selected tab's sid; any other type leaves
        // page null and sends nothing.
        if (page != null) {
            UiTabLayout.Tab tab = mTabLayout.getLastSelectedTab();
            String sid = null;
            if (tab != null) {
                String key = (String) tab.tag;
                MainTabModel model = tabController.getModelByKey(key);
                if (model != null) {
                    sid = model.getSid();
                }
            }
            StatisticsBuilderImpl.create().module("deeplink").page(page).location(null).sid(sid).event("").send();
        }
    }

    /**
     * 显示内容或异常
     * @param isShowError 是否显示异常
     */
    private void showContentOrError(boolean isShowError) {
        if (isShowError) {
            // The error state forces the status bar style before swapping the two layouts.
            StatusBarUtil.applyStatusBar(this, true, true, -1);
        }
        if (mContentLayout != null) {
            mContentLayout.setVisibility(isShowError ? View.GONE : View.VISIBLE);
        }
        if (mNetworkErrorLayout != null) {
            mNetworkErrorLayout.setVisibility(isShowError ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 上报当前选中 tab 的统计
     */
    public void reportTabStatistics() {
        if (mTabLayout == null) {
            return;
        }
        UiTabLayout.Tab selectedTab = mTabLayout.getLastSelectedTab();
        if (selectedTab != null) {
            String page = selectedTab.title;
            // The page name is the model's text when present, otherwise the tab's title.
            MainTabModel tabModel = tabController.getModelByTab(selectedTab);
            if (tabModel != null && !TextUtils.isEmpty(tabModel.getText())) {
                page = tabModel.getText();
            }
            StatisticsBuilderImpl.create().module("tab").page(page).event("").send();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered to handlers in this order: game SDK, registered back handlers, the
        // growth presenter, and a fragment blocking switches; the first to consume it ends the
        // chain.
        if (GameZoneSdkHelper.onBackPressed2(currentFragment)) {
            return;
        }
        if (BackHandlerUtil.handleBack(this)) {
            return;
        }
        GrowthPresenter fragmentPresenter = GrowthPresenterFactory.getPresenterByActivity(this);
        if (fragmentPresenter != null && fragmentPresenter.handleBackPress()) {
            return;
        }
        if (currentFragment != null) {
            if (currentFragment instanceof AbstractMainTabFragment && ((AbstractMainTabFragment) currentFragment).isSwitchBlocked()) {
                return;
            }
            // While the window queue is busy the double-press exit runs directly; otherwise the
            // new-user exit hint gets the first chance, and if it declines the double-press logic
            // runs.
            WindowQueue windowQueue = WindowQueue.from(this);
            if (windowQueue != null && !windowQueue.isAvailable()) {
                onBackExit();
            } else if (!handleNewUserExit()) {
                onBackExit();
            }
        } else if (mNetworkErrorLayout != null && mNetworkErrorLayout.getVisibility() == View.VISIBLE) {
            // 网络异常，显示失败的时候，进行直接退出操作
            onBackExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean toHandle = false;
        if (currentFragment instanceof AbstractMainTabFragment) {
            toHandle = ((AbstractMainTabFragment) currentFragment).onKeyDown(keyCode, event);
        }
        // The current tab fragment sees key events first; only unconsumed ones reach the activity.
        return toHandle || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An instance that finished from history skipped initViews, so none of the registrations
        // below were made.
        if (fromHistory) {
            return;
        }
        if (messageUnreadWatcher != null) {
            ImServiceHelper.removeUnreadWatcher(messageUnreadWatcher);
        }
        GrowthPresenter fragmentPresenter = GrowthPresenterFactory.getPresenterByActivity(this);
        if (fragmentPresenter != null) {
            fragmentPresenter.release();
        }
        ApmMemoryManager.getInstance().reportFinish();
        unregisterInstallReceiver();
        EventBusUtils.unregisterIfRegistered(this);
        MainApi.trackTag("guideInfo");
        MainApi.trackTag("userConfigInfo");
        MainApi.trackTag("guideAdvertisement");
        MainApi.trackTag("infoStreamSwitch");
        LoginServiceHelper.cancelUpdateUserInfoRequest();
        InnerNoticeHelper.getInstance().release();
        // Shared singletons are reset here so a new main activity instance starts with fresh
        // config, download source and notification state.
        CloudConfigHelper.getInstance().reset(); // 重置缓存配置请求
        DownloadSourceTracker.getInstance().clear(); // 清理
        NotificationGuideManager.getInstance().reset(); // 重置通知
        ClipboardMonitor.removeClipboardListener(clipboardListener);
        if (popupViewManager != null) {
            popupViewManager.release();
        }
        if (bubbleGuideView != null) {
            bubbleGuideView.dismiss(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        String routerExtra = intent.getStringExtra(ArouterHelper.getAppSecret());
        // The new intent's extra replaces any pending request, even when the extra is absent.
        this.tabExtra = RouteHelper.parseMainTabExtra(routerExtra);
        boolean handled = handleIntentRoute();
        // The exit flag is checked only when no tab or router route was handled.
        if (!handled) {
            handleExitIntent(intent);
        }
    }

    /**
     * 处理退出Intent
     * @param intent
     */
    private void handleExitIntent(Intent intent) {
        if (intent.getBooleanExtra(exitAppExtra, false)) {
            finish();
        }
    }

    /**
     * 选中默认的tab
     * @return
     */
    private boolean selectDefaultTab() {
        // Returns false when the controller has no selected position yet, for example before any
        // config has filled the tabs.
        Pair<Integer, Integer> pair = tabController.getSelectedPosition();
        String lastSelectExtra = tabController.getCurrentTabExtra();
        if (pair == null) {
            return false;
        }
        return showTabFragment(pair.first, pair.second, lastSelectExtra);
    }

    /**
     * 启动app安装任务服务
     */
    private void startInstallTaskService() {
        try {
            // Any Throwable from starting the service is logged and swallowed, so a failed start
            // does not stop startup.
            startService(new Intent(this, AppInstallTaskService.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册应用安装广播
     */
    private void registerInstallReceiver() {
        installReceiver = new AppInstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//安装
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);//替换
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);//卸载
        // Package broadcasts carry package URIs, so the filter needs the "package" scheme to match
        // them.
        intentFilter.addDataScheme("package");
        // The same receiver is registered both system-wide and with the local broadcast manager;
        // the single try block means a failing system registration also skips the local one.
        try {
            registerReceiver(installReceiver, intentFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(installReceiver, intentFilter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 解注册安装广播
     */
    private void unregisterInstallReceiver() {
        if (installReceiver != null) {
            try {
                // Unregistering mirrors registration; an exception from the first call also skips
                // the local unregister.
                unregisterReceiver(installReceiver);
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(installReceiver);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // MARK: -------- 退出APP相关部分代码 --------------------------------------------


    /**
     * 退出时，展示一个新用户的退出提示
     */
    private boolean handleNewUserExit() {
        // Returns whether the presenter showed a new-user hint; from that hint, a normal exit
        // continues to the double-press logic and the back action exits at once.
        return exitHintPresenter.handleNewUserExitHint(context, getPopupViewManager(), new OnExitBackClickListener() {
            @Override
            public void normalExit() {
                onBackExit();
            }

            @Override
            public void onBackClick() {
                exitApp();
            }
        });
    }

    // MARK: -------- 系统钩子 ---------------------------------------------------


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN (the app's UI went to the background) only allows the next
        // insert-screen ad.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // 进入后台
            if (insertScreenAdPresenter != null) {
                insertScreenAdPresenter.allowInsertScreenAd(true, true);
            }
        } else if (level >= TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (RateLimiter.checkThenRecord(trimMemoryTimes, 15000L)) {
                // 间隔15 s上报一次.
                return;
            }
            try {
                removeStaleFragments();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed cleanup is reported with its exception text instead of the fragment
                // trace.
                reportApmClear(null, e.toString());
            }
        }
    }


    /**
     * 内存不足时移除非当前显示的 Fragment
     */
    private void removeStaleFragments() {
        if (fragmentManager != null) {
            StringBuilder builder = new StringBuilder();
            List<Fragment> fragmentList = fragmentManager.getFragments();

            // Local tag strings that shadow the field: one built from the controller's selected
            // key and one from the recorded type and tag; a main_content fragment matching either
            // one is kept.
            String currentFragment = null;
            String currentTabFragment = null;
            if (tabTagHelper != null && tabController != null) {
                currentFragment = tabTagHelper.buildFragmentTag(tabController.getSelectedKey());
                currentTabFragment = tabTagHelper.buildFragmentTag(MainTabsHelper.buildTabKey(currentTabType, currentSubIndex));
            }
            for (Fragment fragment : fragmentList) {
                builder.append(fragment.getTag());
                // Square pager children go only when the square tab (9) is not current, friend
                // pager children only when the social tab (8) is not; each removal is its own
                // state-loss-tolerant commit.
                if (fragment.getId() == R.id.square_view_pager && currentTabType != 9) {
                    // 当前不在星球 Tab 时移除其缓存
                    builder.append("*");
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else if (fragment.getId() == R.id.friendVp && currentTabType != 8) {
                    builder.append("*");
                    fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                } else if (fragment.getId() == R.id.main_content) {
                    // 如果当前页面处于显示状态，这里不会删除
                    if (!TextUtils.equals(currentTabFragment, fragment.getTag())
                            && !TextUtils.equals(currentFragment, fragment.getTag())) {
                        builder.append("*");
                        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
                builder.append("/");
            }
            reportApmClear(builder.toString(), null);
        }
    }


    /**
     * 外套app升级提示
     * @param context context
     * @param coatPackageUpgradeInfo 云控配置信息
     */
    private void showCoatUpgrade(Context context, CoatPackageUpgradeInfo coatPackageUpgradeInfo) {
        // Dismissing the upgrade dialog releases window slot 11, runs the patch and update check
        // deferred by applyCloudConfig, and notifies subscribers through UpgradeDismissEvent.
        CoatUpgradeManager.show(context, coatPackageUpgradeInfo, dialogInterface -> {
            WindowQueue queue = WindowQueue.from(MainActivity.this);
            if (queue != null) {
                queue.release(11);
            }
            initPatchAndSdk();
            EventBusUtils.post(new UpgradeDismissEvent());
        });
    }

    /**
     * APM事件统计
     * @param clearInfo
     * @param clearException
     */
    private void reportApmClear(String clearInfo, String clearException) {
        Map<String, String> map = new HashMap<>();
        // The current tab type is always sent; clear info and exception text are added only when
        // non-empty.
        map.put("apm_current_tab", currentTabType + "");
        if (!TextUtils.isEmpty(clearInfo)) {
            map.put("apm_clear_info", clearInfo);
        }
        if (!TextUtils.isEmpty(clearException)) {
            map.put("apm_clear_exception", clearException);
        }
        ApmReporter.reportEvent(this, "apm_clear_memory", map);
    }


    /**
     * 显示插屏广告
     */
    private void showInsertScreenAd(String fragmentKey) {
        if (insertScreenAdPresenter != null) {
            // Each ad callback reports twice: once without a sid and once with the 1-based
            // selected tab position, skipped when no tab is selected.
            insertScreenAdPresenter.showInsertScreenAd(fragmentKey, new IInsertScreenAdStatistics() {
                @Override
                public void adClick() {
                    reportEvent(null, "");
                    // 插屏广告点击统计
                    int index = getCurrentTabIndex();
                    if (index != -1) {
                        reportEvent(String.valueOf(index + 1), "");
                    }
                }

                @Override
                public void adShow() {
                    reportEvent(null, "");
                    // 插屏广告显示统计
                    int index = getCurrentTabIndex();
                    if (index != -1) {
                        reportEvent(String.valueOf(index + 1), "");
                    }
                }
            });
        }
    }

    private void reportEvent(String sid, String event) {
        StatisticsBuilderImpl.create().module("").page("").sid(sid).event(event).send();
    }

    private void reportDeviceInfo() {
        // 上报设备信息
        int deviceLevel = DevicePerformanceLevel.getLevel(AppContextHolder.getApplication2());
        Map<String, String> map = new HashMap<>();
        map.put("device_year", String.valueOf(deviceLevel));
        UmengStatistics.trackEventWithParams(this, "device_year_total", map);

        map = new HashMap<>();
        map.put("device_android_api", String.valueOf(Build.VERSION.SDK_INT));
        map.put("device_info", RomInfoUtils.getBrand() + "," +  RomInfoUtils.getModel());
        UmengStatistics.trackEventWithParams(this, "device_year_" + deviceLevel, map);
    }


    /**
     * 处理 Router 拉起
     * @return
     */
    private boolean handleTabExtra() {
        if (tabExtra == null) {
            return false;
        }
        // A set unique tag selects one tab among several of the same type; the request and the
        // deep-link state are then reset so it is not replayed.
        if (tabExtra.uniqueTag != noUniqueTag) {
            // 不为-1则走多Tab选择
            showTabFragment(tabExtra.tab, tabExtra.uniqueTag, tabExtra.tabExtra);
            tabExtra.tabReset();
            DeepLinkState.getInstance().reset();
            return true;
        }
        // A tab type without a unique tag switches by type, passing router text only when present;
        // the request is reset afterwards.
        if (tabExtra.tab != MainActivity.noUniqueTag) {
            if (!TextUtils.isEmpty(tabExtra.tabExtra)) {
                showTabFragment(tabExtra.tab, tabExtra.uniqueTag, tabExtra.tabExtra);
            } else {
                switchToTabType(tabExtra.tab);
            }
            // 资讯信息流唤起渠道Tab
            if (tabExtra.tab == 10 && !TextUtils.isEmpty(tabExtra.newsChannel)) {
                if (currentFragment instanceof ContainerFragment) {
                    ContainerFragment containerFragment = (ContainerFragment) currentFragment;
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            containerFragment.scrollToChannel(tabExtra.newsChannel);
                        }
                    }, 500);
                }
            }
            reportDeeplink(tabExtra.tab);
            tabExtra.tabReset();
            DeepLinkState.getInstance().reset();
            return true;
        }
        return false;
    }

    /**
     * 处理当前 Intent 的路由
     *
     * @return
     */
    private boolean handleIntentRoute() {
        // 处理多Tab的问题
        if (handleTabExtra()) {
            // Tab routing takes precedence; a pending router path is handled only when no tab was
            // routed.
            return true;
        }
        // 处理Router Extra的问题
        return handleRouterExtra();
    }

    /**
     * ArouterExtra信息处理
     *
     * @return true-处理成功，反之失败
     */
    private boolean handleRouterExtra() {
        String arouterPath = DeepLinkState.getInstance().getRoute();
        Bundle bundle = DeepLinkState.getInstance().getExtras();
        // Returns false when no route is pending; otherwise the path and extras are launched with
        // interception enabled and the state is reset so the route runs once.
        if (TextUtils.isEmpty(arouterPath)) {
            return false;
        }
        NavigationParams.Builder builder = NavigationParams.builder()
                .setContext(this)
                .setInterceptable(true)
                .setPath(arouterPath);
        if (bundle != null) {
            builder.setOptions(bundle);
        }
        DeepLinkLauncher.getInstance().setSession(builder.build());
        DeepLinkState.getInstance().reset();
        return true;
    }

    /**
     * 展示气泡指南
     * @param model
     */
    private void showTabBubble(MainTabModel model) {
        // Any previous bubble is dismissed first, even when no new one ends up shown.
        if (bubbleGuideView != null) {
            bubbleGuideView.dismiss(true);
        }
        if (model == null) {
            return;
        }
        MainBubble bubble = null;
        String labelKey = String.valueOf(model.getType());
        CloudConfig config = CloudConfigHelper.getInstance().getConfig();
        // Home (0) and user (3) tabs take their bubble from the cloud config and write it onto the
        // model. Other tabs use the model's own bubble and a label key of type and unique tag, so
        // type 5 with tag 2 gives "5_2".
        switch (model.getType()) {
            case 0:
                if (config == null || config.getExtraBubble() == null) {
                    return;
                }
                bubble = config.getExtraBubble().getMainTab();
                model.setBubble(bubble);
                break;
            case 3:
                if (config == null || config.getExtraBubble() == null) {
                    return;
                }
                bubble = config.getExtraBubble().getUserTab();
                model.setBubble(bubble);
                break;
            default:
                bubble = model.getBubble();
                labelKey = model.getType() + "_" + model.getUniqueTag();
                break;
        }
        if (bubble == null) {
            return;
        }
        // The bubble attaches to the window content view and is queued only when no other popup is
        // waiting, so it never lines up behind dialogs.
        View container = getWindow().getDecorView().findViewById(android.R.id.content);
        if (container instanceof ViewGroup) {
            bubbleGuideView = new NavBubblePopup(this, (ViewGroup) container);
            bubbleGuideView.setData(labelKey, bubble);
            if (getPopupViewManager() != null && !getPopupViewManager().hasQueuedPopups()) {
                BubbleGuidePopup bubbleGuidePopup = new BubbleGuidePopup(this, bubbleGuideView);
                PopupView popupView = new PopupView.PopupViewBuilder().setLayer(bubbleGuidePopup).setOverlay(true).setPriority(2000).build();
                getPopupViewManager().addPopup(popupView);
            }
        }
    }

    /**
     * 刷新新成长管理类Presenter信息
     */
    private void showGrowthPopup() {

        // Gets the growth presenter for this activity, creating it if needed, and asks it to load
        // its dialogs.
        GrowthPresenter fragmentPresenter = GrowthPresenterFactory.getOrCreatePresenter(this);
        fragmentPresenter.loadDialogs();
    }
    /**
     * 检测是否从历史栈中重新恢复回退
     */
    private void handleHistoryIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A launch from the recents list restarts the app through its normal launch path and
        // finishes this instance at once.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Logger.t(logTag).d("from history");
            fromHistory = true;
            HomeServiceHelper.startAppFromLaunch(this);
            finish();
        }
    }

    public static void launch(Context context, int flags) {
        Intent intent = new Intent(context, MainActivity.class);
        // -1 means no extra flags; a non-activity context also gets FLAG_ACTIVITY_NEW_TASK, which
        // Android requires to start an activity from outside an activity.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void removeBackPresenter() {
        backPresenter.remove();

        // The pending back feature is cleared too, so a later switch cannot apply it.
        if (tabExtra != null) {
            tabExtra.mXqFeatBack = null;
        }
    }

    private void triggerFeatBack() {
        // Passes the pending back-feature JSON, or an empty string when there is no request, then
        // blanks it so it is used once.
        String xqFeatBackJson = tabExtra == null ? "" : tabExtra.mXqFeatBack;

        backPresenter.triggerFeatBack(this, mContentContainer, xqFeatBackJson);

        if (tabExtra != null) {
            tabExtra.mXqFeatBack = null;
        }
    }

    private void initAppServices() {
        // Startup services: user info refresh, install task service, tab config, guide data,
        // first-install config and notification guide.
        LoginServiceHelper.updateUserInfo();
        startInstallTaskService();
        loadCloudConfig();
        loadGuideInfo();
        FirstInstallHelper.fetchFirstInstallConfig();
        startNotificationPresenter();
    }


    private void preDownloadExitHint() {
        exitHintPresenter.preDownloadExitHintImg(context);
    }


    private void clearMarketInstallFlag() {
        // Resets the market-install flag on the main screen's first idle moment.
        CacheUtil.putBoolean("is_from_market_install", false);
    }


    private void registerMessageWatcher() {
        // Whenever the unread count is positive and the social tab (type 8) is not current, the
        // watcher asks the tab controller to select 8.
        messageUnreadWatcher = count -> {
            if (count > 0 && currentTabType != 8) {
                if (tabController != null) {
                    tabController.selectTab(8);
                }
            }
        };
        ImServiceHelper.addUnreadWatcher(messageUnreadWatcher);
    }

    private void initPatchAndSdk() {
        // 启动时检测补丁版本
        MagicianUpdateHelper helper = new MagicianUpdateHelper();
        // Checks for a hot patch, then for an app update with false as its second argument; both
        // wait until the upgrade dialog no longer holds the window queue.
        helper.checkForPatch(AppContextHolder.getApplication2());
        UpgradeHelper.checkUpdate(this, false);
    }


}
