/*
 * Hosts a web-based game inside an Android activity that subclasses configure through abstract
 * hooks, and can show a horizontal side list of related series games for switching. onCreate reads
 * launch options via getOpenParmaFromIntent, then sets up the window, status bar and title bar. It
 * then finds the series views and calls initView, updateUserCookie and initData in that order. A
 * pick from the list, or a call from page script through onJsSwitchGame, passes through switchGame
 * and composeUrl into showFragment, which hides the current GameFragment and shows, reloads or
 * recreates one under one of three tags. Fields such as mCurGameFragmentTag, mPreGameCode and
 * mCommonGameCode carry that fragment state between calls, and back presses reach the fragment
 * first.
 */
package com.galdetix.gamezonesdk.ui.base;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.profit.nativecoin.INativeCoinDialogListener;
import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.bean.DeviceInfo;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.SeriesInfo;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.galdetix.gamezonesdk.view.DeviceInfoProvider;
import com.galdetix.gamezonesdk.view.SeriesGameListView;
import com.galdetix.gamezonesdk.view.adapter.SeriesGameAdapter;
import com.galdetix.gamezonesdk.view.adapter.SeriesGameAdapter.OnSeriesGameClickListener;
import com.galdetix.gamezonesdk.ui.dialog.ConfirmDialog;
import com.galdetix.gamezonesdk.feature.seriesgame.SeriesGameListLoader;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.core.bridge.JsBridgeHolder;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ui.GameFragment;
import com.galdetix.gamezonesdk.util.StringCodec;
import com.galdetix.gamezonesdk.utils.StatusBarUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 游戏页父类Activity
 */
public abstract class BaseGameActivity extends FragmentActivity implements OnSeriesGameClickListener, SeriesGameListView {
    public static final String KEY_EXTRA_JSON_DATA = "key_json_data";
    /**
     * 是否是全屏，传递参数如果不传，默认是全屏模式，只显示webview，如果传true就是全屏模式，只显示webView；如果传false就是非全屏模式，会显示title
     */
    public static final String KEY_EXTRA_FULL_SCREEN = "key_full_screen";
    public static final String KEY_EXTRA_DEEP_STATUS_BAR_COLOR = "key_deep_status_bar_color";
    public static final String KEY_EXTRA_BACK_STYLE = "key_back_style";
    public static final String KEY_EXTRA_STATUS_BAR_COVER = "key_status_bar_cover";
    /**
     * 是否显示标题栏
     */
    public static final String KEY_EXTRA_SHOW_TITLE_BAR = "key_show_title_bar";
    /**
     * Query parameter names appended by composeUrl and showFragment; isSeriesGame carries the "1"
     * or "0" flag defined below.
     */
    public static final String URL_PARAM_CHANNEL = "channelc";
    public static final String URL_PARAM_COOKIE_I = "I";
    public static final String URL_PARAM_UKID = "ukid";
    public static final String URL_PARAM_IS_SERIES_GAME = "isSeriesGame";
    public static final String STRING_SERIES_GAME_FLAG = "1";
    public static final String STRING_NO_SERIES_GAME_FLAG = "0";

    /**
     * "common" 是跟页面左侧系列游戏列表关联的游戏页
     */
    public static final String TAG_COMMON_FRAGMENT = "tag_common_fragment";
    /**
     * "pre" 是跟页面左侧系列游戏列表关联的游戏页
     */
    public static final String TAG_PRE_FRAGMENT = "tag_pre_fragment";
    /**
     * "keep" 是指常驻的游戏页，再次切换到它时直接显示，不重新加载
     */
    public static final String TAG_KEEP_FRAGMENT = "tag_keep_fragment";
    /**
     * Defaults to full screen, which hides the title bar and lets mBackStyle pick a floating back
     * button; getOpenParmaFromIntent runs before onCreate reads it.
     */
    public boolean isFullScreen = true;
    public boolean mDeepStatusBarColor;
    public boolean mStatusBarCover;
    public boolean mHasTitleBar;
    public View mRoot;
    /**
     * 0 hides both floating back buttons, 1 shows the left one, 2 the right one; only read in
     * full-screen mode.
     */
    public int mBackStyle = 0;
    public TextView mTitle;

