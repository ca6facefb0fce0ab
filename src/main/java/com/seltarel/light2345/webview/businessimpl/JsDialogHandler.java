/*
 * Bridge presenter that shows native dialogs for a web page and reports the user's clicks back to
 * it. handle builds a one-button or two-button dialog from the page's JSON. On each click it calls
 * the JS function dialogClickCallback with one of the eventType constants below. checkFirstInstall
 * answers whether a first-install popup may be shown. The static showApprenticeDialog loads an
 * image, wraps it in an ApprenticeDialog and queues it on the activity's popup manager, sending
 * statistics events when the dialog is displayed and when it is clicked.
 */
package com.seltarel.light2345.webview.businessimpl;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.view.OneButtonDialog;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.main.firstinstall.FirstInstallHelper;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.dialog.ApprenticeDialog;
import com.seltarel.light2345.webview.business.BaseJsPresenter;
import com.seltarel.light2345.webview.business.IWebViewProxy;
import com.seltarel.light2345.webview.jsbridge.JsonResults;
import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

/**
 * 交自定义弹窗
 */
public class JsDialogHandler extends BaseJsPresenter {

    /**
     * These are the eventType values sent to dialogClickCallback: 1 for the single button, 2 for
     * the left cancel button and 3 for the right confirm button of the two-button dialog.
     */
    public static final int EVENT_TYPE_ONE_BUTTON_CLICK = 1;
    public static final int EVENT_TYPE_CANCEL = 2;
    public static final int EVENT_TYPE_CONFIRM = 3;

    /**
     * These are the values of the type field that handle accepts; any other type shows nothing.
     */
    public static final int DIALOG_TYPE_ONE_BUTTON = 1;
    public static final int DIALOG_TYPE_TWO_BUTTON = 2;

    public JsDialogHandler(IWebViewProxy webView) {
        super(webView);
    }


    @Override
    public JSONObject handle(String jsonData,
            CallBackFunction callBackFunction) {
        // The code starts at 405, so a live activity with an unrecognized type, such as 0 or 3,
        // answers 405 without showing a dialog.
        int returnCode = 405;
        if (TextUtils.isEmpty(jsonData)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonData);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        // fastjson's getIntValue and getBooleanValue give 0 and false for missing keys. A request
        // without type therefore shows nothing, and one without touchOutsideCancel leaves the
        // dialog open on outside touches.
        int dialogType = jsonObject.getIntValue("type");
        String title = jsonObject.getString("title");
        String hint = jsonObject.getString("hint");
        String content = jsonObject.getString("content");
        // The one-button dialog uses confirmText. The two-button dialog ignores it and takes
        // leftText for cancel and rightText for confirm, so fields the chosen type does not use
        // may be absent.
        String buttonText = jsonObject.getString("confirmText");
        String leftText = jsonObject.getString("leftText");
        String rightText = jsonObject.getString("rightText");
        boolean touchOutsideCancel = jsonObject.getBooleanValue("touchOutsideCancel");
        if (activity != null) {
            if (dialogType == DIALOG_TYPE_ONE_BUTTON) {
                OneButtonDialog dialog = OneButtonDialog.create(activity)
                        .setTitleText(title)
                        .setHintText(hint)
                        .setContentText(content)
                        .setButtonText(buttonText)
                        .setConfirmListener(dialog1 -> {
                            JSONObject data = new JSONObject();
                            data.put("code", 200);
                            data.put("eventType", EVENT_TYPE_ONE_BUTTON_CLICK);
                            // The click result reaches the page later through callJs; the value
                            // handle returns says only that the dialog was shown.
                            callJs("dialogClickCallback",
                                    JsonUtils.toJsonString(data));
                        });
                dialog.setCanceledOnTouchOutside(touchOutsideCancel);
                dialog.show();
                returnCode = 200;
            } else if (dialogType == DIALOG_TYPE_TWO_BUTTON) {
                TwoButtonDialog dialog = TwoButtonDialog.create(activity)
                        .setTitleText(title)
                        .setHint(hint)
                        .setContent(content)
                        .setConfirmText(rightText)
                        .setCancelText(leftText)
                        .setClickListener(new TwoButtonDialog.ClickListener() {
                            @Override
                            public void onCancel(TwoButtonDialog ad) {
                                JSONObject data = new JSONObject();
                                data.put("code", 200);
                                data.put("eventType", EVENT_TYPE_CANCEL);
                                callJs("dialogClickCallback",
                                        JsonUtils.toJsonString(data));
                            }

                            @Override
                            public void onConfirm(TwoButtonDialog ad) {
                                JSONObject data =
                                        new JSONObject();
                                data.put("code", 200);
                                data.put("eventType", EVENT_TYPE_CONFIRM);
                                callJs("dialogClickCallback",
                                        JsonUtils.toJsonString(data));
                            }

                        });
                dialog.setCanceledOnTouchOutside(touchOutsideCancel);
                dialog.show();
                returnCode = 200;
            }
        } else {
            returnCode = 200;
        }
        return JsonResults.createCodeObject(returnCode);
    }

