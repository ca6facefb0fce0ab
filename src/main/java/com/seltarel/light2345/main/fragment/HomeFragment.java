/*
 * Runs the home tab: it builds a list with a header, two footer views and an adapter, asks a
 * presenter for home data, and renders what the presenter reports back through the IHomeView
 * callbacks. Scroll position drives the status-bar colour, the news title bar and the docking of
 * the floating image. Popups, notices and the new-user guide are shown only when the activity's
 * WindowQueue allows it and the guide request has finished. The fragment receives EventBus events
 * from attach to detach. The late-bound fields (adapter, scroll presenter, float helper) exist
 * only after initViews has run in its fixed order.
 */
package com.seltarel.light2345.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.event.UpdateUserInfoSuccessEvent;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.utils.RateLimiter;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.baseservice.view.DefaultRefreshLayout;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.HomeFragmentEvent;
import com.seltarel.light2345.event.ShowBubbleEvent;
import com.seltarel.light2345.event.UpdateHomeInfoEvent;
import com.seltarel.light2345.event.UpgradeDismissEvent;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.bean.DailyTaskEntity;
import com.seltarel.light2345.main.bean.DoubleDailyTaskEntity;
import com.seltarel.light2345.main.bean.HomeItem;
import com.seltarel.light2345.main.bean.HomeMultipleItem;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.bean.HomePlayGameTaskEntity;
import com.seltarel.light2345.main.bean.TaskEntity;
import com.seltarel.light2345.main.bean.ThreeGameTaskEntity;
import com.seltarel.light2345.main.floatimage.IFloatImage;
import com.seltarel.light2345.main.floatimage.FloatImageAnimator;
import com.seltarel.light2345.main.floatimage.FloatImageManager;
import com.seltarel.light2345.main.guide.NewUserGuideHelper;
import com.seltarel.light2345.main.helper.ViewAnimHelper;
import com.seltarel.light2345.main.home.HomeFooterView;
import com.seltarel.light2345.main.home.HomePresenterImp;
import com.seltarel.light2345.main.home.header.AbstractHeaderView;
import com.seltarel.light2345.main.home.header.ManorHomeHeaderView;
import com.seltarel.light2345.main.home.interfacz.IHomeAdapter;
import com.seltarel.light2345.main.home.interfacz.IHomePresenter;
import com.seltarel.light2345.main.home.interfacz.IHomeView;
import com.seltarel.light2345.main.home.property.ManorPropertyViewModel;
import com.seltarel.light2345.main.home.scroll.HomeScrollPresenter;
import com.seltarel.light2345.main.home.task.adapter.HomeTaskAdapter;
import com.seltarel.light2345.main.home.task.TaskListManager;
import com.seltarel.light2345.main.home.windowqueue.WindowQueue;
import com.seltarel.light2345.main.innernotice.InnerNoticeHelper;
import com.seltarel.light2345.main.interfacz.AbstractMainTabFragment;
import com.seltarel.light2345.main.interfacz.IJumpCallback;
import com.seltarel.light2345.main.newwelfare.NewWelfareView;
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxEntity;
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxPopView;
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel;
import com.seltarel.light2345.main.tab.MainTabsHelper;
import com.seltarel.light2345.guide.GuideWindowManager;
import com.seltarel.light2345.guide.OperationConfigStore;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.sdk.TrialTaskSdkHelper;
import com.seltarel.light2345.utils.CommonApm;
import com.seltarel.light2345.view.CustomLinearLayoutManager;
import com.seltarel.light2345.view.SafeRecyclerView;
import com.seltarel.light2345.view.tab.UiTabLayout;
import com.telnelor.ui.emptyview.UIEmptyView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import popup.manager.core.PopupViewManager;

/**
 * The three interfaces are all served by this one object, so the presenter, the adapter and the
 * float-image manager all call back into the same fragment state.
 */
public class HomeFragment extends AbstractMainTabFragment implements IFloatImage, IHomeView, IHomeAdapter {
    // 初始化加载
    public static final int TYPE_INIT = 0;
    // 下拉刷新
    public static final int TYPE_REFRESH = 1;
    // 重试
    public static final int TYPE_RETRY = 2;
    // 刷新任务
    public static final int TYPE_TASK_REFRESH = 3;

    /**
     * 首页资讯流fragment tag
     */
    private static final String HOME_NEWS_TAG = "homeNews";
    /**
     * Serves both as the end colour of the status-bar blend and as the value curOffset holds once
     * the scroll passes endY, so onScrolled can tell the fixed state is already applied.
     */
    private static final int FIXED_TOP_MARK = 0xE5FFFFFF;


    /**
     * Assigned in initRecyclerView; the scroll listener reads the first visible position from it
     * and falls back to 0 while it is null.
     */
    private CustomLinearLayoutManager layoutManager;
    /**
     * Created once in initNewUserGuide and tied to the fragment lifecycle; popups and notices wait
     * on its request state.
     */
    private NewUserGuideHelper newUserGuideHelper;

    /**
     * header和footer
     */
    private HomeFooterView homeFooterView;
    /**
     * Visible only while the news feed is off; refreshListView and setHeaderFooterVisible enforce
     * that rule.
     */
    private View footerTipsView;
    /**
     * Null until initRecyclerView runs, which is why every caller outside that method checks it
     * first.
     */
    private HomeScrollPresenter scrollPresenter;
    private AbstractHeaderView headerView;
    /**
     * Created lazily by loadHomeData, so the statistics calls that may run before the first load
     * are null-guarded.
     */
    private IHomePresenter presenter;
    private HomeTaskAdapter taskAdapter;
    /**
     * Fetched once in setupListeners; its task-finish observers are removed in onDestroyView so a
     * recreated view does not get duplicates.
     */
    private NewWelfareViewModel welfareViewModel;
    /**
     * Installed as the adapter's empty view only when a first load (init or retry) fails.
     */
    private UIEmptyView emptyView;