    //系列游戏
    public boolean mIsGameResident; //当前游戏是否是常驻游戏
    public boolean mIsSeriesGame; //当前是否是系列游戏列表展示
    /**
     * Tag of the fragment slot last chosen by showFragment; the pre/common alternation reads it to
     * pick the slot not currently in use.
     */
    public String mCurGameFragmentTag = TAG_COMMON_FRAGMENT;
    /**
     * Game shown first and the key for loading the series list; while it is empty,
     * isSupportSeriesGame returns false and no list is shown.
     */
    public String mFirstGameCode = "";
    /**
     * Filled from the first resident list entry, and only while still empty; a game with this code
     * is kept under the keep tag and shown without reloading.
     */
    public String mResidentGameCode = "";
    public String mCurShowGameCode = "";
    public String mCookie = "";
    public String mCookieI = "";
    public boolean mSwitchConfirm; //切换游戏是否需要打开二次弹窗
    /**
     * Codes held by the pre and common fragment slots when mPreGameResident is on; a matching code
     * lets showFragment reuse that slot instead of choosing one.
     */
    public String mPreGameCode = "";
    public String mCommonGameCode = "";
    /**
     * One instance is registered in onCreate and unregistered in onDestroy; the same object must
     * be passed to both calls.
     */
    public NativeCoinDialogCallback mMobSdkCoinDialogListener = new NativeCoinDialogCallback();
    public FrameLayout mSeriesLayout;
    public RecyclerView mRvSeriesGameList;
    public View mSeriesErrorLayout;
    public View mSeriesWaitLayout;
    public ImageView mSeriesWaitIcon;
    public SeriesGameListLoader mGamePresenter;
    /**
     * Screen width in pixels used to bound the series list; set to 360dp when the helper reports
     * 0.
     */
    public int mScreenWidth;
    public View mSeriesBack;
    /**
     * Created only in tryLoadSeriesGame, so while it is null, list clicks, list updates and
     * switchGame do nothing.
     */
    public SeriesGameAdapter mAdapter;
    public GameFragment mCurGameFragment;
    public FragmentManager mFragmentManager;
    /**
     * Turns on the two-slot pre/common scheme in showFragment, where two non-resident games can
     * stay loaded and new games alternate between the slots.
     */
    public boolean mPreGameResident;
    /**
     * When set, tryLoadSeriesGame also adds a preload fragment to its own container.
     */
    public boolean mPreload;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Stores the application once in a static field that the helper calls below rely on; a
        // null application aborts creation with an exception.
        if (ActivityChecker.application == null) {
            Application application = getApplication();
            if (application != null) {
                ActivityChecker.application = application;
            } else {
                throw new RuntimeException("Application is null");
            }
        }
        // Launch options are parsed first because the full-screen, status-bar and title-bar
        // choices just below read the fields this hook sets.
        getOpenParmaFromIntent();

        if (isFullScreen) {
            // 如果需要全屏,去掉状态栏
            if (null != getWindow())
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        //初始化状态栏
        StatusBarUtils.initStatusBar(this, mDeepStatusBarColor);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getContentLayoutId());
        // Saved state is restored after the layout exists but before views are looked up and
        // initialised.
        onRestoreState(savedInstanceState);
        ViewGroup titleViewGroup = (ViewGroup) findViewById(R.id.game_sdk_titleBar);
        // Title and back button setup depend on the mode; both helpers return early if the layout
        // has no title bar view.
        if (isFullScreen) {
            handleFullScreen(titleViewGroup);
        } else {
            handleUnFullScreen(titleViewGroup);
        }

        mRoot = findViewById(R.id.game_sdk_root_activity);
        mSeriesLayout = (FrameLayout) findViewById(R.id.fl_series_layout);
        if (mSeriesLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeriesLayout.getLayoutParams();
            // In full-screen mode the list drops 25dp from the top unless the helper reports
            // portrait orientation, in which case the margin is 0; outside full screen it is
            // always 0.
            params.topMargin = isFullScreen ? ActivityChecker.dpToPx(ActivityChecker.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? 0 : 25) : 0;
            mSeriesLayout.setLayoutParams(params);
        }
        mRvSeriesGameList = (RecyclerView) findViewById(R.id.rv_game_list);
        mSeriesErrorLayout = findViewById(R.id.fl_series_error);
        mSeriesWaitLayout = findViewById(R.id.fl_series_wait);
        mSeriesWaitIcon = (ImageView) findViewById(R.id.iv_series_wait_icon);
        mSeriesBack = findViewById(R.id.fl_series_back);
        // The loader reports back through the SeriesGameListView methods this class implements.
        mGamePresenter = new SeriesGameListLoader(this);
        mScreenWidth = ActivityChecker.getScreenWidth(ActivityChecker.application);
        // A zero width would make the list width computed in tryLoadSeriesGame negative, so 360dp
        // is used instead.
        if (mScreenWidth == 0) {
            mScreenWidth = ActivityChecker.dpToPx(360);
        }