    /**
     * 首次安装后是否可展示拉新弹窗
     */
    public JSONObject checkFirstInstall() {
        // Answers 200 when FirstInstallHelper allows the post-install popup and 423 otherwise; no
        // input is read.
        return JsonResults.createCodeObject(
                FirstInstallHelper.canShowPopupAfterFirstInstall()
                        ? 200
                        : 423
        );

    }


    public static JSONObject showApprenticeDialog(Activity activity,
            String data) {
        // The checks run in this order: a dead activity gives 402, then empty or unparseable data
        // or a missing imgUrl gives 405. Only after all of them pass is the image load started.
        if (!AppContextHolder.isActivityAlive(activity)) {
            return JsonResults.createCodeObject(402);
        }
        if (TextUtils.isEmpty(data)) {
            return JsonResults.createCodeObject(405);
        }
        JSONObject jsonObject = JsonUtils.parseJsonObject(data);
        if (jsonObject == null) {
            return JsonResults.createCodeObject(405);
        }
        String imgUrl = JsonUtils.getJsonString(jsonObject, "imgUrl");
        String linkUrl = JsonUtils.getJsonString(jsonObject, "linkUrl");
        // The popup condition later compares tabIndex with MainActivity.currentTabType, and a
        // negative value matches any tab.
        int tabIndex = JsonUtils.getIntValue(jsonObject,"tabIndex");
        if (TextUtils.isEmpty(imgUrl)) {
            return JsonResults.createCodeObject(405);
        }
        // statistics is itself a JSON string nested inside the request. The four fields read from
        // it are passed unchanged to both the display and the click statistics events.
        JSONObject statistics =
                JsonUtils.parseJsonObject(JsonUtils.getJsonString(jsonObject, "statistics"));
        String type =
                JsonUtils.getJsonString(statistics, "type");
        String page =
                JsonUtils.getJsonString(statistics, "page");
        String position =
                JsonUtils.getJsonString(statistics, "position");
        String picId =
                JsonUtils.getJsonString(statistics, "picId");
        // Everything inside this lambda runs only after the image has loaded into a drawable. The
        // drawable itself is not used; the dialog is given the image URL instead.
        GlideUtil.loadDrawableIntoTarget(activity, imgUrl, drawable -> {
            GuideWindowData.GuideWindow window = new GuideWindowData.GuideWindow();
            window.setGuideBackground(
                    imgUrl
            );
            window.setTargetUrl(linkUrl);
            ApprenticeDialog dialog = ApprenticeDialog.newInstance(activity,
                    window
            ).setClickListener(new ApprenticeDialog.ClickListener() {
                @Override
                public void onImageClick(GuideWindowData.GuideWindow data1) {
                    // The click sends its statistic with action dj before routing to linkUrl, with
                    // the activity as the context.
                    WlbStatisticsHelper.sendPropEvent(activity,
                            type,
                            page,
                            "dj",
                            position,
                            picId);
                    RouteHelper.routeRequest(
                            NavigationParams.builder()
                                    .setContext(activity)
                                    .setPath(linkUrl)
                                    .build());

                }

                @Override
                public void onCancel() {

                }
            });
            // The dialog is queued only when the activity is a BaseActivity with a non-null
            // PopupViewManager. In any other case the loaded image leads to no dialog.
            if (activity instanceof BaseActivity) {
                PopupViewManager popupViewManager = ((BaseActivity) activity)
                        .getPopupViewManager();
                if (popupViewManager != null) {
                    WindowLayer windowLayer = new WindowLayer(activity,dialog);
                    popupViewManager.addPopup(
                            new PopupView.PopupViewBuilder()
                                    .setLayer(windowLayer)
                                    .setPriority(2000)
                                    .setCondition(() -> {
                                        // 仅在未指定 tab 或当前 tab 匹配时展示
                                        boolean shouldShow = tabIndex<0||MainActivity.currentTabType==tabIndex;
                                        // The display statistic bg is sent from inside the
                                        // condition whenever the condition evaluates to true,
                                        // before the manager acts on the result.
                                        if(shouldShow){
                                            WlbStatisticsHelper.sendPropEvent(activity,
                                                    type,
                                                    page,
                                                    "bg",
                                                    position,
                                                    picId);
                                        }
                                        return shouldShow;
                                    })
                                    .build()
                    );
                }
            }

        });
        // This 200 is returned as soon as the image load has been started, whether or not the
        // popup is later shown.
        return JsonResults.createCodeObject(200);
    }
}
