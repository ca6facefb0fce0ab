/*
 * Shows one WebViewFragment inside a full-screen activity. Route-injected fields and intent extras
 * decide the fullscreen window, the toolbar, status bar padding, the close and expand buttons, and
 * whether the fragment skips reloading. onCreate reads the layout extras and sets the window flag
 * before the base class runs. initViews reads the url, title, refresh and back position, builds
 * the toolbar, then creates the fragment or finds it again by tag. Back presses, key events and
 * toolbar clicks go to the fragment first; the activity finishes only when the fragment does not
 * consume them.
 */
package com.seltarel.light2345.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.fix.SoftInputAdjuster;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.BackHandlerUtil;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.event.CustomToobarExpandEvent;
import com.seltarel.light2345.webview.interfaces.IActivityWebView;
import com.seltarel.light2345.webview.interfaces.ITitleBar;

import java.util.HashMap;

import popup.manager.core.PopupViewManager;

/**
 * Fields marked Autowired are the route parameters. onCreate reads five of them again from intent
 * extras with the same keys, and falls back to the field defaults when an extra is absent.
 */
@Route(path = "/webView/activity")
public class WebViewActivity extends BaseActivity implements IActivityWebView, ITitleBar {

    /**
     * Default for reload. It equals RELOAD_OFF, so an absent reload extra makes the fragment skip
     * reloading.
     */
    public static final int MODE_NORMAL = 0;

    /**
     * Values for the webview_back_key_position extra. initToolBar uses them only in fullscreen
     * mode.
     */
    private static final int BACK_POSITION_NONE = 0;
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_RIGHT = 2;

    /**
     * CLOSE_VISIBLE is downgraded to CLOSE_NONE by initToolBar when the page is fullscreen or has
     * no title bar. After that, setCloseVisibility does nothing.
     */
    private static final int CLOSE_NONE = 1;
    private static final int CLOSE_VISIBLE = 2;
    /**
     * hasTitleBar is compared with the literal 0 to hide the bar, so any value other than 0 keeps
     * it shown.
     */
    private static final int TITLE_BAR_SHOWN = 1;
    private static final int STATUS_BAR_COVER_OFF = 0;
    private static final int BAR_COLOR_DEFAULT = 0;

    private static final int FLAG_ENABLED = 1;
    /**
     * 不重载页面
     */
    private static final int RELOAD_OFF = 0;

    /**
     * Created lazily by getPopupViewManager, one per activity instance.
     */
    private PopupViewManager popupViewManager;
    private CommonToolBar toolBar;
    /**
     * Assigned in initViews. It stays null if the tag lookup finds nothing after recreation, hence
     * the null checks in the back and key handlers.
     */
    private WebViewFragment webViewFragment;

    /**
     * Returned unchanged by enableRefreshLayout, and nothing in this class sets it to true.
     */
    protected boolean refreshEnabled = false;
    /**
     * When true, updateExpandButton turns the expand slot into a refresh button whenever no custom
     * button is set.
     */
    protected boolean refreshButtonEnabled = true;

    /**
     * 返回键显示的位置左侧显示还是右侧显示
     */
    private int backKeyPosition;

    /**
     * 页面标题（String类型），可空
     */
    @Autowired(name = "webview_title")
    public String webviewTitle;
    /**
     * 页面URL（String类型），必传
     */
    @Autowired(name = "webview_url")
    public String webviewUrl;

    /**
     * xq 统计参数
     */
    @Autowired(name = "xqParam")
    public String extraParam;

    /**
     * 是否是全屏Webview，默认值为{@link WebViewActivity#STATUS_BAR_COVER_OFF}，则没有全屏效果
     * 取值{@link WebViewActivity#STATUS_BAR_COVER_OFF}和{@link WebViewActivity#FLAG_ENABLED}
     */
    @Autowired(name = "isFullscreen")
    public int fullscreen = STATUS_BAR_COVER_OFF;

    /**
     * 是否显示tolbar，默认值为{@link WebViewActivity#TITLE_BAR_SHOWN}，则显示标题，否则隐藏标题
     * 取 值{@link WebViewActivity#TITLE_BAR_SHOWN}和 {@link WebViewActivity#STATUS_BAR_COVER_OFF}
     */
    @Autowired(name = "hasTitleBar")
    public int hasTitleBar = TITLE_BAR_SHOWN;