    /**
     * Created at the end of initViews; the scroll-location callbacks use it without a null check,
     * so they depend on initViews having finished.
     */
    private FloatImageAnimator floatViewHelper;

    @BindView(R.id.rv_home)
    SafeRecyclerView mRecyclerView;
    @BindView(R.id.float_layout)
    FrameLayout mFloatFrameLayout;
    @BindView(R.id.inner_notice_container)
    FrameLayout mInnerNoticeContainer;
    @BindView(R.id.new_welfare)
    NewWelfareView newWelfareView;
    @BindView(R.id.ll_home_news_back)
    View mLlHomeNewsBack;
    @BindView(R.id.ll_home_news_title)
    RelativeLayout mLlHomeNewsTitle;
    @BindView(R.id.smart_refresh_layout)
    DefaultRefreshLayout mSmartRefreshLayout;

    /**
     * Set by loadDataPrepare and read by isFirstLoad and the error handler to decide between the
     * loading dialog, the empty view and a toast.
     */
    private int loadType = TYPE_INIT;

    /**
     * True from onPause until the next onResume; showNextPopup and isActive refuse to act while it
     * is set.
     */
    private boolean isHidePause = false;
    /**
     * The first refreshOnResume skips the header, welfare and task reloads, because initViews has
     * just requested the same data.
     */
    private boolean isFirstResume = true;
    /**
     * Set in onDestroyView and cleared again in initRecyclerView; the presenter result callbacks
     * return early while it is true, so they never touch a destroyed view.
     */
    private boolean isDestroy = false;
    /**
     * Becomes true in bindHomeInfo and is never cleared; it gates showNextPopup and answers
     * isDataReady.
     */
    private boolean isDataLoadSuccess = false;
    private boolean shouldLoadNews = false;
    /**
     * Taken from cloud config on each bind; when true, a trailing feed item is appended to the
     * list and footerTipsView stays hidden.
     */
    private boolean isSupportFeed = false;

    private int statusBarHeight;
    /**
     * Recorded once, from the first global layout where the list has a non-zero height.
     */
    private int mListViewHeight = 0;
    /**
     * Status-bar height plus the title dimension; it is the scroll presenter's top offset, and
     * toContentHeight subtracts it.
     */
    private int titleHeight;
    /**
     * Built once on the first resume and reposted on every later resume, so at most one copy is
     * ever pending.
     */
    private Runnable runnableOnResume;
    /**
     * Together with firstShow and curOffset this is the state passed to
     * StatusBarUtil.applyStatusBar; true while the list sits above the fade band.
     */
    private boolean isTop = true;
    /**
     * Stays at -1 until the first scroll; getScrollOffset maps -1 to 0, so the status bar starts
     * without an overlay colour.
     */
    private int curOffset = -1;
    private boolean firstShow = false;
    /**
     * Copied from the last loaded HomePageInfo; when true, each later resume reloads the task
     * list.
     */
    private boolean needUpdateHomeData;
    /**
     * Set by a StatusEvent of type 5 and consumed by the next UpdateUserInfoSuccessEvent.
     */
    private boolean updateUserInfo;
    /**
     * Two timestamp slots that refreshOnResume hands to RateLimiter with a 200 ms window.
     */
    private long[] mHits = new long[2];

    @NonNull
    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * postValue delivers on the main thread, so the observers of refreshAllTrigger update after
     * this call returns, not during it.
     */
    private void triggerRefreshAll() {
        ManorPropertyViewModel viewModel = getPropertyViewModel();
        viewModel.refreshAllTrigger.postValue(true);
    }