        initView();
        updateUserCookie();
        initData();

        if (mSeriesErrorLayout != null) {
            // Tapping the error view retries the list load for the first game code.
            mSeriesErrorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击重新加载系列游戏列表
                    if (mGamePresenter != null) {
                        mGamePresenter.loadSeriesGameList(mFirstGameCode);
                    }
                }
            });
        }
        if (mSeriesBack != null) {
            mSeriesBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two analytics events are reported before the exit decision.
                    ActivityChecker.reportEvent(new String[]{"yxqhl#tc##dj"});
                    ActivityChecker.reportEvent(new String[]{"yxqhl#dj", "tc"});

                    // With the series list active the user must confirm leaving; otherwise the
                    // page closes at once.
                    if (isSupportSeriesGame()) {
                        showExitGameDialog();
                    } else {
                        finish();
                    }
                }
            });
        }
        // The callback forwards native coin dialog results to the page's web view.
        CloudAtlasTask.registerNativeCoinDialogListener(mMobSdkCoinDialogListener);
    }

    /**
     * Gives the current game fragment first chance to consume back, passing false; only when it
     * returns false does the activity ask to exit or finish, using the same series rule as the
     * list's back button.
     */
    private void handleBackPress() {
        boolean handleByWeb = false;
        if (mCurGameFragment != null) {
            handleByWeb = mCurGameFragment.onBackPressed(false);
        }
        if (!handleByWeb) {
            if (isSupportSeriesGame()) {
                showExitGameDialog();
            } else {
                finish();
            }
        }
    }


    /**
     * Full-screen mode hides the title bar entirely and shows at most one floating back button,
     * chosen by mBackStyle; both button views must exist or neither is touched.
     */
    private void handleFullScreen(ViewGroup titleViewGroup) {
        if (titleViewGroup == null) {
            return;
        }
        ImageView backRight = (ImageView) findViewById(R.id.game_sdk_ivBack_right);
        ImageView backLeft = (ImageView) findViewById(R.id.game_sdk_ivBack_left);
        titleViewGroup.setVisibility(View.GONE);
        if (backRight != null && backLeft != null) {
            if (mBackStyle == 1) {
                backLeft.setVisibility(View.VISIBLE);
                backRight.setVisibility(View.GONE);
                backLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress();
                    }
                });
            } else if (mBackStyle == 2) {
                backRight.setVisibility(View.VISIBLE);
                backLeft.setVisibility(View.GONE);
                backRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress();
                    }
                });
            } else {
                backLeft.setVisibility(View.GONE);
                backRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unless the status bar should cover the content, the root is adjusted for a translucent
     * status bar; the title bar is then either hidden or styled from the SDK UIConfig.
     */
    private void handleUnFullScreen(ViewGroup titleViewGroup) {
        if (titleViewGroup == null) {
            return;
        }
        if (!mStatusBarCover) {
            StatusBarUtils.titleBarTranslucentSupport(findViewById(R.id.game_sdk_root_activity));
        }
        if (!mHasTitleBar) {
            titleViewGroup.setVisibility(View.GONE);
        } else {
            SdkConfig sdkConfig = SdkConfig.getInstance();
            UIConfig config = sdkConfig.uiConfig;
            titleViewGroup.setVisibility(View.VISIBLE);
            mTitle = (TextView) findViewById(R.id.game_sdk_title);
            ImageView back = (ImageView) findViewById(R.id.game_sdk_ivBack);
            if (config != null) {
                // A colour value of 0 counts as unset and keeps the layout's own colour; the same
                // holds for the title text colour.
                if (config.getBackgroundColor() != 0) {
                    titleViewGroup.setBackgroundColor(config.getBackgroundColor());
                }
                if (mTitle != null) {
                    if (config.getTitleTextColor() != 0) {
                        mTitle.setTextColor(config.getTitleTextColor());
                    }
                }
                if (back != null) {
                    if (config.getBackDrawable() != null) {
                        back.setImageDrawable(config.getBackDrawable());
                    }
                }
            }
            if (back != null) {
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBackPress();
                    }
                });
            }
        }
    }

    public String getCookie() {
        return mCookie;
    }

    public String getCookieI() {
        return mCookieI;
    }

    /**
     * Called first in onCreate, before the window is configured; the fields onCreate reads
     * afterwards, such as isFullScreen and mBackStyle, must be set here.
     */
    public abstract void getOpenParmaFromIntent();

    public abstract int getContentLayoutId();

    /**
     * 获取CMS系列游戏列表后初始化界面UI
     *
     * @param games 系列游戏列表
     */
    @Override
    public void updateUiForServer(List<SeriesInfo> games) {
        // Does nothing until tryLoadSeriesGame has created the list; mAdapter must also exist for
        // the rest to run.
        if (mRvSeriesGameList == null || games == null) {
            return;
        }
        if (mAdapter != null) {
            //设置container和list的宽度
            int gameNum = games.size();
            float containerWidthDp;
            // Width steps by count: more than 4 games take 298dp, 4 take 254dp, 3 take 193dp and
            // fewer take 133dp; every case pads 26dp on the right.
            if (gameNum > 4) {
                if (mRvSeriesGameList != null) {
                    mRvSeriesGameList.setPadding(0, 0, ActivityChecker.dpToPx(26), 0);
                }
                containerWidthDp = 298.0F;
            } else {
                if (mRvSeriesGameList != null) {
                    mRvSeriesGameList.setPadding(0, 0, ActivityChecker.dpToPx(26), 0);
                }
                if (gameNum == 4) {
                    containerWidthDp = 254.0F;
                } else if (gameNum == 3) {
                    containerWidthDp = 193.0F;
                } else {
                    containerWidthDp = 133.0F;
                }
            }
            //Item最大宽度
            int maxItemWidth = mAdapter.defaultItemWidth - ActivityChecker.dpToPx(46) -
                    ActivityChecker.dpToPx(18);
            // The chosen width is capped at the adapter's defaultItemWidth minus 64dp; e.g. 3
            // games want 193dp, and with defaultItemWidth at 240dp the cap is 176dp, so the list
            // gets 176dp.
            int containerWidth = ActivityChecker.dpToPx(containerWidthDp);
            if (containerWidth > maxItemWidth) {
                mAdapter.containerWidth = maxItemWidth;
            } else {
                mAdapter.containerWidth = containerWidth;
            }
            // The adapter and the RecyclerView share the capped width.
            containerWidth = mAdapter.containerWidth;
            ViewGroup.LayoutParams params = mRvSeriesGameList.getLayoutParams();
            params.width = containerWidth;
            mRvSeriesGameList.setLayoutParams(params);

            // Only the first resident entry is recorded, and only when none is known yet, so a
            // resident code set earlier is never replaced here.
            if (TextUtils.isEmpty(mResidentGameCode) && gameNum > 0) {
                for (SeriesInfo gameInfo : games) {
                    if (gameInfo == null) {
                        continue;
                    }
                    if (gameInfo.judgeGameResident()) {
                        //仅取其中一个常驻游戏做为记录
                        mResidentGameCode = gameInfo.gameCode;
                        break;
                    }
                }
            }
            mRvSeriesGameList.setVisibility(View.VISIBLE);
            mAdapter.games = games;
            // columnCount is taken after games is assigned so it matches the new list.
            mAdapter.columnCount = mAdapter.getItemCount();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickSeriesGame(SeriesInfo gameInfo, int position) {
        // Locked games only show their unlock tip, as a toast 56dp from the top, and never switch;
        // an empty tip shows nothing.
        if (mAdapter == null || gameInfo == null) {
            return;
        }
        if (gameInfo.judgeLockStates()) {
            //上锁的游戏做出Toast的错误提示，不需要进行其他操作
            if (!TextUtils.isEmpty(gameInfo.unlockTip)) {
                Toast toast=Toast.makeText(this, gameInfo.unlockTip, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, ActivityChecker.dpToPx(56));
                toast.show();
            }
            return;
        }
        //判断是否切换游戏了
        String gameCode = gameInfo.gameCode;
        // Tapping the already selected game, or one without a code, does nothing and reports no
        // event.
        if (gameCode == null || gameCode.equals(mAdapter.selectedGameCode)) {
            return;
        }
        ActivityChecker.reportEvent(new String[]{"yxqhl#" + gameInfo.gameCode + "##dj"});
        ActivityChecker.reportEvent(new String[]{"yxqhl#dj##game"});
        ActivityChecker.reportEvent(new String[]{"yxqhl#dj", gameInfo.gameCode});

        // When a confirm dialog is needed, switchGame runs later from its confirm button; cancel
        // keeps the current game.
        if (tryShowSwitchDialog(gameInfo)) {
            return;
        }
        switchGame(gameInfo);

    }

    /**
     * 尝试显示切换游戏二次弹窗
     *
     * @return 是否显示了二次弹窗
     */
    private boolean tryShowSwitchDialog(SeriesInfo gameInfo) {
        if (mSwitchConfirm) {
            ConfirmDialog confirmDialog = ConfirmDialog.create(BaseGameActivity.this);
            confirmDialog.title = ActivityChecker.getString(R.string.game_sdk_switch_game_title);
            confirmDialog.content = ActivityChecker.getString(R.string.game_sdk_switch_game_content);
            confirmDialog.cancelText = ActivityChecker.getString(R.string.game_sdk_cancel);
            confirmDialog.confirmText = ActivityChecker.getString(R.string.game_sdk_confirm);
            confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(ConfirmDialog dialog) {
                    switchGame(gameInfo);
                }

                @Override
                public void onCancel(ConfirmDialog dialog) {
                }
            };
            confirmDialog.show();
            return true;
        }
        return false;
    }

    /**
     * An empty code is never resident, so an empty mResidentGameCode never matches.
     */
    public boolean isGameResident(String gameCode) {
        return !TextUtils.isEmpty(gameCode) && gameCode.equals(mResidentGameCode);
    }

    /**
     * Selection is updated before the fragment changes so the list highlights the new game; a null
     * code becomes an empty selection.
     */
    private void switchGame(SeriesInfo gameInfo) {
        if (mAdapter != null && gameInfo != null) {
            //游戏加载，游戏列表切换
            mCurShowGameCode = gameInfo.gameCode;
            mAdapter.selectedGameCode = mCurShowGameCode == null ? "" : mCurShowGameCode;
            mAdapter.notifyDataSetChanged();

            String url = composeUrl(gameInfo.link);
            showFragment(url, gameInfo.gameCode);
        }
    }

    /**
     * Appends the I, channel and ukid query parameters to a game link; an empty or null link is
     * returned as is.
     */
    public String composeUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return link;
        }
        // The visitor id comes from preferences, falls back to the uid from the configured device
        // provider, and stays empty when neither has one.
        String visitId = ActivityChecker.getPref("visitor_id", "");
        if (TextUtils.isEmpty(visitId)) {
            DeviceInfoProvider deviceInfoProvider = SdkConfig.getInstance().deviceInfoProvider;
            DeviceInfo deviceInfo = deviceInfoProvider == null ? null : deviceInfoProvider.getDeviceInfo();
            if (deviceInfo != null) {
                visitId = deviceInfo.getUid();
            }
        }
        String channelId = SdkConfig.getInstance().channel;
        // A null or empty cookie-I value is sent as an empty parameter.
        String url = ActivityChecker.appendParam(link, URL_PARAM_COOKIE_I, TextUtils.isEmpty(getCookieI()) ? "" : getCookieI());
        url = ActivityChecker.appendParam(url, URL_PARAM_CHANNEL, channelId);
        url = ActivityChecker.appendParam(url, URL_PARAM_UKID, visitId);
        return url;
    }

    /**
     * Adds the preload fragment only once: it is skipped when preloading is off or the preload
     * container already holds a fragment.
     */
    private void preloadGame() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        if (mPreload && mFragmentManager != null &&
                mFragmentManager.findFragmentById(R.id.fl_webview_preload) == null) {
            GameFragment fragment = GameFragment.showPreload("https://www.webplay.example/stargame/preload.html");
            mFragmentManager.beginTransaction().add(R.id.fl_webview_preload,
                    fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 根据webView加载的url显示是否显示左侧的导航栏
     *
     * @param showStatus 显示状态
     */
    public void onJsShowSeries(boolean showStatus) {
        // Ignored when the helper reports the activity as no longer valid; the list is shown or
        // hidden only while series games are supported.
        if (!ActivityChecker.isActivityValid(this)) {
            return;
        }
        if (mSeriesLayout != null && isSupportSeriesGame()) {
            mSeriesLayout.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 切换到指定游戏：在系列游戏列表中则直接切换，否则通过deeplink拉起该游戏并关闭本页
     */
    public void onJsSwitchGame(String gameCode, int isForceLogin, String extraData, String uiData) {
        // Empty codes are ignored.
        if (TextUtils.isEmpty(gameCode)) {
            return;
        }
        if (ActivityChecker.isActivityValid(this)) {
            // A game found in the current list switches in place, without the confirm dialog.
            SeriesInfo seriesInfo = null;
            if (mAdapter != null) {
                List<SeriesInfo> seriesInfos = mAdapter.games;
                if (seriesInfos != null && seriesInfos.size() > 0) {
                    for (SeriesInfo item : seriesInfos) {
                        if (item == null) {
                            continue;
                        }
                        if (gameCode.equals(item.gameCode)) {
                            seriesInfo = item;
                            break;
                        }
                    }
                }
            }
            if (seriesInfo != null) {
                switchGame(seriesInfo);
                return;
            }
            //找不到其他系列游戏，调起其他游戏
            String url = "game://" + ActivityChecker.application.getPackageName() + "/deeplink?";
            url = ActivityChecker.appendParam(url, "gameCode", gameCode);
            if (!TextUtils.isEmpty(extraData)) {
                url = ActivityChecker.appendParam(url, "extraData", extraData);
            }
            if (!TextUtils.isEmpty(uiData)) {
                url = ActivityChecker.appendParam(url, "uiData", uiData);
            }
            if (isForceLogin >= 0) {
                url = ActivityChecker.appendParam(url, "isForceLogin", "" + isForceLogin);
            }
            // The page closes only when the link was opened.
            if (ActivityChecker.openUrl(this, url)) {
                finish();
            }
        }
    }

    /**
     * Page titles reach the title bar only outside full-screen mode; a rejected title makes the
     * view INVISIBLE, which keeps its space in the bar.
     */
    public void onReceiveTitle(String title) {
        if (!ActivityChecker.isActivityValid(this)) {
            return;
        }
        if (isFullScreen || mTitle == null) {
            return;
        }
        if (shouldShowTitle(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.INVISIBLE);
        }
    }

    public boolean shouldShowTitle(String title) {
        return !(TextUtils.isEmpty(title) || title.startsWith("http") ||
                title.startsWith("game") || title.startsWith("mobads") || title.startsWith("magic2345"));
    }

    /**
     * Called after the series views are found and before updateUserCookie.
     */
    public abstract void initView();

    /**
     * Called after updateUserCookie, so mCookie and mCookieI are already filled when a login
     * exists.
     */
    public abstract void initData();

    /**
     * Receives the saved bundle, null on first launch, right after setContentView.
     */
    public abstract void onRestoreState(Bundle savedInstanceState);

    /**
     * 判断是否支持系列游戏:
     * 1 业务方由列表配置要求打开系列游戏；
     * 2 系列游戏列表中有一款默认游戏
     * 3 用户已经登录
     */
    private boolean isSupportSeriesGame() {
        if (!mIsSeriesGame) {
            return false;
        }
        if (TextUtils.isEmpty(mFirstGameCode)) {
            return false;
        }
        // Without a login callback the user counts as logged out, so series games are off.
        LoginCallback callback = SdkConfig.getInstance().loginCallback;
        if (callback != null) {
            return callback.isLogin();
        }
        return false;
    }

    /**
     * Reads the cookie only while mCookie is empty, so once a cookie is cached this method never
     * replaces it; mCookieI is set in the same step.
     */
    public void updateUserCookie() {
        if (TextUtils.isEmpty(mCookie)) {
            LoginCallback loginCallback = SdkConfig.getInstance().loginCallback;
            if (loginCallback != null) {
                LoginInfo userInfo = loginCallback.getLoginInfo();
                if (userInfo != null) {
                    mCookie = userInfo.getCookie();
                    mCookieI = StringCodec.encodeAfterMarker(mCookie);
                }
            }
        }
    }

    /**
     * Null link or code become empty strings, and every link gets isSeriesGame set to "1" or "0"
     * from isSupportSeriesGame before a slot is chosen.
     */
    public void showFragment(String link, String gameCode) {
        if (link == null) {
            link = "";
        }
        if (gameCode == null) {
            gameCode = "";
        }
        link = ActivityChecker.appendParam(link, URL_PARAM_IS_SERIES_GAME,
                isSupportSeriesGame() ? STRING_SERIES_GAME_FLAG : STRING_NO_SERIES_GAME_FLAG);

        Fragment fragment;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        boolean needClearCache = false;
        String targetTag;
        // Slot choice: the resident game always uses keep; without mPreGameResident every other
        // game uses common; with it, a game already in pre or common reuses that slot and any
        // other game alternates between the two.
        if (isGameResident(gameCode)) {
            //常驻游戏
            targetTag = TAG_KEEP_FRAGMENT;
        } else if (mPreGameResident) {
            if (mPreGameCode.equals(gameCode)) {
                targetTag = TAG_PRE_FRAGMENT;
            } else if (mCommonGameCode.equals(gameCode)) {
                targetTag = TAG_COMMON_FRAGMENT;
            } else { //其他暂时无法被预加载的游戏
                // Example: current tag is common and new game X is in neither slot, so X goes to
                // pre, mPreGameCode becomes X and mCommonGameCode is cleared; the next new game
                // then goes to common. Coming from keep, the new game goes to common without
                // changing the recorded codes.
                if (!TAG_COMMON_FRAGMENT.equals(mCurGameFragmentTag)) {
                    if (TAG_PRE_FRAGMENT.equals(mCurGameFragmentTag)) { //当前在Pre游戏
                        mCommonGameCode = gameCode;
                        mPreGameCode = "";
                    }
                    targetTag = TAG_COMMON_FRAGMENT;
                } else {
                    targetTag = TAG_PRE_FRAGMENT;
                    mPreGameCode = gameCode;
                    mCommonGameCode = "";
                }
            }
        } else {
            targetTag = TAG_COMMON_FRAGMENT;
        }
        mCurGameFragmentTag = targetTag;
        // For non-keep slots, the slot fragment is recreated when the existing fragments hold
        // another game; in the two-slot case, only when both slot fragments exist and neither
        // holds this code.
        if (!TAG_KEEP_FRAGMENT.equals(targetTag)) {
            if (mPreGameResident) {
                Fragment fragmentPre = mFragmentManager.findFragmentByTag(TAG_PRE_FRAGMENT);
                Fragment fragmentCommon = mFragmentManager.findFragmentByTag(TAG_COMMON_FRAGMENT);
                if (fragmentPre instanceof GameFragment && fragmentCommon instanceof GameFragment) {
                    if (!((GameFragment) fragmentPre).mCurGameCode.equals(gameCode) &&
                            !((GameFragment) fragmentCommon).mCurGameCode.equals(gameCode)) {
                        needClearCache = true;
                    }
                }
            } else {
                Fragment fragmentCommon = mFragmentManager.findFragmentByTag(TAG_COMMON_FRAGMENT);
                if (fragmentCommon instanceof GameFragment) {
                    if (!((GameFragment) fragmentCommon).mCurGameCode.equals(gameCode)) {
                        needClearCache = true;
                    }
                }
            }
        }
        fragment = mFragmentManager.findFragmentByTag(targetTag);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The visible game is hidden, not removed, so its page keeps its state when shown again.
        if (mCurGameFragment != null && mCurGameFragment.isAdded() && !mCurGameFragment.isHidden()) {
            transaction.hide(mCurGameFragment);
        }
        // No fragment under this tag yet: a new one is created with the link and added.
        if (fragment == null) {
            fragment = GameFragment.show(link, gameCode);
            mCurGameFragment = (GameFragment) fragment;
            transaction.add(R.id.game_sdk_fragmentContainer, fragment, targetTag);
        } else {
            if (TAG_KEEP_FRAGMENT.equals(targetTag)) {
                //常驻游戏，直接显示，不需要loadUrl
                mCurGameFragment = (GameFragment) fragment;
                transaction.show(fragment);
            } else if (needClearCache) {
                mCurGameFragment = GameFragment.show(link, gameCode);
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
                transaction.add(R.id.game_sdk_fragmentContainer, mCurGameFragment, targetTag);
            } else {
                mCurGameFragment = (GameFragment) fragment;
                if (mCurGameFragment != null) {
                    mCurGameFragment.loadUrl(link, gameCode);
                }
                transaction.show(fragment);
            }
        }
        // Committing with state loss allowed lets switches proceed even after the activity's state
        // is saved; any exception is only logged.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void hideSeriesGameListWait() {
        if (mSeriesWaitLayout != null) {
            if (mSeriesWaitIcon != null) {
                mSeriesWaitIcon.clearAnimation();
            }
            mSeriesWaitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSeriesGameListWait() {
        if (mSeriesWaitLayout != null) {
            mSeriesWaitLayout.setVisibility(View.VISIBLE);
            if (mSeriesWaitIcon != null) {
                // The linear interpolator keeps the rotation at a constant speed.
                Animation rotate = AnimationUtils.loadAnimation(this, R.anim.game_sdk_anim_circle_rotate);
                rotate.setInterpolator(new LinearInterpolator());
                mSeriesWaitIcon.startAnimation(rotate);
            }
        }
    }

    @Override
    public void showSeriesGameListError() {
        if (mSeriesErrorLayout != null) {
            mSeriesErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSeriesGameListError() {
        if (mSeriesErrorLayout != null) {
            mSeriesErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the series list when supported and hides the list area otherwise. Wait and error
     * views get width min(254dp, screen width − 64dp); on a 300dp-wide screen that is 236dp.
     */
    public void tryLoadSeriesGame() {
        if (!isSupportSeriesGame()) {
            if (mSeriesLayout != null) {
                mSeriesLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (mRvSeriesGameList == null || mSeriesLayout == null) {
            return;
        }
        //获取container宽度
        int containerWidth = mScreenWidth - ActivityChecker.dpToPx(46) - ActivityChecker.dpToPx(18);
        int listWidthTemp = ActivityChecker.dpToPx(254);
        int listWidth = listWidthTemp < containerWidth ? listWidthTemp : containerWidth;

        if (null != mSeriesWaitLayout) {
            ViewGroup.LayoutParams marginLayoutParams = mSeriesWaitLayout.getLayoutParams();
            marginLayoutParams.width = listWidth;
            mSeriesWaitLayout.setLayoutParams(marginLayoutParams);
        }
        if (null != mSeriesErrorLayout) {
            ViewGroup.LayoutParams marginLayoutParams = mSeriesErrorLayout.getLayoutParams();
            marginLayoutParams.width = listWidth;
            mSeriesErrorLayout.setLayoutParams(marginLayoutParams);
        }
        // The area stays INVISIBLE here; onJsShowSeries is the shown code that makes it visible.
        mSeriesLayout.setVisibility(View.INVISIBLE);

        mRvSeriesGameList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mAdapter = new SeriesGameAdapter(this);
        mRvSeriesGameList.setAdapter(mAdapter);
        ActivityChecker.reportEvent(new String[]{"yxqhl#support"});

        //获取并更新系列游戏列表
        mGamePresenter.loadSeriesGameList(mFirstGameCode);
        // The first game becomes the current and selected one, so a tap on it in the list later
        // does nothing.
        mCurShowGameCode = mFirstGameCode;
        mAdapter.selectedGameCode = mFirstGameCode == null ? "" : mFirstGameCode;
        // Preloading is reached only when series games are supported.
        preloadGame();
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the on-screen back buttons.
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference, and unregisters the listener so coin dialog results stop
        // being forwarded from this activity.
        if (null != mCurGameFragment) {
            mCurGameFragment = null;
        }
        StatusBarUtils.destroy(this);
        CloudAtlasTask.unregisterNativeCoinDialogListener(mMobSdkCoinDialogListener);
    }

    /**
     * Confirm reports choice 1 and finishes; cancel reports 0 and stays.
     */
    public void showExitGameDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.create(BaseGameActivity.this);
        confirmDialog.title = ActivityChecker.getString(R.string.game_sdk_exit_game_title);
        confirmDialog.content = ActivityChecker.getString(R.string.game_sdk_exit_game_content);
        confirmDialog.cancelText = ActivityChecker.getString(R.string.game_sdk_cancel);
        confirmDialog.confirmText = ActivityChecker.getString(R.string.game_sdk_confirm);
        confirmDialog.listener = new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                ActivityChecker.reportExitChoice(1);
                finish();
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                ActivityChecker.reportExitChoice(0);
            }
        };
        confirmDialog.show();
    }

    /**
     * Static, so it holds no activity reference; each callback sends a JSON result with code 200
     * to the web view currently held by JsBridgeHolder, and does nothing when there is none.
     */
    public static class NativeCoinDialogCallback implements INativeCoinDialogListener {
        @Override
        public void onBtnClick(int resultCode, int rewardScene) {
            GameWebView webView = JsBridgeHolder.getInstance().getWebView();
            if (webView != null) {
                try {
                    // E.g. resultCode 1 and rewardScene 3 give an object with code 200, buttonType
                    // 1 and scene 3.
                    JSONObject result = new JSONObject();
                    result.put("code", 200);
                    result.put("buttonType", resultCode);
                    result.put("scene", rewardScene);
                    ActivityChecker.callJs(webView, "notifyNativeCoinBtnClick", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDialogError() {
            GameWebView webView = JsBridgeHolder.getInstance().getWebView();
            if (webView != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code", 200);
                    ActivityChecker.callJs(webView, "notifyNativeCoinDialogError", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