    /**
     * 状态栏是否覆盖，默认值为{@link WebViewActivity#STATUS_BAR_COVER_OFF}，则不覆盖
     */
    @Autowired(name = "statusBarCover")
    public int statusBarCover = STATUS_BAR_COVER_OFF;

    /**
     * toolbar和状态栏颜色设置，默认值为{@link WebViewActivity#BAR_COLOR_DEFAULT}
     */
    @Autowired(name = "barColor")
    public int barColor = BAR_COLOR_DEFAULT;

    /**
     * 右上角关闭按钮的显示状态，默认值{@link WebViewActivity#CLOSE_NONE}，不显示
     * 可取值 {@link WebViewActivity#CLOSE_NONE}和{@link WebViewActivity#CLOSE_VISIBLE}
     */
    @Autowired(name = "webviewClose")
    public int webviewClose = CLOSE_NONE;

    /**
     * 是否重载页面，默认为0
     */
    @Autowired(name = "reload")
    public int reload = MODE_NORMAL;

    /**
     * Extras are read before super.onCreate, so any override the base class calls during it, such
     * as isPageTraceEnabled, already sees the intent values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Example: startWebView(context, url) puts isFullscreen=0 and no hasTitleBar extra, so
            // hasTitleBar reads as 1 and the toolbar is shown.
            fullscreen = intent.getIntExtra("isFullscreen", STATUS_BAR_COVER_OFF);
            hasTitleBar = intent.getIntExtra("hasTitleBar", TITLE_BAR_SHOWN);
            statusBarCover = intent.getIntExtra("statusBarCover", STATUS_BAR_COVER_OFF);
            barColor = intent.getIntExtra("barColor", BAR_COLOR_DEFAULT);
            reload = intent.getIntExtra("reload", MODE_NORMAL);
        }
        if (FLAG_ENABLED == fullscreen) {
            if (null != getWindow()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onCreate(savedInstanceState);
        // 修复软键盘弹出被顶起
        SoftInputAdjuster.attach(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Page tracing is on only while barColor is the default 0; any custom bar color turns it off.
     */
    @Override
    protected boolean isPageTraceEnabled() {
        return BAR_COLOR_DEFAULT == barColor;
    }

    /**
     * 根据是否展示{@link WebViewActivity#fullscreen} 初始化 {@link WebViewActivity#toolBar}
     */
    private void initToolBar() {
        // Reads fullscreen, hasTitleBar, statusBarCover, webviewClose and backKeyPosition, so it
        // must run after initViews has read backKeyPosition.
        toolBar = findViewById(R.id.tool_bar);
        if (FLAG_ENABLED == fullscreen) {
            // 全屏 状态
            toolBar.setVisibility(View.GONE);
            // Example: backKeyPosition 2 shows only the right floating icon. Value 1 shows only
            // the left one, and 0 or any other value hides both, leaving no on-screen back
            // control.
            if (POSITION_RIGHT == backKeyPosition) {
                mFullscreenBackRightIv.setVisibility(View.VISIBLE);
                mFullscreenBackLeftIv.setVisibility(View.GONE);
                mFullscreenBackRightIv.setOnClickListener(view -> onBackClick());
            } else if (POSITION_LEFT == backKeyPosition) {
                mFullscreenBackLeftIv.setVisibility(View.VISIBLE);
                mFullscreenBackRightIv.setVisibility(View.GONE);
                mFullscreenBackLeftIv.setOnClickListener(view -> onBackClick());
            } else {
                mFullscreenBackRightIv.setVisibility(View.GONE);
                mFullscreenBackLeftIv.setVisibility(View.GONE);
            }
        } else {
            // 非全屏状态
            if (0 == hasTitleBar) {
                // 隐藏标题栏
                toolBar.setVisibility(View.GONE);
                // The root view goes to StatusBarUtil only when the page does not cover the status
                // bar. A nonzero statusBarCover leaves the content as laid out.
                if (STATUS_BAR_COVER_OFF == statusBarCover) {
                    StatusBarUtil.setTitleBarPadding(this, findViewById(R.id.agent_web_root));
                }
            } else {
                // 显示标题栏
                toolBar.setVisibility(View.VISIBLE);
                // In fullscreen or hidden-bar mode no toolbar back listener is set; the system
                // back key still works through onBackPressed.
                toolBar.setBackClickListener(v -> onBackClick());
            }
        }
        // The expand slot starts hidden; setExpand or hideExpand decide later what it shows.
        toolBar.setExpandVisibility(View.INVISIBLE);
        if (CLOSE_VISIBLE == webviewClose) {
            // Example: webviewClose 2 with hasTitleBar 0 is reset to 1. Only the click listener is
            // set here; setCloseVisibility controls whether the button is shown.
            if (FLAG_ENABLED == fullscreen || 0 == hasTitleBar) {
                // 全屏或隐藏标题栏时不显示关闭按钮
                webviewClose = CLOSE_NONE;
            } else {
                // 满足条件，关闭按钮显示 VISIBLE
                toolBar.setCloseClickListener(v -> finish());
            }
        }
    }

