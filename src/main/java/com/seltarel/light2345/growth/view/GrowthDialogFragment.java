/*
 * Shows one growth dialog as a web page inside a popup layer, keeping the page hidden until its
 * script reports it has drawn. onViewCreated hides the web container and starts a countdown of the
 * manager's interval; the page's growthDialogShow call stops the countdown, reveals the container
 * and tells the presenter. If the countdown expires first, the page is reloaded once and the
 * countdown restarts, and a second expiry removes the cached data and dismisses the layer. The
 * popup manager drives showLayer and dismissLayer, which act through the presenter's view, found
 * by the container name given to bindPresenter.
 */
package com.seltarel.light2345.growth.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.growth.bean.GrowthLayerEvent;
import com.seltarel.light2345.growth.callback.GrowthJsCallBack;
import com.seltarel.light2345.growth.presenter.GrowthPresenter;
import com.seltarel.light2345.growthmanager.GrowthDialogManager;
import com.seltarel.light2345.growthmanager.GrowthPresenterFactory;
import com.seltarel.light2345.webview.WebViewFragment;
import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/******************************************
 * 类描述：转化弹窗 Fragment
 * 类名称：GrowthDialogFragment
 * <p>
 ******************/
public class GrowthDialogFragment extends WebViewFragment implements ILayerLifecycle {

    /**
     * One reload is allowed, so a dialog gets at most two countdowns before it is closed.
     */
    private static final int MAX_RETRY = 1;
    /**
     * Resolved in bindPresenter from the container name; when it is null, showLayer takes its
     * error path and getLayerContext returns null.
     */
    private GrowthPresenter presenter2; // 业务逻辑Presenter

    private IPopupViewProxy popupViewProxy;

    private OnPopViewListener popViewListener;
    private GrowthJsCallBack jsCallBack;

    private String dialogKey;    // 弹窗的 dialogId

    private int retryCount = 0;             // 黑屏后重试次数，最多重试一次
    private Disposable countdownDisposable; // 倒计时 无论webView是否加载完成
    private boolean pendingShow = false;    // 待定状态：执行了 自动重试，但重试的数据还未被getGrowthDialogData拿到
    /**
     * 倒计时进行中标志
     */
    private boolean countingDown = false;

    /**
     * 获取 统计 对应的标签
     * */
    private String statTag() {
        // Example: dialog 7 reports "7|0" before any retry and "7|1" after the reload.
        return dialogKey + "|" + retryCount;
    }

    private GrowthJsCallBack createJsCallBack() {
        return new GrowthJsCallBack() {
            @Override
            public void closeGrowthDialog(String dialogId) {
                if (presenter2 != null) {
                    // The view dismisses by the id the page sends, while the cache entry removed
                    // is this fragment's own dialogKey.
                    presenter2.dismissDialog(dialogId);
                    presenter2.removeDialog(dialogKey);
                }
            }

            @Override
            public String getGrowthDialogData(String dialogId) {
                // Fetching data clears the pending flag, so the reloaded page's next
                // growthDialogShow is honoured.
                pendingShow = false;
                reportStat("h5hqks");
                if (presenter2 != null) {
                    // retryCount is forwarded only for the presenter's statistics tag.
                    return presenter2.getDialogContent(dialogId, retryCount);
                }
                return "";
            }

            @Override
            public void growthDialogShow(String dialogId) {
                if (pendingShow) {
                    return; // 黑屏重试中，忽略
                }
                reportStat("jzcg");
                Logger.d("growthDialogShow " + dialogId);
                // webview加载成功 → 停止倒计时 + 显示webview
                countingDown = false;
                if (countdownDisposable != null) {
                    countdownDisposable.dispose();
                }
                if (agentWeb != null && agentWeb.getWebCreator() != null) {
                    FrameLayout webContainer = agentWeb.getWebCreator().getWebParentLayout();
                    if (webContainer != null) {
                        webContainer.setVisibility(View.VISIBLE);
                    }
                }
                if (presenter2 != null) {
                    presenter2.showDialog(dialogId);
                }
            }
        };
    }