    /**
     * Registration spans attach to detach, a longer span than the view's life;
     * registerIfNotRegistered avoids a double registration when the fragment is reattached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBusUtils.registerIfNotRegistered(this);
    }

    /**
     * isDestroy is set right after the super call so that presenter results arriving later bail
     * out; the TaskListManager singleton is reset so the next view starts from an empty list; the
     * pending resume runnable is cancelled so it cannot touch the dead view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
        MainApi.trackTag("ManorMain_manorIndex");
        TaskListManager.getInstance().reset();
        if (welfareViewModel != null) {
            welfareViewModel.getTaskFinishLiveData().removeObservers(this);
        }
        if (runnableOnResume != null) {
            removeRunnable(runnableOnResume);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregisterIfRegistered(this);
    }

    @Override
    public void onFooterViewAttachedToWindow() {
    }

    /**
     * Reports the footer bind only while the news feed is enabled.
     */
    @Override
    public void onFooterViewBindViewHolder() {
        if (isSupportFeed) {
            EventTracker.track("", "", "", null, "", null);
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "", "", "", "");
        }
    }

    /**
     * When the tab becomes visible it refreshes like a resume; if the list was stuck at the
     * fixed-top position it is scrolled back to the top, otherwise only a statistic is sent. The
     * header is told about every change, including hiding.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshOnResume();
            if (scrollPresenter != null) {
                if (!scrollPresenter.isFixTop()) {
                    if (presenter != null) {
                        presenter.statisticsEvent("", "", "", "", "");
                    }
                } else {
                    EventTracker.track("", "", "", "", "", null);
                    scrollToTop();
                }
            }
        }
        if (headerView != null) {
            headerView.onHiddenChangedUpdate(hidden);
        }
    }

    /**
     * Once the upgrade dialog closes, the queued guide popup and the home dialog get their turn.
     */
    @Subscribe
    public void onUpgradeDismiss(UpgradeDismissEvent event) {
        showNextPopup();
        showHomeDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        isHidePause = true;
    }

    /**
     * isHidePause is cleared before refreshOnResume so that the delayed showNextPopup in the
     * resume runnable is not blocked.
     */
    @Override
    public void onResume() {
        super.onResume();
        isHidePause = false;
        refreshOnResume();

        TaskListManager.getInstance().showNotificationGuide(getActivity());
    }

    /**
     * Runs on the main thread; it builds navigation params for the exchange path and hands them to
     * the launcher as its session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoExchangeCoinPage(HomeFragmentEvent event) {
        Context context = getActivity();
        NavigationParams navigationParams = NavigationParams.builder().setContext(context).setPath("/exchange/activity").build();
        DeepLinkLauncher.getInstance().setSession(navigationParams);
    }

    /**
     * Type 4 tells header observers that the avatar changed; type 5 only arms the flag for the
     * next success event; any other type is ignored.
     */
    @Subscribe
    public void userInfoUpdate(StatusEvent event) {
        int status = event.getType();
        switch (status) {
            case 4:
                getPropertyViewModel().avatarChanged.postValue(true);
                break;
            case 5:
                updateUserInfo = true;
                break;
        }
    }

    /**
     * Posts nickChanged only if a type 5 status came first, and clears the flag so that a repeated
     * success event does nothing.
     */
    @Subscribe
    public void updateUserInfo(UpdateUserInfoSuccessEvent event) {
        if (updateUserInfo) {
            updateUserInfo = false;
            getPropertyViewModel().nickChanged.postValue(true);
        }
    }

    /**
     * A config change reloads only the task list, with update set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTaskList(ConfigChangeEvent event) {
        loadHomeData(TYPE_TASK_REFRESH, true);
    }

    /**
     * 更新农场首页信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeInfoShowGrowDialog(UpdateHomeInfoEvent event) {
        if (event == null) {
            return;
        }
        loadHomeData(TYPE_TASK_REFRESH, true);
        requestHeaderData();
    }

    /**
     * Reapplies the current status-bar state and returns true while the activity is alive; it
     * returns false, with no side effect, otherwise.
     */
    @Override
    public boolean isLoadingData() {
        if (AppContextHolder.isActivityAlive(activity)) {
            StatusBarUtil.applyStatusBar(activity, firstShow, isTop, getScrollOffset());
            return true;
        }
        return false;
    }

    /**
     * Reports false before the scroll presenter exists.
     */
    public boolean isFixedTop() {
        return scrollPresenter != null && scrollPresenter.isFixTop();
    }

    /**
     * 展示浮标
     */
    private void showFloatImage() {
        // Passes a null config and index 0, whereas bindHomeInfo passes the config it received.
        FloatImageManager.showFloat(this, mFloatFrameLayout, null, 0);
    }

    /**
     * 该fragment能不能显示气泡
     */
    private boolean isActive() {
        // True only when the fragment is visible and not between onPause and onResume.
        return !isHidePause && isVisible();
    }

    /**
     * Footer tips follow the header only while the feed is off: visible=true with
     * isSupportFeed=true still gives GONE, and visible=false always gives GONE.
     */
    private void setHeaderFooterVisible(boolean visible) {
        if (headerView != null) {
            headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (homeFooterView != null) {
            homeFooterView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (footerTipsView != null) {
            footerTipsView.setVisibility(!visible || isSupportFeed ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Coming back to this tab while the list is stuck at the fixed-top position resets it to the
     * top.
     */
    @Override
    public void onTabShown() {
        super.onTabShown();
        if (scrollPresenter != null && scrollPresenter.isFixTop()) {
            resetScrollPresenter();
            EventTracker.track("", "", "", "", "", null);
        }
    }

    /**
     * A single shared instance, so notifyDataSetChanged can remove any pending copy before it
     * posts again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The order matters: the header must exist before initRecyclerView adds it to the adapter, and
     * setupListeners needs the adapter that initRecyclerView creates. A non-null
     * savedInstanceState means the fragment was restored, so a news fragment left over from before
     * is removed first.
     */
    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Opens APM trace 1; the footer tips view's posted runnable records the final event and
        // finishes the report.
        CommonApm.recordEvent(1, "start_time");
        if (savedInstanceState != null) {
            removeHomeNewsFragment();
        }
        statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        StatusBarUtil.setTitleBarPadding(activity, mLlHomeNewsTitle);
        initHeaderView(statusBarHeight);
        initRecyclerView(statusBarHeight);

        showAccountForbiddenDialog();
        setupListeners();
        initNewUserGuide();
        OperationConfigStore.clearOperationConfig();

        loadHomeData(TYPE_INIT, false);
        requestHeaderData();
        if (presenter != null) {
            presenter.statisticsEvent("", "", "", "", "");
        }
        // Created only after the list exists, but before any user scroll can reach the
        // scroll-location callbacks that use it.
        floatViewHelper = new FloatImageAnimator();

        TrialTaskSdkHelper.preloadRecommend();
    }

    /**
     * Expects taskAdapter to be non-null, so it must run after initRecyclerView.
     */
    public void setupListeners() {
        mSmartRefreshLayout.setExtraTop(true);
        // Pull-to-refresh uses TYPE_REFRESH, so a failure shows a toast instead of the empty view.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            loadHomeData(TYPE_REFRESH, false);
            requestHeaderData();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).reportTabStatistics();
            }
        });

        /**
         * 条目的点击事件
         */
        taskAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Header and footer rows share the adapter data; they are the entries whose t field is
            // null.
            HomeMultipleItem homeMultipleItem = ((HomeTaskAdapter) adapter).getData().get(position);
            if (homeMultipleItem == null) {
                return;
            }
            // A null HomeItem means a section row. Only header rows with titleType 1 (reward) or 3
            // (daily) open their "more" link; other title types and footer rows are ignored.
            HomeItem homeItem = homeMultipleItem.t;
            if (homeItem == null) {
                // 点击了头部或者尾部
                if (homeMultipleItem.isHeader) {
                    // 点击了头部
                    switch (homeMultipleItem.titleType) {
                        case 1://悬赏任务
                            TaskListManager.getInstance().openRewardLink(getActivity(), homeMultipleItem.taskMoreUrl);
                            break;
                        case 3://每日任务
                            TaskListManager.getInstance().openDailyLink(getActivity(), homeMultipleItem.taskMoreUrl);
                            break;
                    }
                }
                return;
            }
            // 开始处理 item 点击事件
            if (homeItem instanceof TaskEntity) {
                TaskEntity taskEntity  = (TaskEntity) homeItem;
            } else if (homeItem instanceof DoubleDailyTaskEntity) {
                // A double daily row holds two tasks; the tag stored on the clicked child under
                // its own id tells which task to open, and any other tag opens nothing.
                if (view == null) {
                    return;
                }
                Object tag = view.getTag(view.getId());
                if (tag instanceof DailyTaskEntity) {
                    DailyTaskEntity taskEntity = (DailyTaskEntity) tag;
                    TaskListManager.getInstance().openDailyTask(getActivity(), taskEntity);
                }
            } else if (homeItem instanceof ThreeGameTaskEntity) {
                // Same tag lookup as the daily row, but here the tag selects one of the game tasks
                // in the row.
                if (view == null) {
                    return;
                }
                Object tag = view.getTag(view.getId());
                if (tag instanceof HomePlayGameTaskEntity) {
                    HomePlayGameTaskEntity taskEntity = (HomePlayGameTaskEntity) tag;
                    TaskListManager.getInstance().openPlayGameTask(getActivity(), taskEntity);
                }
            }
        });
        // Fetched only once; the observer is bound to this fragment's lifecycle, and a finished
        // task triggers the welfare dialog check.
        if (welfareViewModel == null) {
            welfareViewModel = NewWelfareViewModel.getInstance(getActivity());
            if (welfareViewModel != null) {
                welfareViewModel.observeTaskFinish(this, result -> showWelfareDialog());
            }
        }
    }

    @Override
    public boolean isDataReady() {
        return isDataLoadSuccess;
    }

    /**
     * Blocks a tab switch when the scroll presenter consumes the back press.
     */
    @Override
    public boolean isSwitchBlocked() {
        return scrollPresenter != null && scrollPresenter.handleBackPressed();
    }

    /**
     * 请求数据
     */
    private void loadHomeData(int type, boolean update) {
        // Every load path goes through here, so the presenter exists before any request is made.
        if (presenter == null) {
            presenter = new HomePresenterImp(this);
        }
        presenter.requestHomeData(type, update);
    }

    /**
     * Records which kind of load is in progress, so later callbacks can tell what they answer; the
     * loading dialog appears only for init and retry.
     */
    @Override
    public void loadDataPrepare(int type) {
        loadType = type;
        //首次加载数据、重试时，展示加载框
        if (isFirstLoad()) {
            showLoadingDialog();
        }
    }

    /**
     * On a first load, a failure replaces the list with the retry empty view and hides the header
     * and footers; a pull-to-refresh failure only shows a toast; a task refresh fails silently.
     * The refresh spinner is stopped in every case.
     */
    @Override
    public void loadInfoDataError(String msg) {
        if (isDestroy) {
            return;
        }
        if (isFirstLoad()) {
            dismissLoadingDialog();
            if (emptyView != null) {
                taskAdapter.setEmptyView(emptyView);
            }
            setHeaderFooterVisible(false);
        } else if (loadType == TYPE_REFRESH) {
            ToastUtils.showToast(msg);
        }

        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * The dialog and the spinner are cleared before the null check, so a null result still ends
     * the loading state but leaves the list unchanged. Only a first load schedules the new-user
     * guide request and preloads the web fragment.
     */
    @Override
    public void loadInfoDataSuccess(HomePageInfo homePageInfo) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
        }

        if (homePageInfo == null) {
            return;
        }

        needUpdateHomeData = homePageInfo.isUpdateForResumePage();
        //发送出去一个信号触发各个属性刷新
        triggerRefreshAll();
        bindHomeInfo(homePageInfo);
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

        if (isFirstLoad()) {
            if (newUserGuideHelper != null) {
                //检测是否有新手弹窗,有 则弹出
                newUserGuideHelper.scheduleRequest();
            }
            if (presenter != null && AppContextHolder.isContextSafe(getActivity())) {
                MainTabsHelper.showWebFragment(getActivity().getSupportFragmentManager(), H5UrlConfig.preloadUrl);
            }
        }
    }

    /**
     * The success flag is not checked; the list is redrawn from TaskListManager's items either
     * way.
     */
    @Override
    public void loadTaskDataResult(boolean success) {
        if (isDestroy) {
            return;
        }
        refreshListView();
    }

    /**
     * Forwarded only when the host activity implements IJumpCallback.
     */
    @Override
    public void notifyPopupTaskFinish(String type) {
        if (activity instanceof IJumpCallback) {
            IJumpCallback jumpCallback = (IJumpCallback) activity;
            jumpCallback.finishPopupTask(type);
        }
    }


    /**
     * Returns null when there is no activity or it is not a BaseActivity; callers pass the result
     * on without checking it.
     */
    private PopupViewManager getPopupManager() {
        if (!(activity == null)) {
            if (activity instanceof BaseActivity) {
                return ((BaseActivity) activity).getPopupViewManager();
            }
        }
        return null;
    }

    /**
     * 重置底部视图状态
     */
    private void resetFooterState() {
        // Puts the footers into non-feed mode: tips shown, news footer hidden.
        isSupportFeed = false;
        footerTipsView.setVisibility(View.VISIBLE);
        homeFooterView.setVisibility(View.GONE);
    }

    /**
     * Shows the guide only when the fragment is resumed, home data has loaded, the guide request
     * has finished, and a WindowQueue exists and is available. The return value tells bindHomeInfo
     * whether a popup appeared.
     */
    private boolean showNextPopup() {
        if (isHidePause) {
            return false;
        }
        WindowQueue windowQueue = WindowQueue.from(getActivity());
        if (isDataLoadSuccess && newUserGuideHelper != null && newUserGuideHelper.isRequestFinished()) {
            if (windowQueue != null && windowQueue.isAvailable()) {
                return newUserGuideHelper.showGuide(activity, getPopupManager());
            }
        }
        return false;
    }

    /**
     * 初始化列表
     *
     * @param statusBarHeight
     */
    private void initRecyclerView(int statusBarHeight) {

        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        // For example, a 24 px status bar plus a 48 px title dimension gives a titleHeight of 72.
        titleHeight = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.main_home_title_height);

        // 参数2代表竖直方向
        layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter starts empty; rows arrive from TaskListManager through notifyDataSetChanged.
        taskAdapter = new HomeTaskAdapter(new ArrayList<>(), this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setDrawingCacheEnabled(true);

        /**
         * 创建头部和尾部视图
         */
        homeFooterView = new HomeFooterView(getContext());
        // Kept hidden until bindHomeInfo decides the feed mode.
        homeFooterView.setVisibility(View.GONE);
        footerTipsView = View.inflate(getActivity(), R.layout.main_view_home_foot_tips, null);
        // View.post on a view that is not yet attached waits until it is attached, so the APM
        // report closes once the list has laid out its footer.
        footerTipsView.post(new Runnable() {
            @Override
            public void run() {
                CommonApm.recordEvent(1, "首页列表加载完成");
                CommonApm.finishReport(1);
            }
        });

        // The header stays hidden until the first successful load makes it visible.
        headerView.setVisibility(View.GONE);
        taskAdapter.addHeaderView(headerView);
        taskAdapter.addFooterView(homeFooterView);
        taskAdapter.addFooterView(footerTipsView);
        footerTipsView.setVisibility(View.GONE);

        taskAdapter.setHeaderFooterEmpty(true, true);

        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // 禁用更新动画
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(null);

        // Retry runs only with a network connection; TYPE_RETRY counts as a first load, so the
        // loading dialog shows again.
        emptyView = (UIEmptyView) LayoutInflater.from(getContext()).inflate(R.layout.common_network_disable_layout, null);
        // Cleared here because onDestroyView set it and the view is now being rebuilt.
        isDestroy = false;
        emptyView.setOnClickListener(v -> {
            if (NetworkUtils2.isNetworkConnected(getContext())) {
                loadHomeData(TYPE_RETRY, false);
                requestHeaderData();
            } else {
                ToastUtils.showToast(R.string.common_network_request_failed);
            }
        });
        mRecyclerView.setAdapter(taskAdapter);
        // 监听item子视图移除，停止视图的进度条
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Stops the progress animation of rows that leave the window, so off-screen rows
                // do not keep animating.
                if (taskAdapter != null) {
                    taskAdapter.stopProgressAnim(view);
                }
            }
        });

        // The listener stays registered through layout passes with zero height and removes itself
        // at the first non-zero height.
        ViewTreeObserver viewTreeObserver = mRecyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerView != null) {
                    CommonApm.recordEvent(1, "首页列表可见");
                    int height = mRecyclerView.getHeight();
                    if (height > 0) {
                        mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mListViewHeight = height;
                    }
                }
            }
        });
        // scroll2Bottom is true only while the presenter reports the list is sticky at the top;
        // scroll2Top is always true.
        mRecyclerView.setScrollMonitor(new SafeRecyclerView.ScrollMonitor() {
            @Override
            public boolean scroll2Bottom() {
                return scrollPresenter != null && scrollPresenter.isStickyAtTop();
            }

            @Override
            public boolean scroll2Top() {
                return true;
            }
        });

        // The news back button returns the list from the fixed-top position to the top.
        mLlHomeNewsBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EventTracker.track("", "", "", "", "", null);
                resetScrollPresenter();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The fade band runs from 240 dp to 300 dp of scroll, so range is 60 dp converted to
            // pixels.
            private float startY = DisplayUtils.dpToPx(activity, 240.0F);
            private float endY = DisplayUtils.dpToPx(activity, 300.0F);
            private float range = endY - startY;

            private int getFirstVisibleItem() {
                return layoutManager == null ? 0 : layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float scrollY = recyclerView.computeVerticalScrollOffset();
                // Below the band, the top state is reapplied only when it is not already set and
                // the first visible row is position 0.
                if (scrollY < startY) {
                    if (curOffset == 0) {
                        return;
                    }
                    if (getFirstVisibleItem() > 0) {
                        return;
                    }
                    firstShow = false;
                    isTop = true;
                    curOffset = 0;
                    applyStatusBar();
                } else if (scrollY < startY || scrollY > endY) {
                    if (scrollY > endY && curOffset != FIXED_TOP_MARK) {
                        firstShow = true;
                        isTop = false;
                        curOffset = FIXED_TOP_MARK;
                        applyStatusBar();
                    }
                } else {
                    // Inside the band, for example at 285 dp: scale is 45/60 = 0.75, so firstShow
                    // stays false; at 290 dp scale is about 0.83 and firstShow becomes true.
                    // curOffset blends from 0 toward FIXED_TOP_MARK by that scale.
                    if (getFirstVisibleItem() == 0) {
                        float scale = (scrollY - startY) / range;
                        firstShow = !(scale <= 0.75);
                        isTop = false;
                        curOffset = DisplayUtils.blendColors(scale, 0, FIXED_TOP_MARK);
                        applyStatusBar();
                    }
                }
            }

            /**
             * 根据当前滑动的偏移量来设置statusbar的颜色以及标题的背景色
             */
            private void applyStatusBar() {
                StatusBarUtil.applyStatusBar(activity, firstShow, isTop, getScrollOffset());
            }
        });

        /**
         * 创建滑动的presenter
         */
        scrollPresenter = new HomeScrollPresenter(mRecyclerView, taskAdapter.getFooterLayout(), titleHeight);
        scrollPresenter.listenScroll();
        scrollPresenter.setScrollLocationListener(new HomeScrollPresenter.ScrollLocationListener() {
            // Caches the float view found in the frame, so the view tree is not searched on every
            // scroll callback.
            private View mDockedFloatView;

            // The welfare view wins when it is visible; otherwise the cached float view is used. A
            // GONE view is not cached, and a cached view whose parent is gone is dropped, so the
            // result may be null.
            private View getSafeFloatView() {
                if (newWelfareView != null && newWelfareView.getVisibility() == View.VISIBLE) {
                    return newWelfareView;
                }
                if (mDockedFloatView == null) {
                    mDockedFloatView = FloatImageManager.findFloatView(mFloatFrameLayout, 0, -1);
                    if (mDockedFloatView != null) {
                        mDockedFloatView = mDockedFloatView.getVisibility() == View.GONE ? null : mDockedFloatView;
                    }
                } else if (mDockedFloatView.getParent() == null) {
                    // View被移除了，或者view被销毁了，就不持有了
                    mDockedFloatView = null;
                }
                return mDockedFloatView;
            }

            // Leaving the fixed-top position hides the news title, docks the float view and resets
            // the tab icon with resource 0.
            @Override
            public void onMoveToTop(boolean isAnimation, boolean force) {
                ViewAnimHelper.fadeView(mLlHomeNewsTitle, false);
                View floatView = getSafeFloatView();
                floatViewHelper.dockViewInstant(floatView, force);
                if (activity instanceof IJumpCallback) {
                    IJumpCallback jumpCallback = (IJumpCallback) activity;
                    jumpCallback.changeNewsAndHomeTabIcon(0, isAnimation);
                }
                if (presenter != null) {
                    presenter.statisticsEvent("", "", "", "", "");
                }
            }

            @Override
            public void onScrollAnimation(float progress) {
                View floatView = getSafeFloatView();
                floatViewHelper.setDockedAlpha(floatView, progress);
            }

            // Idle restores float state 0; dragging docks the view at once without forcing it.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View floatView = getSafeFloatView();
                    floatViewHelper.setFloatState(floatView, 0);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View floatView = getSafeFloatView();
                    floatViewHelper.dockViewInstant(floatView, false);
                }
            }

            // Reaching the fixed-top position shows the news title, puts the float view in state 4
            // and switches the tab icon to the home icon.
            @Override
            public void onTopFix() {
                ViewAnimHelper.fadeView(mLlHomeNewsTitle, true);
                View floatView = getSafeFloatView();
                floatViewHelper.setFloatState(floatView, 4);
                if (activity instanceof IJumpCallback) {
                    ((IJumpCallback) activity).changeNewsAndHomeTabIcon(MainTabsHelper.getHomeTabIconRes(), true);
                }
                EventTracker.track("", "", "", null, "", null);
            }

            // Lets the presenter lock or unlock vertical scrolling of the list.
            @Override
            public void setCanVerticalScroll(boolean isCanOrNot) {
                mRecyclerView.setScrollVertically(isCanOrNot);
            }
        });
    }

    private void scrollToTop() {
        if (scrollPresenter != null) {
            scrollPresenter.switchTabToTop();
        }
    }

    /**
     * Builds the dialog from the header's text, with a confirm button that dismisses it; without a
     * header the content is left blank.
     */
    private void showAccountForbiddenDialog() {
        OneButtonDialog forbidden = OneButtonDialog.create(getContext()).setTitleText(R.string.account_forbidden_hint_title);
        AbstractHeaderView tempHeader = headerView;
        forbidden.setContentText(tempHeader == null ? "" : tempHeader.getAccountForbiddenStr()).setConfirmListener(dialog -> dialog.dismiss());
    }

    /**
     * 刷新列表
     */
    private void refreshListView() {
        // Does nothing before the adapter exists.
        if (taskAdapter == null) {
            return;
        }
        notifyDataSetChanged();
        // After a redraw with the feed off, the footer tips become visible.
        if (!isSupportFeed) {
            if (footerTipsView != null) footerTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复显示时刷新界面
     */
    private void refreshOnResume() {
        // Returns early when the limiter, fed the two-slot array and a 200 ms window, reports a
        // repeat call. After the first resume, data is refreshed only when there is no WindowQueue
        // or it is available.
        if (RateLimiter.recordAndCheck(mHits, 200L)) {
            return;
        }
        if (!isFirstResume) {
            WindowQueue windowQueue = WindowQueue.from(getActivity());
            if (windowQueue == null || windowQueue.isAvailable()) {
                requestHeaderData();
                if (welfareViewModel != null) {
                    welfareViewModel.refreshWelfare(false);
                }
                // Home data sets this flag; when it is true, every later resume reloads the task
                // list.
                if (needUpdateHomeData) {
                    loadHomeData(TYPE_TASK_REFRESH, false);
                }
            }
        }

        isFirstResume = false;
        // Removing the pending copy before reposting keeps a single delayed run after repeated
        // resumes.
        if (runnableOnResume != null) {
            removeRunnable(runnableOnResume);
        } else {
            runnableOnResume = () -> {
                // Visibility is checked again after the 50 ms delay, because the tab may have been
                // hidden in the meantime.
                if (isVisible()) {
                    showFloatImage();
                    showInnerNotice();
                    showNextPopup();
                    showHomeDialog();
                    showWelfareDialog();
                }
            };
        }
        postRunnable(runnableOnResume, 50L);
    }

    /**
     * Proceeds when there is no WindowQueue or tryAcquire(1) succeeds, and then shows the guide
     * window only if the new-user guide will not show.
     */
    private void showHomeDialog() {
        WindowQueue windowQueue = WindowQueue.from(getActivity());
        if (windowQueue == null || windowQueue.tryAcquire(1)) {
            if (newUserGuideHelper != null && !newUserGuideHelper.shouldShowGuide()) {
                GuideWindowManager.getInstance().showGuideByType(getContext(), 0, getPopupManager());
            }
        }
    }

    /**
     * 展示内部公告
     */
    private void showInnerNotice() {
        // Unlike showHomeDialog, this checks isAvailable and does not acquire; it also yields to
        // the new-user guide.
        WindowQueue windowQueue = WindowQueue.from(getActivity());
        if (windowQueue == null || windowQueue.isAvailable()) {
            if (newUserGuideHelper != null && !newUserGuideHelper.shouldShowGuide()) {
                InnerNoticeHelper.getInstance().showNotice(activity, mInnerNoticeContainer, 0);
            }
        }
    }

    private void showWelfareDialog() {
        // Skips when hidden, when there is no welfare model, or while the model reports its first
        // load.
        if (!isVisible() || welfareViewModel == null || welfareViewModel.getFirstLoad()) {
            return;
        }
        // Here a WindowQueue is required; a missing queue blocks the dialog, unlike the other
        // popup paths.
        WindowQueue windowQueue = WindowQueue.from(getActivity());
        if (windowQueue != null && windowQueue.isAvailable()) {
            DailyBoxEntity dailyBoxEntity = welfareViewModel.getDailyBoxLiveData().getValue();
            DailyBoxPopView.create(getActivity(), getPopupManager(), dailyBoxEntity, null);
        }
    }

    /**
     * 移除首页资讯流fragment
     */
    private void removeHomeNewsFragment() {
        // The news fragment is a child fragment; commitNowAllowingStateLoss removes it at once,
        // even after state has been saved, and any exception is only printed.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag(HOME_NEWS_TAG);
        if (fragment != null) {
            try {
                fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止资讯流滚动处理并移除资讯fragment
     */
    private void closeHomeNews() {
        // Scroll handling stops first, so the presenter does not react while the news fragment is
        // being removed.
        scrollPresenter.setHandleScroll(false);
        if (homeFooterView.getHomeFooterNews() != null) {
            removeHomeNewsFragment();
        }
    }

    /**
     * 固定在最上面的背景色
     */
    private int getScrollOffset() {
        // Maps the initial -1 to 0, meaning no overlay colour.
        return curOffset == -1 ? 0 : curOffset;
    }

    /**
     * For example, a list height of 1920 with a titleHeight of 72 gives a content height of 1848.
     */
    private int toContentHeight(int totalHeight) {
        return totalHeight - titleHeight;
    }

    /**
     * 是第一次加载
     */
    private boolean isFirstLoad() {
        // Retry counts as a first load because the empty view replaced the list and the loading
        // dialog must show again.
        return loadType == TYPE_INIT || loadType == HomeFragment.TYPE_RETRY;
    }

    /**
     * 顶部固定-滑动到顶部档位
     */
    private void resetScrollPresenter() {
        // Has no effect before the scroll presenter exists.
        if (scrollPresenter != null) {
            scrollPresenter.scrollToTopIfFixed();
        }
    }

    private void initNewUserGuide() {
        // Created only once; the helper observes the fragment lifecycle, and its callback is
        // attached at creation.
        if (newUserGuideHelper == null) {
            newUserGuideHelper = new NewUserGuideHelper(getLifecycle());
            newUserGuideHelper.setUserGuideCallback(createGuideCallback());
        }
    }

    private ManorPropertyViewModel getPropertyViewModel() {
        // Scoped to this fragment, so every call returns the same ViewModel while the fragment
        // lives.
        return ViewModelProviders.of(this).get(ManorPropertyViewModel.class);
    }

    /**
     * 请求头部数据
     */
    private void requestHeaderData() {
        if (headerView != null) {
            headerView.requestData();
        }
    }

    /**
     * 刷新列表
     */
    private void notifyDataSetChanged() {
        // While the list is computing its layout, an adapter update is deferred: any pending
        // refresh is removed, then after 20 ms refreshRunnable is posted, which calls this method
        // again.
        if (mRecyclerView == null) {
            return;
        }
        if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.removeCallbacks(refreshRunnable);
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) {
                        mRecyclerView.post(refreshRunnable);
                    }
                }
            }, 20);
        } else {
            // Items come from the TaskListManager singleton; when the feed is on, a
            // HomeMultipleItem(1, 2) is appended to the list the manager returned.
            ArrayList<HomeMultipleItem> items = TaskListManager.getInstance().getItems();
            if (items != null && isSupportFeed) {
                //如果显示底部消息流的话，就加上lastItem
                HomeMultipleItem lastItem = new HomeMultipleItem(1, 2);
                items.add(lastItem);
            }
            // The first argument is true exactly when the feed is off.
            taskAdapter.setData(!isSupportFeed, items);
        }
    }

    /**
     * 更新单个条目，列表正在布局时延后执行
     */
    private void setItemData(int position, HomeMultipleItem item) {
        // Like notifyDataSetChanged, a single-row update is reposted until the list is not
        // computing its layout.
        if (mRecyclerView == null) {
            return;
        }
        if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(() -> setItemData(position, item));
        } else {
            taskAdapter.setData(position, item);
        }
    }

    /**
     * 初始化头部
     *
     * @param statusBarHeight
     */
    private void initHeaderView(int statusBarHeight) {
        // The header gets this fragment as its callback and observes its lifecycle.
        headerView = new ManorHomeHeaderView(getContext(), this);
        headerView.init(statusBarHeight);
        getLifecycle().addObserver(headerView);
    }

    /**
     * 绑定农场首页数据
     */
    public void bindHomeInfo(HomePageInfo homePageInfo) {
        // isDataLoadSuccess is set before showNextPopup, which requires it. The float config is
        // shown only when present but is saved even when null.
        if (homePageInfo == null) {
            return;
        }
        if (headerView != null) {
            headerView.handlerRefreshData(homePageInfo);
        }
        isDataLoadSuccess = true;
        HomePageInfo.FloatingWindowConfig spreadConfig = null;
        spreadConfig = homePageInfo.floatingWindowConfig;
        if (spreadConfig != null) {
            FloatImageManager.showFloat(this, mFloatFrameLayout, spreadConfig, 0);
        }
        FloatImageManager.saveFloatConfig(spreadConfig);

        // If no guide popup appeared, bubbles are allowed through an event; otherwise the activity
        // is told that the growth-info popup task finished.
        boolean isPopup = showNextPopup();
        if (!isPopup) {
            // 当未出现弹窗、气泡时
            EventBusUtils.post(new ShowBubbleEvent(1));
        } else {
            // 出现弹窗、气泡时
            notifyPopupTaskFinish("GROWTH_INFO");
        }

        // isShown is inherited; the inner notice is stored and shown only while the tab is shown.
        if (isShown) {
            InnerNoticeHelper.getInstance().setNotice(homePageInfo.innerNotice);
            showInnerNotice();
        }

        // 是否支持消息流
        shouldLoadNews = CloudConfigHelper.getInstance().isHomeNewsFeedOpen();
        isSupportFeed = shouldLoadNews;
        if (homeFooterView != null) {
            homeFooterView.setVisibility(View.VISIBLE);
            // The news footer gets the list height minus the title, for example 1920 - 72 = 1848.
            homeFooterView.updateNewsVisibility(isSupportFeed, toContentHeight(mRecyclerView.getHeight()));
        }
        if (headerView != null) {
            // The scroll range is the header height minus the status bar, for example 600 - 24 =
            // 576; the listener removes itself at the first positive header height.
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (headerView != null && headerView.getHeight() > 0) {
                        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (scrollPresenter != null) {
                            scrollPresenter.setScrollRange(headerView.getHeight() - statusBarHeight);
                        }
                    }
                }
            });
        }
    }

    /**
     * Works only with a LinearLayoutManager; any other manager ignores the request.
     */
    private void scrollToPosition(int position, int offset) {
        if (mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            manager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * startGuide and finishGuide acquire and release slot 12 of the WindowQueue as a pair, so
     * other popups wait while the guide runs.
     */
    private NewUserGuideHelper.IUserGuide createGuideCallback() {
        return new NewUserGuideHelper.IUserGuide() {

            @Override
            public void startGuide(boolean cleanPopup) {
                // When popups are cleared, the list jumps to the top so the guide targets are on
                // screen.
                if (cleanPopup) {
                    scrollToPosition(0, 0);
                }
                WindowQueue windowQueue = WindowQueue.from(getActivity());
                if (windowQueue != null) {
                    windowQueue.tryAcquire(12);
                }
            }

            @Override
            public void onRequestFinish() {
                // When the guide will show, its images are preloaded, tab 7 is handed over as its
                // target and the popup is attempted. Welfare is refreshed with true whether or not
                // the guide shows.
                if (newUserGuideHelper != null && newUserGuideHelper.shouldShowGuide()) {
                    newUserGuideHelper.preloadImages(activity);
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) getActivity();
                        UiTabLayout.Tab homeTab = activity.getTabItem(7);
                        newUserGuideHelper.setManorTab(homeTab);
                    }
                    showNextPopup();
                }
                if (welfareViewModel != null) {
                    welfareViewModel.refreshWelfare(true);
                }
            }

            @Override
            public void finishGuide() {
                WindowQueue windowQueue = WindowQueue.from(getActivity());
                if (windowQueue != null) {
                    windowQueue.release(12);
                }
            }
        };
    }
}
