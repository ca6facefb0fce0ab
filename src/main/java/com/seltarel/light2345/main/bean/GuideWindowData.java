/*
 * Holds the guide popup list and turns one matching entry into a queued popup. Each public show
 * method scans guideWindowList for the first non-null entry of its guide type whose status equals
 * STATUS_OPEN, then passes it with a fixed location tag to showDialogByType. That method checks
 * the background and OperatorGuideDialog.canShow, loads the background as a Lottie file or through
 * GlideUtil, and only inside the load callback builds an ApprenticeDialog, wraps it in a
 * WindowLayer and adds a PopupView to the given PopupViewManager. Each popup gets a condition that
 * MainActivity.currentTabType is 0 or 3. GuideWindow and ChannelDeepLink are plain serializable
 * data.
 */
package com.seltarel.light2345.main.bean;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.popup.layer.WindowLayer;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.lottie.LottieDownloadHelper;
import com.seltarel.light2345.lottie.LottieImageCallback;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.view.dialog.ApprenticeDialog;
import com.seltarel.light2345.view.dialog.OperatorGuideDialog;
import com.taltelix.popup.manager.interfaces.CheckConditionCallback;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

@NotProguard
public class GuideWindowData implements Serializable {

    /**
     * 猜你喜欢
     */
    public static final int GUIDE_TYPE_RECOMMEND = 4;

    /**
     * 引导弹窗状态-开启
     */
    public static final int STATUS_OPEN = 2;
    /**
     * 引导弹窗状态-关闭
     */
    public static final int STATUS_CLOSE = 1;
    private List<ChannelDeepLink> channelDeepLink;
    /**
     * Stored and returned exactly as given; this class never parses or compares the date.
     */
    private String guideDate;
    /**
     * May be null or empty, in which case every show method returns at once; single entries may
     * also be null and are skipped.
     */
    private List<GuideWindow> guideWindowList;