    /**
     * 返回键事件
     */
    private void onBackClick() {
        // Toolbar and floating back clicks pass false, while the system back key passes true. A
        // true result means the fragment consumed the press.
        if (null != webViewFragment && webViewFragment.handleBackPressed(false)) {
            return;
        }
        finish();
    }

    /**
     * 适用于父容器，直接以该Activity为限定范围的弹窗管理，适用原则不能跨界面，进行管理
     *
     * @return PopupViewManager
     */
    @Override
    public PopupViewManager getPopupViewManager() {
        // Popups are scoped to this activity, so they are not shared across screens.
        if (null == popupViewManager) {
            popupViewManager = new PopupViewManager();
        }
        return popupViewManager;
    }

    @Override
    public void hideExpand() {
        // updateExpandButton(false) shows the refresh button again when refreshButtonEnabled is
        // true, so with the default the slot ends up VISIBLE, not hidden.
        if (null != toolBar) {
            toolBar.setExpandVisibility(View.INVISIBLE);
            updateExpandButton(false);
        }
    }

    @Override
    public boolean enableRefreshLayout() {
        return refreshEnabled;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        // Overwritten by the webview_refresh extra, which defaults to false; it stays true only
        // when getIntent returns null.
        boolean refresh = true;
        Intent intent = getIntent();
        if (intent != null) {
            // Router-injected values take precedence, and extras only fill a url or title that is
            // still empty.
            if (TextUtils.isEmpty(webviewUrl)) {
                // 不存在 获取url
                webviewUrl = intent.getStringExtra("webview_url");
            }
            if (TextUtils.isEmpty(webviewTitle)) {
                // 不存在 获取title
                webviewTitle = intent.getStringExtra("webview_title");
            }
            refresh = intent.getBooleanExtra("webview_refresh", false);
            // Must be read before initToolBar, which places the fullscreen back icon from it.
            backKeyPosition = intent.getIntExtra("webview_back_key_position", BACK_POSITION_NONE);
        }
        initToolBar();
        // On a fresh start a new fragment is added under a fixed tag. After recreation the
        // fragment manager restores the old one, which is found again by that same tag rather than
        // being added twice.
        if (null == savedInstanceState) {
            HashMap<String, Object> params = new HashMap<>();
            // extraParam may be null; the map still holds the key "xqParam".
            params.put("xqParam", extraParam);
            webViewFragment = WebViewFragment.newInstance(webviewUrl, refresh, params);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_web, webViewFragment,
                    "WebViewFragment").commitAllowingStateLoss();
        } else {
            // Activity 重建
            webViewFragment = (WebViewFragment) getSupportFragmentManager()
                    .findFragmentByTag("WebViewFragment");
        }
        // Set on both paths because these are plain fields on the fragment instance. Example:
        // reload 0 gives skipReload true, and reload 1 gives false.
        if (webViewFragment != null) {
            webViewFragment.blankScreenEnabled = true;
            webViewFragment.skipReload = RELOAD_OFF == reload;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling goes to BackHandlerUtil first, then the fragment, and only then to the
        // default behavior, which finishes the activity.
        if (BackHandlerUtil.handleBack(this)) {
            return;
        }
        if (null != webViewFragment && webViewFragment.handleBackPressed(true)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are offered to the fragment first and reach the default handling only if it
        // returns false.
        if (null != webViewFragment && webViewFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null before initToolBar has run.
     */
    protected CommonToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public void setCloseVisibility(int visibility) {
        // Has an effect only when initToolBar kept CLOSE_VISIBLE.
        if (CLOSE_VISIBLE == webviewClose) {
            if (null != toolBar) {
                toolBar.setCloseVisibility(visibility);
            }
        }
    }

    @Override
    public void setExpand(CustomToobarExpandEvent event) {
        // Events that arrive before the toolbar exists are ignored.
        if (toolBar == null) {
            return;
        }
        toolBar.setExpandVisibility(View.VISIBLE);
        boolean result = false;
        // With empty button content, result stays false, and updateExpandButton shows the refresh
        // button or hides the slot.
        if (!TextUtils.isEmpty(event.getButtonContent())) {
            toolBar.setExpandText(event.getButtonContent());
            final WebView webView = webViewFragment.getWebview();
            // The listener keeps the WebView present when the event arrived. An empty action url
            // clears the listener, so the text shows but tapping does nothing.
            if (!TextUtils.isEmpty(event.getButtonActionUrl()) && webView != null) {
                toolBar.setExpandClickListener(v -> webView.loadUrl(event.getButtonActionUrl()));
            } else {
                toolBar.setExpandClickListener(null);
            }
            result = true;
        }
        updateExpandButton(result);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title is ignored and the previous title remains.
        if (toolBar != null && !TextUtils.isEmpty(title)) {
            toolBar.setTitle(title);
        }
    }

    /**
     * result true means a custom button is already set, so nothing changes. Both callers check
     * toolBar for null first, which this method relies on.
     */
    private void updateExpandButton(boolean result) {
        if (!result) {
            if (refreshButtonEnabled) {
                toolBar.setExpandVisibility(View.VISIBLE);
                toolBar.setExpandText(getString(R.string.refresh_txt));
                toolBar.setExpandClickListener(v -> {
                    if (webViewFragment != null) {
                        // 页面内刷新按钮点击
                        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), "SX_01");
                        webViewFragment.reloadWebView();
                    }
                });
            } else {
                toolBar.setExpandVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 打开一个Activity显示Web页面,refresh默认值为false
     *
     * @param context 上下文
     * @param url     地址
     */
    public static void startWebView(Context context, String url) {
        // Delegates with a null title and refresh false.
        startWebView(context, url, null, false);
    }

    /**
     * 打开一个Activity显示Web页面,refresh默认值为false
     *
     * @param context 上下文
     * @param url     地址
     * @param title   标题
     */
    public static void startWebView(Context context, String url, String title) {
        startWebView(context, url, title, false);
    }

    /**
     * 打开一个Activity显示Web页面
     *
     * @param context 上下文
     * @param url     地址
     * @param title   标题
     * @param refresh 是否可以刷新
     */
    public static void startWebView(Context context, String url, String title, boolean refresh) {
        // Flags 0 means no extra intent flags are added.
        startWebView(context, url, title, refresh, 0);
    }

    /**
     * 打开一个Activity显示Web页面
     *
     * @param url     地址
     * @param refresh 是否可以刷新
     */
    public static void startWebView(Context context, String url, boolean refresh) {
        startWebView(context, url, null, refresh);
    }

    /**
     * 打开一个Activity显示Web页面
     *
     * @param context 上下文
     * @param url     地址
     * @param title   标题
     * @param refresh 是否可以刷新
     * @param flags   flags
     */
    public static void startWebView(Context context, String url, String title, boolean refresh, int flags) {
        // Uses no fullscreen and no floating back icon. Title bar, status bar, color, close and
        // reload extras are never set by these helpers, so the activity uses their defaults.
        startWebView(context, url, title, refresh, flags, STATUS_BAR_COVER_OFF, BACK_POSITION_NONE);
    }

    /**
     * 打开一个Activity显示Web页面
     *
     * @param context  上下文
     * @param url      地址
     * @param title    标题
     * @param refresh  是否可以刷新
     * @param flags    flags
     * @param fullscreen 是否全屏Webview
     * @param backKeyPosition 返回键显示的位置：左侧显示还是右侧显示
     */
    public static void startWebView(Context context, String url, String title, boolean refresh, int flags, int fullscreen,
                                    int backKeyPosition) {
        // A null context or empty url returns silently without starting anything.
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_refresh", refresh);
        intent.putExtra("isFullscreen", fullscreen);
        intent.putExtra("webview_back_key_position", backKeyPosition);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Bound from the layout and used only by initToolBar in fullscreen mode.
     */
    @BindView(R.id.webView_fullscreen_back_left_iv)
    ImageView mFullscreenBackLeftIv;
    @BindView(R.id.webView_fullscreen_back_right_iv)
    ImageView mFullscreenBackRightIv;
}
