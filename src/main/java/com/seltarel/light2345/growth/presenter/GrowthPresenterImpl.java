/*
 * Fetches growth dialog data once, filters it through GrowthDialogManager, caches the kept entries
 * by dialogId string, and asks the view to build a fragment for each one. The fragments later call
 * back by key: getDialogContent to feed the page, showDialog when it has drawn, and removeDialog
 * or dismissDialog to close it. The instance is registered with the manager under the view's
 * container name at construction and unregistered in release. Most load paths end by posting
 * ShowBubbleEvent(2); a successful reply with no body returns without posting it.
 */
package com.seltarel.light2345.growth.presenter;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.event.ShowBubbleEvent;
import com.seltarel.light2345.growth.bean.GrowthDialogResponse;
import com.seltarel.light2345.growth.view.BaseGrowthView;
import com.seltarel.light2345.growthmanager.GrowthDialogManager;
import com.seltarel.light2345.growthmanager.GrowthPresenterFactory;
import com.seltarel.light2345.request.MainApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GrowthPresenterImpl extends GrowthPresenter {

    private BaseGrowthView view;
    /**
     * Keyed by String.valueOf(dialogId); a non-empty map means a load already kept entries, and
     * that blocks further requests.
     */
    private Map<String, GrowthDialogResponse.GrowthDialogData> dialogCache = new ConcurrentHashMap<>();  // webView list

    /**
     * True only while a network call is outstanding; both callback branches reset it.
     */
    private boolean requesting = false;


    public GrowthPresenterImpl(BaseGrowthView view) {
        this.view = view;
        // The container name is the activity hashCode, so fragments bound with that name can find
        // this presenter.
        if (this.view != null) {
            // 放入presenter工厂内
            GrowthDialogManager.getInstance().putPresenter(this.view.getContainerName(), this);
        }
    }

    @Override
    public void init() {

    }

    /**
     * 请求 webView 的各个数据
     * */
    private void requestDialogs() {
        // 已经在请求中，被丢弃
        // 或者已经有一次请求的结果，被丢弃
        if (requesting || dialogCache == null || dialogCache.size() > 0) {
            // A skipped request still posts the bubble event, so the next bubble is signalled
            // either way.
            showNextBubble();
            return;
        }
        // Set before the call so a second loadDialogs during the request is dropped.
        requesting = true;
        MainApi.getGrowthDialog(
                GrowthDialogManager.getInstance().consumeState(),
                new BaseCallback<CommonResponse<GrowthDialogResponse>>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        requesting = false;
                        showNextBubble();
                    }

                    @Override
                    public void onSuccess(CommonResponse<GrowthDialogResponse> o) {
                        requesting = false;
                        // A success without a body returns here without posting the bubble event,
                        // unlike the error branch.
                        if (o == null || o.getData() == null) {
                            return;
                        }
                        handleResponse(o.getData());
                    }
                });
    }

    private void handleResponse(GrowthDialogResponse dialogResponse) {

        if (dialogResponse == null || dialogResponse.dialogList == null
        ) {
            showNextBubble();
            return;
        }

        // A positive timeOut becomes the manager's interval, which GrowthDialogFragment uses as
        // its load countdown in milliseconds.
        if (dialogResponse.timeOut > 0) {
            GrowthDialogManager.getInstance().setIntervalMillis(dialogResponse.timeOut);
        }
        // Clearing drops entries from any earlier load before the filtered ones are stored.
        if (dialogCache != null) {
            dialogCache.clear();
        } else {
            dialogCache = new ConcurrentHashMap<>();
        }

        List<GrowthDialogResponse.GrowthDialogData> growthDataList = dialogResponse.dialogList;
        // 检测数据 根据response返回的数据准备
        GrowthDialogManager.getInstance().checkDialogs(growthDataList, dialogs -> {

            if (dialogs != null && dialogs.size() > 0) {

                for (GrowthDialogResponse.GrowthDialogData dialog : dialogs) {
                    if (dialog != null) {
                        dialogCache.put(String.valueOf(dialog.dialogId), dialog); // 重复时将被覆盖
                    }
                }

                if (view != null) {  // 显示dialog
                    view.showGrowthDialogFragment(dialogs);
                }
            }
            showNextBubble();
        });


    }


    private void showNextBubble() {
        EventBusUtils.post(new ShowBubbleEvent(2));
    }

    // 将手机返回键分发到当前view
    @Override
    public boolean handleBackPress() {
        // False when the view is gone, which leaves the back press to the activity.
        return view != null && view.handleBackPress();
    }

    @Override
    public void release() {
        if (view != null) {
            // Unregistering must come before releaseView, because getContainerName returns "" once
            // the view drops its activity.
            GrowthDialogManager.getInstance().removePresenter(view.getContainerName());
            view.releaseView();  // 最后释放view
            // With the view null, later dismissDialog and handleBackPress do nothing and getView
            // returns null.
            view = null;
        }

        MainApi.trackTag("growthDialog");

    }

    @Override
    public BaseGrowthView getView() {
        return view;
    }

    @Override
    public void dismissDialog(String dialogId) {
        if (view != null) { // 关闭相应 id 的dialog
            view.dismissGrowthDialog(dialogId);
        }
    }

    // 移除相应缓存 dialogData数据
    @Override
    public void removeDialog(String dialogId) {
        if (TextUtils.isEmpty(dialogId)) {
            return;
        }
        if (dialogCache == null || dialogCache.size() <= 0) {
            return;
        }
        // After removal, getDialogContent returns "" and showDialog returns early for this key.
        dialogCache.remove(dialogId);
    }

    @Override
    public String getDialogContent(String dialogKey, int retryCount) {

        if (dialogCache == null) {
            return "";
        }

        // A missing key gives "" instead of null.
        GrowthDialogResponse.GrowthDialogData growthDialogData = dialogCache.get(dialogKey);
        if (growthDialogData == null) {
            return "";
        }
        // Statistics are sent only on a hit, tagged key|retryCount, e.g. "5|1" for dialog 5 after
        // one reload.
        GrowthPresenterFactory.sendGrowthStatistics(dialogKey + "|" + retryCount, "h5hqcg");
        return growthDialogData.content;
    }

    @Override
    public void loadDialogs() {
        this.requestDialogs();
    }

    @Override
    public void showDialog(String dialogKey) {
        if (TextUtils.isEmpty(dialogKey)) {
            return;
        }

        if (dialogCache == null || dialogCache.size() <= 0) {
            return;
        }

        GrowthDialogResponse.GrowthDialogData growthDialogData = dialogCache.get(dialogKey);
        if (growthDialogData == null || growthDialogData.period == 0) {  // 周期 为零时 不保存时间戳
            removeDialog(dialogKey);
            return;
        }

        // removeDialog is passed as the callback, so the cache entry goes once the manager invokes
        // it with this key.
        GrowthDialogManager.getInstance().saveDialogAppear(growthDialogData, this::removeDialog);

    }
}
