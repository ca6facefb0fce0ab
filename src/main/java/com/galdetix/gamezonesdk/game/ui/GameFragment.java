/*
 * Hosts a game web page inside a fragment. It reads the URL, game code and page config from its
 * arguments, inflates a layout with a loading overlay, and builds a GameContainerView and an
 * AgentWeb over it. Lifecycle events reach the page as JavaScript calls. Both onResume/onPause and
 * onHiddenChanged go through handleShow/handleHide, which resume or pause the web view and notify
 * the XBridge. Instances that are not preloads also publish their web view to JsBridgeHolder and
 * push an addiction-dialog entry onto the shared stack in SdkConfig, which onDestroyView removes
 * again.
 */
package com.galdetix.gamezonesdk.game.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebCreator;
import com.just.agentweb.WebLifeCycle;
import com.zensanor.xbridge.XBridge;
import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.bean.PageConfig;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.galdetix.gamezonesdk.view.AddictionDialogView;
import com.galdetix.gamezonesdk.core.addiction.AddictionDialogManager;
import com.galdetix.gamezonesdk.core.bridge.JsBridgeHolder;
import com.galdetix.gamezonesdk.jsbridge.GameFragmentCallback;
import com.galdetix.gamezonesdk.ui.base.BaseGameActivity;
import com.galdetix.gamezonesdk.core.view.GameContainerView;
import com.galdetix.gamezonesdk.core.view.GameWebView;
import com.galdetix.gamezonesdk.presenter.GameWebCallback;
import com.galdetix.gamezonesdk.util.GameZoneHelper;

import java.lang.ref.WeakReference;
import java.util.Stack;

import org.json.JSONObject;