    /**
     * 显示弹窗
     */
    private void showDialogByType(final Context context, final GuideWindow guideWindow
            , PopupViewManager popupManager, final ApprenticeDialog.ClickListener clickListener, String page, String location) {
        // A null entry or an empty background leaves nothing to load, so the method stops before
        // either loader gets a null or empty address.
        if (guideWindow == null || TextUtils.isEmpty(guideWindow.getGuideBackground())){
            return;
        }
        // The canShow check runs before any loading starts, so an entry it refuses causes no load
        // and no popup.
        if(!OperatorGuideDialog.canShow(guideWindow)){
            return;
        }
        // isLottieType is true only when guideBackgroundType is 2; every other value, including
        // the default 0, takes the GlideUtil branch.
        if (guideWindow.isLottieType()) {
            LottieDownloadHelper.loadLottie(guideWindow.getGuideBackground(), new LottieImageCallback() {
                @Override
                public void onImageReady(File file) {
                    // The callback can run after the screen is gone, so the context is checked
                    // again here; a null or missing file means no popup is added.
                    if (AppContextHolder.isContextSafe(context) && popupManager != null && guideWindow != null && file != null && file.exists()) {
                        ApprenticeDialog dialog = ApprenticeDialog.newLottieInstance(context, guideWindow, file).setClickListener(clickListener).setPageAndLocation(page, location);
                        WindowLayer windowLayer = new WindowLayer(context, dialog);
                        // Both branches build the popup the same way, with the same priority and
                        // tab condition, so Lottie and image popups from this class rank alike in
                        // the manager.
                        PopupView popupView = new PopupView.PopupViewBuilder()
                                .setLayer(windowLayer)
                                .setPriority(2000)
                                .setCondition(new CheckConditionCallback() {
                                    @Override
                                    public boolean checkCondition() {
                                        // Reads the static tab field on every call rather than a
                                        // copy taken when the popup was built, so switching tabs
                                        // changes the answer.
                                        return MainActivity.currentTabType == 0 || MainActivity.currentTabType == 3;
                                    }
                                }).build();
                        popupManager.addPopup(popupView);
                    }
                }
            });
        } else {
            // Unlike the Lottie branch, no file is checked here; only the context and the manager
            // are checked before the dialog is built from guideWindow.
            GlideUtil.loadDrawableWithCallback(context, guideWindow.getGuideBackground(), res -> {
                if (AppContextHolder.isContextSafe(context) && popupManager != null && guideWindow != null) {
                    ApprenticeDialog dialog = ApprenticeDialog.newInstance(context, guideWindow).setClickListener(clickListener).setPageAndLocation(page, location);
                    WindowLayer windowLayer = new WindowLayer(context, dialog);
                    PopupView popupView = new PopupView.PopupViewBuilder()
                            .setLayer(windowLayer)
                            .setPriority(2000)
                            .setCondition(() -> MainActivity.currentTabType == 0 || MainActivity.currentTabType == 3).build();
                    popupManager.addPopup(popupView);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public String getGuideDate() {
        return guideDate;
    }

    @SuppressWarnings("unused")
    public List<GuideWindow> getGuideWindowList() {
        return guideWindowList;
    }

    /**
     * 设置弹窗日期
     *
     * @param guideDate 后台返回给客户端的弹窗日期
     */
    @SuppressWarnings("unused")
    public void setGuideDate(String guideDate) {
        this.guideDate = guideDate;
    }

    /**
     * 设置弹窗相关数据
     *
     * @param guideWindowList 弹窗相关数据
     */
    @SuppressWarnings("unused")
    public void setGuideWindowList(List<GuideWindow> guideWindowList) {
        this.guideWindowList = guideWindowList;
    }

    /**
     * 显示推荐引导弹窗
     */
    public void showRecommendDialog(final Context context, final ApprenticeDialog.ClickListener clickListener, String page, PopupViewManager popupManager) {
        // A null context ends the call before the list is read.
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        // Only the first entry that passes the filters is handed on; the break stops the loop even
        // if showDialogByType then declines it, e.g. when canShow returns false.
        for (final GuideWindow guideWindow : guideWindowList) {
            if (guideWindow == null || guideWindow.getGuideType() != GUIDE_TYPE_RECOMMEND || guideWindow.getGuideShowStatus() != GuideWindowData.STATUS_OPEN) {
                continue;
            }
            // An open recommend entry with an empty background ends the whole search here, so a
            // later recommend entry with a background is never tried; the apprentice method
            // continues instead.
            if (TextUtils.isEmpty(guideWindow.getGuideBackground())) {
                return;
            }

            // The location tag tjrjtc is passed through unchanged to the dialog's
            // setPageAndLocation together with page.
            showDialogByType(context, guideWindow, popupManager, clickListener, page, "tjrjtc");
            break;
        }
    }

    /**
     * 显示招徒弹窗
     */
    public void showApprenticeDialog(final Context context, final ApprenticeDialog.ClickListener clickListener, String page, PopupViewManager popupManager) {
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (final GuideWindow guideWindow : guideWindowList) {
            // Same filter as the other show methods, keyed on GUIDE_TYPE_APPRENTICE, which is 3.
            if (guideWindow == null || guideWindow.getGuideType() != GUIDE_TYPE_APPRENTICE || guideWindow.getGuideShowStatus() != GuideWindowData.STATUS_OPEN) {
                continue;
            }
            // Here an empty background moves on to the next entry, so a later apprentice entry
            // with a background can still show.
            if (TextUtils.isEmpty(guideWindow.getGuideBackground())) {
                continue;
            }
            // Location tag sttc, passed through to setPageAndLocation.
            showDialogByType(context, guideWindow, popupManager,clickListener, page, "sttc");
            break;
        }
    }

    /**
     * 显示活动运营弹窗
     */
    public void showActivityOperationDialog(final Context context, final ApprenticeDialog.ClickListener clickListener, String page, PopupViewManager popupManager) {
        if (context == null) {
            return;
        }
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (final GuideWindow guideWindow : guideWindowList) {
            // Keyed on GUIDE_TYPE_ACTIVITY_OPERATION, which is 14.
            if (guideWindow == null || guideWindow.getGuideType() != GUIDE_TYPE_ACTIVITY_OPERATION || guideWindow.getGuideShowStatus() != GuideWindowData.STATUS_OPEN) {
                continue;
            }
            // As in the recommend method, an empty background returns rather than continuing, so
            // later entries of this type are not tried.
            if (TextUtils.isEmpty(guideWindow.getGuideBackground())) {
                return;
            }
            showDialogByType(context, guideWindow, popupManager, clickListener, page, "hdtc");
            break;
        }
    }

    /**
     * One popup entry; the show methods here read only its type, show status, background and
     * background type, and the dialog receives the whole object.
     */
    @NotProguard
    public static class GuideWindow implements Serializable {

        /**
         * Compared against GUIDE_TYPE_RECOMMEND 4, GUIDE_TYPE_APPRENTICE 3 and
         * GUIDE_TYPE_ACTIVITY_OPERATION 14; any other value matches no show method.
         */
        private int guideType;
        private String guideText;
        private String sid;
        private int targetType;
        private String targetUrl;
        private String extractedCoinNum;
        private String guideBackground;
        /**
         * The value 2 selects the Lottie loader through isLottieType; any other value selects
         * image loading.
         */
        private int guideBackgroundType;
        /**
         * Only STATUS_OPEN, 2, lets an entry show; STATUS_CLOSE, 1, and any other value, including
         * the default 0, hide it.
         */
        private int guideShowStatus;
        private int guideEachShowTime;
        private int guideMaxShowTime;

        public String getExtractedCoinNum() {
            return extractedCoinNum;
        }

        public String getGuideBackground() {
            return guideBackground;
        }

        public int getGuideBackgroundType() {
            return guideBackgroundType;
        }

        public int getGuideEachShowTime() {
            return guideEachShowTime;
        }

        public int getGuideMaxShowTime() {
            return guideMaxShowTime;
        }

        public int getGuideShowStatus() {
            return guideShowStatus;
        }

        public String getGuideText() {
            return guideText;
        }

        public int getGuideType() {
            return guideType;
        }

        public String getSid() {
            return sid;
        }

        public int getTargetType() {
            return targetType;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public boolean isLottieType() {
            return guideBackgroundType == 2;
        }

        public void setExtractedCoinNum(String extractedCoinNum) {
            this.extractedCoinNum = extractedCoinNum;
        }

        public void setGuideBackground(String guideBackground) {
            this.guideBackground = guideBackground;
        }

        public void setGuideBackgroundType(int guideBackgroundType) {
            this.guideBackgroundType = guideBackgroundType;
        }

        public void setGuideEachShowTime(int guideEachShowTime) {
            this.guideEachShowTime = guideEachShowTime;
        }

        public void setGuideMaxShowTime(int guideMaxShowTime) {
            this.guideMaxShowTime = guideMaxShowTime;
        }

        public void setGuideShowStatus(int guideShowStatus) {
            this.guideShowStatus = guideShowStatus;
        }

        public void setGuideText(String guideText) {
            this.guideText = guideText;
        }

        public void setGuideType(int guideType) {
            this.guideType = guideType;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }

    /**
     * Pairs a channel type string with a deep link string, both stored as given.
     */
    @NotProguard
    public static class ChannelDeepLink implements Serializable {
        private String channelType;
        private String deepLink;

        public String getChannelType() {
            return channelType;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }
    }

    /**
     * 招徒弹窗
     */
    public static final int GUIDE_TYPE_APPRENTICE = 3;

    /**
     * 活动运营弹窗
     */
    public static final int GUIDE_TYPE_ACTIVITY_OPERATION = 14;

    /**
     * 支付宝包名
     */
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

}