    /**
     * 倒计时：若webView仍未加载成功 → 黑屏重试一次 or 关闭弹窗
     */
    private void startCountdown() {
        countingDown = true;
        // Each call replaces countdownDisposable; on a restart the previous timer has already
        // emitted its single tick, so onDestroy only needs to dispose the latest one.
        countdownDisposable = io.reactivex.Observable.timer(
                        GrowthDialogManager.getInstance().getIntervalMillis(),
                        TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Guards against a tick that arrives after the page has already reported
                    // success.
                    if (!countingDown) {
                        return; // webview已正常加载，跳过
                    }
                    reportStat("jzcs");
                    // Example: retryCount 0 is below MAX_RETRY 1, so the first expiry reloads; at
                    // 1, the second expiry closes the dialog.
                    if (retryCount < MAX_RETRY) {
                        // Incremented before the reload, so the retry's jzks statistic carries the
                        // new count while jzcs above still carries the old one.
                        retryCount++;
                        // 重新加载 url
                        reloadWebView();
                        // 标记待定状态，屏蔽后续 showDialog
                        pendingShow = true;
                        reportStat("jzks");
                        // 重新开始倒计时
                        startCountdown();
                    } else {
                        // 重试仍超时 移除缓存数据并关闭弹窗
                        if (presenter2 != null) {
                            // Removing the entry first means a later getDialogContent for this key
                            // returns "".
                            presenter2.removeDialog(dialogKey);
                        }
                        // Dismisses through the view; it does nothing if the presenter or its view
                        // is gone.
                        dismissLayer();
                    }
                });
    }

    /**
     * The url and flags are packed into arguments so they survive fragment re-creation;
     * GrowthViewImpl passes refresh false and transparent true.
     */
    public static GrowthDialogFragment newInstance(String url, boolean layoutRefreshEnabled, boolean transparent) {
        GrowthDialogFragment fragment = new GrowthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_refresh", layoutRefreshEnabled);
        bundle.putBoolean("webview_transparent", transparent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshEnabled = false;
        needTitleBar = true;
    }

    /**
     * Must run before the layer is shown; without a presenter, showLayer reports an error and
     * getLayerContext returns null.
     */
    public void bindPresenter(String containerName, String dialogId) {
        this.dialogKey = dialogId;
        if (!TextUtils.isEmpty(containerName)) {
            // An empty containerName leaves presenter2 unchanged, which is null for a fresh
            // instance.
            this.presenter2 = GrowthPresenterFactory.getPresenterByTag(containerName);
        }
    }

    protected boolean isOptionEnabled() {
        return false;
    }

    @Override
    public void setPopupViewProxy(IPopupViewProxy proxy) {
        popupViewProxy = proxy;
    }

    @Override
    public void showLayer() {
        // With a live presenter and view, the view adds this fragment to the activity; otherwise
        // the layer is sent back over the event bus and an error statistic is recorded.
        if (presenter2 != null && presenter2.getView() != null) {
            BaseGrowthView view = presenter2.getView();
            if (view != null) {  // 展示 dialog
                view.showGrowthDialog(this, dialogKey);
            }
        } else {
            // GrowthViewImpl subscribes to this event and removes the layer from its popup
            // manager.
            EventBusUtils.post(new GrowthLayerEvent(this));
            reportStat("jzyc");
        }
    }

    @Override
    public void setPopViewListener(OnPopViewListener listener) {
        popViewListener = listener;
    }

    @Override
    public Context getLayerContext() {
        Context context = null;
        if (presenter2 != null && presenter2.getView() != null) {
            // This becomes null after releaseView, because the view drops its activity.
            context = presenter2.getView().getContainerActivity();
        }

        return context;
    }

    @Override
    public void dismissLayer() {
        if (presenter2 == null || presenter2.getView() == null) {
            return;
        }
        BaseGrowthView view = presenter2.getView();
        if (view == null) {
            return;
        }
        // 观察者模式 通知 当前弹窗关闭
        view.dismissGrowthDialog(dialogKey);
        reportStat("gbtc");

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshTranslation(false);
        // jzks marks the first load here; the countdown reports jzks again, with count 1, when it
        // retries.
        reportStat("jzks");
        // Created here, so getJsCallBack returns null until the view exists.
        jsCallBack = createJsCallBack();

        if (agentWeb != null && agentWeb.getWebCreator() != null) {
            FrameLayout webContainer = agentWeb.getWebCreator().getWebParentLayout();
            if (webContainer != null) {
                // The container stays hidden until the page reports success, so a blank page is
                // not displayed while it loads.
                webContainer.setVisibility(View.GONE);
            }
        }
        startCountdown();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // A finished page load also clears pendingShow, so a show signal after the reloaded page
        // loads is accepted even without a data fetch.
        pendingShow = false;   // ← H5真正挂载了
    }

    @Override
    public void recycleLayer() {

    }

    /**
     * 返回url 对应 webView是否加载成功
     */
    public boolean isWebViewVisible() {
        if (agentWeb == null || agentWeb.getWebCreator() == null) {
            return false;
        }
        FrameLayout webContainer = agentWeb.getWebCreator().getWebParentLayout();
        if (webContainer == null) return false;
        // Back press relies on this: a hidden container means the page has not reported success,
        // so back is not consumed.
        return webContainer.getVisibility() != View.GONE;
    }

    /**
     * Called by GrowthViewImpl after it removes this fragment, so the popup manager learns the
     * layer is gone.
     */
    public void notifyPopViewDismiss() {
        if (popViewListener != null) {
            popViewListener.onPopViewDismiss(popupViewProxy);
        }
    }

    /**
     * Called by GrowthViewImpl after it commits the add.
     */
    public void notifyPopViewShow() {
        if (popViewListener != null) {
            popViewListener.onPopViewShow();
        }
    }

    /**
     * 获取 当前 url 对应 js调用的回调类
     */
    public GrowthJsCallBack getJsCallBack() {
        return jsCallBack;
    }

    /**
     * 上报接口
     * */
    private void reportStat(String event){
        GrowthPresenterFactory.sendGrowthStatistics(statTag(), event);
    }

    @Override
    public void onDestroy() {
        // Stops a pending tick from reloading or dismissing after the fragment is destroyed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

}