public class GameFragment extends Fragment implements GameFragmentCallback, GameWebCallback, AddictionDialogView,
        ComponentCallbacks2 {

    /**
     * Argument keys written by the static factory methods and read back in onCreateView.
     */
    public static final String KEY_EXTRA_URL = "key_url";
    public static final String KEY_EXTRA_GAME_CODE = "key_game_code";
    public static final String KEY_EXTRA_PAGE_CONFIG = "pageConfig";

    /**
     * FINISH_DELAY is the pause after onPageFinished before the overlay is hidden.
     * HIDE_LOADING_DELAY is a fallback that hides the overlay 6 seconds after it is shown, even if
     * the page never finishes or fails.
     */
    public static final long FINISH_DELAY = 500L;
    public static final long HIDE_LOADING_DELAY = 6000L;

    /**
     * When true, back presses go to the page as backHandle and are consumed. It is reset to false
     * on every page start and finish, so each page must turn it on again through listenBackPress.
     */
    public boolean isListenBack = false;
    /**
     * Set only after the first onResume. handleShow runs before the flag is set, so the first
     * resume skips initPage and later shows call it.
     */
    public boolean isResumeCalled = false;
    public GameContainerView mGameView;
    public String currentUrl;
    /**
     * An empty code means there is no game code. It decides whether the loading overlay is shown,
     * and loadUrl(url, gameCode) uses it to skip reloading the same game.
     */
    public String mCurGameCode = "";// 游戏页面当前游戏代码
    public PageConfig pageConfig; //游戏页面配置
    public AgentWeb mAgentWeb;
    public AnimationDrawable mLoadingAnimation; //游戏加载动画

    public FrameLayout mFlWebViewRoot;
    public FrameLayout mFlWebViewLoading;
    public ImageView mWebViewLoading;

    public View vProgressLoading;
    public ImageView ivProgressLoading;
    public TextView tvProgressTips;
    public AnimatorSet animatorSet;

    public View customFloatView;

    // 回调
    public BaseGameActivity.NativeCoinDialogCallback mMobSdkCoinDialogListener =
            new BaseGameActivity.NativeCoinDialogCallback();

    /**
     * Set only by showPreload. A preload skips the onPause/initPage JS calls, the JsBridgeHolder
     * registration, the addiction stack and, for the listed games, the loading overlay.
     */
    public boolean mIsPreload;
    /**
     * Becomes true once loadUrl(url, gameCode) switches games. From then on onBackPressed no
     * longer walks the web history.
     */
    public boolean mIsLoadMoreGame;
    /**
     * Passed to GameContainerView. It is true from show(url, config, floatView), false from
     * show(url, gameCode), and left false for preloads.
     */
    public boolean mIsSupportSetHeaderMargin;
    /**
     * Timestamp of the last accepted status-1 call in controlOverLayoutStatus, used to drop
     * repeats within one second.
     */
    public long lastCreateTime = 0L;
    /**
     * The exact lambda instance pushed onto the shared stack. A method reference makes a new
     * object each time it is evaluated, so this stored instance is what lets onDestroyView remove
     * the matching entry.
     */
    private AddictionDialogView mAddictionDialogView;


    /**
     * Lazily creates the shared GameZoneHelper and attaches the current activity to it.
     * onCreateView posts this through the game view, so it runs on a later UI-thread pass.
     */
    private void initHelperWithActivity() {
        if (GameZoneHelper.instance == null) {
            GameZoneHelper.instance = new GameZoneHelper();
        }
        GameZoneHelper.instance.attachActivity(getActivity());
    }


    /**
     * Returns the host-supplied loading drawable, or null when SdkConfig has no UIConfig.
     */
    private Drawable getHostWebViewLoadingDrawable() {
        UIConfig uiConfig = SdkConfig.getInstance().uiConfig;
        return uiConfig != null ? uiConfig.getWebViewLoadingDrawable() : null;
    }

    /**
     * Runs from both onPause and onHiddenChanged(true), so it can run twice in a row. It pauses
     * AgentWeb and tells the page onPause unless this is a preload. It also marks the XBridge
     * hidden and undoes the coin-listener registration that handleShow makes.
     */
    private void handleHide() {
        if (mAgentWeb != null) {
            WebLifeCycle webLifeCycle = mAgentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onPause();
            }
        }

        if (mGameView != null) {
            if (!mIsPreload) {
                GameWebView webView = mGameView.getWebView();
                if (webView != null) {
                    ActivityChecker.callJs(webView, "onPause", null);
                }
            }

            XBridge xBridge = mGameView.xBridge;
            if (xBridge != null) {
                xBridge.onVisibleChanged(false);
            }
        }

        // The coin dialog listener is registered with CloudAtlasTask only when the host is not a
        // BaseGameActivity, so it is unregistered under the same condition.
        if (!(getActivity() instanceof BaseGameActivity)) {
            CloudAtlasTask.unregisterNativeCoinDialogListener(mMobSdkCoinDialogListener);
        }
    }


    /**
     * Does nothing while the fragment is hidden, so onResume of a hidden fragment leaves the web
     * view paused until onHiddenChanged(false).
     */
    private void handleShow() {
        if (!isHidden()) {
            if (!(getActivity() instanceof BaseGameActivity)) {
                CloudAtlasTask.registerNativeCoinDialogListener(mMobSdkCoinDialogListener);
            }

            if (mAgentWeb != null) {
                WebLifeCycle webLifeCycle = mAgentWeb.getWebLifeCycle();
                if (webLifeCycle != null) {
                    webLifeCycle.onResume();
                }
            }

            if (mGameView != null) {
                if (!mIsPreload && isResumeCalled) {
                    GameWebView webView = mGameView.getWebView();
                    if (webView != null) {
                        ActivityChecker.callJs(webView, "initPage", null);
                    }
                }

                // Points JsBridgeHolder at this web view, so the most recently shown fragment that
                // is not a preload becomes the bridge target. The weak reference does not keep the
                // web view alive.
                if (!mIsPreload) {
                    JsBridgeHolder jsBridgeHolder = JsBridgeHolder.getInstance();
                    GameWebView webView = mGameView.getWebView();
                    if (webView != null) {
                        jsBridgeHolder.webViewRef = new WeakReference<>(webView);
                    }
                }

                XBridge xBridge = mGameView.xBridge;
                if (xBridge != null) {
                    xBridge.onVisibleChanged(true);
                }
            }
        }

    }


    /**
     * Returns true when the press is consumed. If the page listens, it sends {"code":200,"type":1}
     * for a key back and type 2 otherwise, and consumes the press even when there is no web view.
     * Otherwise it steps back in history only if no game switch has happened. Example: not
     * listening, mIsLoadMoreGame false, canGoBack true gives goBack() and true.
     */
    public boolean onBackPressed(boolean isKeyBack) {
        GameWebView webView = mGameView != null ? mGameView.getWebView() : null;
        if (isListenBack) {
            if (webView != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("code", 200);
                    data.put("type", isKeyBack ? 1 : 2);
                    ActivityChecker.callJs(webView, "backHandle", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityChecker.logEvent("GameZone.GAME", new String[]{"backHandle", "encounter problem"});
                }
            }
            return true;
        } else {
            if (!mIsLoadMoreGame && webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Arguments are read before inflating because isCanShowWebViewLoading needs mCurGameCode and
     * pageConfig.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        registerComponentCallback();
        Bundle bundle = getArguments();
        // Every factory sets arguments, so a fragment created any other way fails here.
        if (bundle == null) {
            throw new NullPointerException("GameFragment URL is null");
        }
        currentUrl = bundle.getString(KEY_EXTRA_URL);
        currentUrl = ActivityChecker.formatUrl(currentUrl);
        String gameCode = bundle.getString(KEY_EXTRA_GAME_CODE);
        if (gameCode != null) {
            mCurGameCode = gameCode;
        }
        if (bundle.containsKey(KEY_EXTRA_PAGE_CONFIG)) {
            pageConfig = (PageConfig) bundle.getSerializable(KEY_EXTRA_PAGE_CONFIG);
        }
        // Guarantees a non-null pageConfig for everything after this point, including preloads,
        // which pass no config.
        if (pageConfig == null) {
            pageConfig = new PageConfig();
        }

        View containerView = inflater.inflate(R.layout.game_sdk_fragment_webview, container, false);
        mFlWebViewRoot = containerView.findViewById(R.id.fl_webview_root);
        mFlWebViewLoading = containerView.findViewById(R.id.fl_fragment_webview_loading);
        mWebViewLoading = containerView.findViewById(R.id.iv_fragment_webview_loading);
        vProgressLoading = containerView.findViewById(R.id.layout_fragment_webView_progress);
        ivProgressLoading = containerView.findViewById(R.id.iv_fragment_webview_progress);
        tvProgressTips = containerView.findViewById(R.id.game_sdk_webView_loading_tips);

        // Picks between the text-plus-spinner overlay and the frame-animation image, depending on
        // pageConfig.
        if (isCanShowWebViewLoading()) {
            if (pageConfig.isUseLoadingTxt()) {
                if (!TextUtils.isEmpty(pageConfig.getLoadingTxt())) {
                    tvProgressTips.setText(pageConfig.getLoadingTxt());
                }
                mWebViewLoading.setVisibility(View.GONE);
                vProgressLoading.setVisibility(View.VISIBLE);
            } else {
                mWebViewLoading.setVisibility(View.VISIBLE);
                vProgressLoading.setVisibility(View.GONE);

                Drawable loadingDrawable = getHostWebViewLoadingDrawable();
                // The host drawable replaces the layout's background only when it is an
                // AnimationDrawable. The background that ends up in place, whether the layout
                // default or the host's, drives mLoadingAnimation only if it animates.
                if (loadingDrawable instanceof AnimationDrawable) {
                    mWebViewLoading.setBackground(loadingDrawable);
                }
                Drawable drawable = mWebViewLoading.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    mLoadingAnimation = (AnimationDrawable) drawable;
                }
            }
        }

        mGameView = new GameContainerView(getActivity(), mIsSupportSetHeaderMargin, pageConfig);
        if (mFlWebViewRoot != null) {
            mFlWebViewRoot.addView(mGameView);
        }
        AgentWeb.AgentBuilder agentBuilder = AgentWeb.with(this);
        // Called before createAgentWeb, so the overlay is already visible when loading starts.
        // This also arms the 6-second fallback hide.
        showWebViewLoading();
        mAgentWeb = mGameView.createAgentWeb(agentBuilder, currentUrl, pageConfig, this);

        // Clears both the web view's background and its parent's, so content behind the fragment
        // shows through.
        if (pageConfig.isTransparentBg() && mGameView.getWebView() != null) {
            ViewParent parent = mGameView.getWebView().getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setBackgroundColor(Color.TRANSPARENT);
            }
            mGameView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        }

        // Preloaded fragments skip bridge registration and the addiction stack, so a hidden
        // preload does not receive bridge calls or addiction dialogs.
        if (!mIsPreload) {
            JsBridgeHolder jsBridgeHolder = JsBridgeHolder.getInstance();
            GameWebView webView = mGameView.getWebView();
            if (webView != null) {
                jsBridgeHolder.webViewRef = new WeakReference<>(webView);
            }
            mGameView.fragmentCallback = this;

            SdkConfig config = SdkConfig.getInstance();
            // A new lambda is pushed for every view creation that is not a preload, and
            // onDestroyView removes that same entry.
            AddictionDialogView dialogView = this::showAddictedDialog;
            mAddictionDialogView = dialogView;
            AddictionDialogManager manager = config.addictionDialogManager;
            if (manager != null) {
                Stack<AddictionDialogView> dialogViews = manager.dialogViews;
                // The push is skipped when the manager holds no stack.
                if (dialogViews != null && dialogView != null) {
                    dialogViews.push(dialogView);
                }
            }
        }

        // Deferred so it runs on a later UI-thread pass.
        mGameView.post(this::initHelperWithActivity);

        return containerView;
    }

    /**
     * Destroys AgentWeb and drops the game view. After this, every method that checks mGameView
     * becomes a no-op, including JS calls from trimMemory or addiction events.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerComponentCallback in onCreateView, so onTrimMemory stops once the
        // view is gone.
        unregisterComponentCallback();

        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }

        if (mGameView != null) {
            mGameView.webCallback = null;
            mGameView.xBridge = null;
            mGameView = null;
        }

        if (mFlWebViewRoot != null) {
            mFlWebViewRoot.removeAllViews();
        }

        // Only fragments that are not preloads pushed an entry, so only they remove one.
        if (!mIsPreload) {
            AddictionDialogManager manager = SdkConfig.getInstance().addictionDialogManager;
            if (manager != null) {
                Stack<AddictionDialogView> dialogViews = manager.dialogViews;
                if (dialogViews != null && !dialogViews.isEmpty()) {
                    // Removes this fragment's own entry, whatever order fragments are destroyed in.
                    manager.dialogViews.remove(mAddictionDialogView);
                }
            }
        }
    }

    /**
     * Forwards the memory trim level to the page as {"level": level}.
     */
    @Override
    public void onTrimMemory(int level) {
        if (mGameView != null) {
            GameWebView webView = mGameView.getWebView();
            if (webView != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("level", level);
                    ActivityChecker.callJs(webView, "onTrimMemory", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the addiction status to the page as {"status": status}. The lambda pushed in
     * onCreateView routes into this method.
     */
    @Override
    public void showAddictedDialog(int status) {
        if (mGameView != null) {
            GameWebView webView = mGameView.getWebView();
            if (webView != null) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("status", status);
                    ActivityChecker.callJs(webView, "showAddictedDialog", data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves customFloatView into mFlWebViewRoot. If it sits in another parent it is removed from
     * there first. If it is already a child of the root, nothing changes, so repeated calls do not
     * add it twice.
     */
    private void reattachCustomFloatView() {
        if (customFloatView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) customFloatView.getParent();
        if (parent != null && parent != mFlWebViewRoot) {
            parent.removeView(customFloatView);
            parent = null;
        }
        if (parent == null) {
            try {
                mFlWebViewRoot.addView(customFloatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posted so the reattach runs after the current layout pass.
     */
    private void addCustomView() {
        mFlWebViewRoot.post(this::reattachCustomFloatView);
    }


    /**
     * Called from the 6-second timeout, onPageFinished, onPageError and hideLoading, so it can run
     * several times. It stops the frame animation if running, otherwise cancels the progress
     * spinner, and hides the overlay.
     */
    private void hideWebViewLoading() {
        if (!ActivityChecker.isAlive(getActivity())) {
            return;
        }
        if (mFlWebViewLoading == null) {
            return;
        }
        if (mWebViewLoading != null && mLoadingAnimation != null && mLoadingAnimation.isRunning()) {
            mLoadingAnimation.stop();
        } else {
            stopProgressAnimator();
        }
        mFlWebViewLoading.setVisibility(View.GONE);
    }

    /**
     * Without a game code, pageConfig decides. With a code, only the listed codes show the
     * overlay, and only when this is not a preload. Any other code returns false. Example:
     * "2345zy_farm" on a normal load gives true, while an unlisted code gives false.
     */
    private boolean isCanShowWebViewLoading() {
        if (TextUtils.isEmpty(mCurGameCode)) {
            return pageConfig.isNeedLoading();
        }
        boolean blackBoxGame = "2345zy_walk".equals(mCurGameCode)
                || "2345zy_farm".equals(mCurGameCode)
                || "2345zy_orchard".equals(mCurGameCode)
                || "2345zy_aquafarm".equals(mCurGameCode)
                || "2345zy_turntablev2".equals(mCurGameCode);
        if (blackBoxGame) {
            return !mIsPreload;   //预加载的的时候不展示loadding
        }
        return false;
    }

    /**
     * Registration lets onTrimMemory receive the activity's memory callbacks. It is skipped when
     * the activity is not alive.
     */
    private void registerComponentCallback() {
        if (!ActivityChecker.isAlive(getActivity())) {
            return;
        }
        getActivity().registerComponentCallbacks(this);
    }

    /**
     * Builds a fragment with a page config and a float view, and header margin support on. There
     * is no game code, so the overlay depends on pageConfig.isNeedLoading().
     */
    public static GameFragment show(String url, PageConfig config, View floatView) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_URL, url);
        args.putSerializable(KEY_EXTRA_PAGE_CONFIG, config);
        fragment.setArguments(args);
        fragment.setCustomFloatView(floatView);
        fragment.mIsSupportSetHeaderMargin = true;
        return fragment;
    }


    /**
     * Builds a fragment keyed by game code with the default PageConfig and header margin support
     * off.
     */
    public static GameFragment show(String url, String gameCode) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_URL, url);
        args.putString(KEY_EXTRA_GAME_CODE, gameCode);
        fragment.setArguments(args);
        fragment.mIsSupportSetHeaderMargin = false;
        return fragment;
    }


    /**
     * Builds a preload with only a URL. The default PageConfig and empty game code leave the
     * overlay to pageConfig.isNeedLoading().
     */
    public static GameFragment showPreload(String url) {
        GameFragment fragment = new GameFragment();
        fragment.mIsPreload = true;
        Bundle args = new Bundle();
        args.putString(KEY_EXTRA_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the frame animation when one exists and is not running, otherwise the rotating progress
     * image. Every call posts another delayed hide, so several calls leave several pending hides.
     */
    private void showWebViewLoading() {
        if (!ActivityChecker.isAlive(getActivity())) {
            return;
        }
        if (!isCanShowWebViewLoading()) {
            return;
        }
        if (mFlWebViewLoading == null) {
            return;
        }
        if (mWebViewLoading != null && mLoadingAnimation != null && !mLoadingAnimation.isRunning()) {
            mLoadingAnimation.start();
        } else {
            startProgressAnimator();
        }

        mFlWebViewLoading.setVisibility(View.VISIBLE);
        mFlWebViewLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWebViewLoading();
            }
        }, HIDE_LOADING_DELAY);
    }

    /**
     * Rotates ivProgressLoading one full turn per 1000 ms, restarting without end. The set is
     * cancelled before the new animator is played.
     */
    private void startProgressAnimator() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", 0.0f, 360f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ivProgressLoading, rotation);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animatorSet.cancel();
        animatorSet.play(animator);
        animatorSet.setDuration(1000L);
        animatorSet.start();
    }

    /**
     * Nulling the set makes the next start build a fresh AnimatorSet.
     */
    private void stopProgressAnimator() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void unregisterComponentCallback() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.unregisterComponentCallbacks(this);
    }

    /**
     * Returns false when the fragment is detached from any activity.
     */
    @Override
    public boolean closeWindow() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Status 2 shows the float view and resets its offset. Status 3 slides it left by the root's
     * width. Status 1 reattaches it, debounced to one call per second. Other values are ignored.
     * Example: two status-1 calls 400 ms apart, and the second returns early.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void controlOverLayoutStatus(int status) {
        if (customFloatView == null) return;
        if (mFlWebViewRoot == null) return;
        switch (status) {
            case 2:
                // Both checks ensure the view is placed and attached before it is moved.
                if (customFloatView.getParent() != null && customFloatView.isAttachedToWindow()) {
                    customFloatView.setVisibility(View.VISIBLE);
                    customFloatView.setTranslationX(0);
                }
                break;
            case 3:
                if (customFloatView.getParent() != null && customFloatView.isAttachedToWindow()) {
                    customFloatView.setTranslationX(-mFlWebViewRoot.getWidth());
                }
                break;
            case 1:
                //防止重复添加相同的View
                long currTime = System.currentTimeMillis();
                if (currTime - lastCreateTime < 1000) {
                    return;
                }
                lastCreateTime = currTime;
                addCustomView();
                break;
            default:
                break;
        }
    }

    @Override
    public GameWebView getWebview() {
        return mGameView != null ? mGameView.getWebView() : null;
    }

    /**
     * Passes true, so a listening page receives type 1.
     */
    @Override
    public boolean handleBack() {
        return onBackPressed(true);
    }

    @Override
    public void hideLoading() {
        hideWebViewLoading();
    }

    @Override
    public boolean isValid() {
        // Reports whether the fragment is still added to an activity.
        return isAdded();
    }

    @Override
    public void listenBackPress(boolean isListenKey) {
        this.isListenBack = isListenKey;
    }

    /**
     * Reloads in place and leaves mCurGameCode unchanged. Empty URLs are ignored.
     */
    public void loadUrl(String url) {
        if (mAgentWeb != null) {
            if (!TextUtils.isEmpty(url)) {
                showWebViewLoading();
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            }
        }
    }

    /**
     * Ignores empty inputs and a code equal to the current one. On a real switch it records the
     * new code and sets mIsLoadMoreGame, which turns off history-based back navigation.
     */
    public void loadUrl(String url, String gameCode) {
        if (mAgentWeb != null) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(gameCode)) {
                return;
            }
            if (gameCode.equals(mCurGameCode)) {
                return;
            }
            WebCreator webCreator = mAgentWeb.getWebCreator();
            if (webCreator != null) {
                WebView webView = webCreator.getWebView();
                if (webView != null) {
                    showWebViewLoading();
                    webView.loadUrl(url);
                    mCurGameCode = gameCode;
                    mIsLoadMoreGame = true;
                }
            }

        }
    }

    /**
     * Hidden state is handled by the same paths as pause and resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            handleHide();
        } else {
            handleShow();
        }
    }

    @Override
    public void onPageError() {
        if (ActivityChecker.isAlive(getActivity())) {
            hideWebViewLoading();
        }
    }

    /**
     * Hides the overlay 500 ms after the page finishes. The 6-second fallback may still fire later
     * and simply hide it again.
     */
    @Override
    public void onPageFinished() {
        isListenBack = false;
        if (mFlWebViewLoading != null) {
            mFlWebViewLoading.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWebViewLoading();
                }
            }, FINISH_DELAY);
        }
    }

    @Override
    public void onPageStart() {
        isListenBack = false;
    }

    /**
     * handleHide runs before super so the page is paused while the fragment is still resumed.
     */
    @Override
    public void onPause() {
        handleHide();
        super.onPause();
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    /**
     * Titles are forwarded only when the host is a BaseGameActivity and are dropped otherwise.
     */
    @Override
    public void onReceiveTitle(String title) {
        Activity activity = getActivity();
        if (activity instanceof BaseGameActivity) {
            ((BaseGameActivity) activity).onReceiveTitle(title);
        }
    }

    /**
     * handleShow runs before isResumeCalled is set, which is why the first resume does not send
     * initPage.
     */
    @Override
    public void onResume() {
        handleShow();
        isResumeCalled = true;
        super.onResume();
    }

    /**
     * Forwarded only to a BaseGameActivity host.
     */
    @Override
    public void onSeriesShow(boolean isShow) {
        Activity activity = getActivity();
        if (activity instanceof BaseGameActivity) {
            ((BaseGameActivity) activity).onJsShowSeries(isShow);
        }
    }

    /**
     * Forwarded only to a BaseGameActivity host; other hosts ignore game switch requests.
     */
    @Override
    public void onSwitchGame(String gameCode, int sceneId, String mediaCode, String mediaType) {
        Activity activity = getActivity();
        if (activity instanceof BaseGameActivity) {
            ((BaseGameActivity) activity).onJsSwitchGame(gameCode, sceneId, mediaCode, mediaType);
        }
    }

    public void setCustomFloatView(View customFloatView) {
        this.customFloatView = customFloatView;
    }

    /**
     * Ignored once the view is destroyed.
     */
    @Override
    public void setRefreshState(boolean canFresh, boolean canDrag) {
        if (mGameView != null) {
            mGameView.setEnableRefresh(canFresh);
            mGameView.setEnableOverScrollDrag(canDrag);
        }

    }

    /**
     * Shows the exit dialog only when the host is a BaseGameActivity.
     */
    @Override
    public void showWarnDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseGameActivity) {
            ((BaseGameActivity) activity).showExitGameDialog();
        }
    }
}
