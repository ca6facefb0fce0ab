/*
 * Picks which guide popup to show and builds the click handling for it. A caller stores a
 * GuideWindowData on the shared instance through setGuideWindowData, then calls showGuideByType.
 * That call scans the data's window list for guide types 14, 4 and 3 whose show status is 2 and
 * picks one eligible popup, at random when several qualify. It then hands a matching
 * ApprenticeDialog.ClickListener to the data object, which does the actual display through the
 * PopupViewManager. On image click the listeners route to the window's target and report the click
 * through trackGuideClick; while no data is set, nothing is shown.
 */
package com.seltarel.light2345.guide;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.event.InviteEvent;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.dialog.ApprenticeDialog;

import java.util.List;

import popup.manager.core.PopupViewManager;

public class GuideWindowManager {
    /**
     * Shared by every show call and null until setGuideWindowData runs; each show path returns
     * early while it is null, and replacing it only affects later calls.
     */
    private GuideWindowData guideWindowData;
    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully constructed object to other threads.
     */
    private static volatile GuideWindowManager instance;

    // 随机选择弹窗的概率阈值
    private static final double THRESHOLD_HIGH = 0.75;    // 75%阈值，用于三种弹窗显示的情况
    /**
     * Upper bound of the first slot in every random split; with two candidates the first gets [0,
     * 0.5) and the second [0.5, 1).
     */
    private static final double THRESHOLD_MID = 0.50;     // 50%阈值

    public static GuideWindowManager getInstance() {
        if (instance == null) {
            synchronized (GuideWindowManager.class) {
                if (instance == null) {
                    instance = new GuideWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before any show method, otherwise they return silently; passing null turns
     * the guides off again.
     */
    public void setGuideWindowData(GuideWindowData data) {
        this.guideWindowData = data;
    }

    /**
     * Of the three show helpers, only this one sends a statistics event before delegating display
     * to guideWindowData.
     */
    private void showActivityDialog(Context context, ApprenticeDialog.ClickListener listener,
                                    String tips, PopupViewManager popupViewManager) {
        if (context == null || guideWindowData == null) return;

        WlbStatisticsHelper.sendEvent(context, "");

        // 直接使用 guideWindowData 中的 showActivityOperationDialog 方法
        guideWindowData.showActivityOperationDialog(context, listener, tips, popupViewManager);
    }

    private void showRecommendDialog(Context context, ApprenticeDialog.ClickListener listener,
                                     String tips, PopupViewManager popupViewManager) {
        if (context == null || guideWindowData == null) return;
        guideWindowData.showRecommendDialog(context, listener, tips, popupViewManager);
    }

    private void showApprenticeDialog(Context context, ApprenticeDialog.ClickListener listener,
                                      String tips, PopupViewManager popupViewManager) {
        if (context == null || guideWindowData == null) return;
        guideWindowData.showApprenticeDialog(context, listener, tips, popupViewManager);
    }

    /**
     * Builds the listener for the guide-type-14 popup; the captured flow type is passed on to
     * trackGuideClick so the report reflects the calling flow.
     */
    private ApprenticeDialog.ClickListener createActivityListener(Context context, int type) {
        return new ApprenticeDialog.ClickListener() {
            @Override
            public void onCancel() {
                WlbStatisticsHelper.sendEvent(context, "");
            }

            @Override
            public void onImageClick(GuideWindowData.GuideWindow guideWindow) {
                if (context == null || guideWindow == null) return;

                // Navigation depends on the clicked window's own guide type, not on which popup
                // was chosen; any other type only records the click.
                int guideType = guideWindow.getGuideType();
                // 只在点击时进行页面跳转操作
                if (guideType == 14) {
                    // setTimeout receives the window's target type, and the path is the raw target
                    // URL with no parameters added.
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(context)
                            .setLegacyPath(true)
                            .setTimeout(guideWindow.getTargetType())
                            .setPath(guideWindow.getTargetUrl())
                            .build());
                }

                // 发送点击统计
                trackGuideClick(context, guideWindow, type, "");
            }
        };
    }

    /**
     * Builds the listener for the guide-type-4 popup; on click it appends the window's sid to the
     * target URL, then two more parameters whose values depend on whether the flow type is 0,
     * before routing.
     */
    private ApprenticeDialog.ClickListener createRecommendListener(Context context, int type) {
        return new ApprenticeDialog.ClickListener() {
            @Override
            public void onCancel() {
                WlbStatisticsHelper.sendEvent(context, "");
            }

            @Override
            public void onImageClick(GuideWindowData.GuideWindow guideWindow) {
                if (context == null || guideWindow == null) return;

                int guideType = guideWindow.getGuideType();
                if (guideType == 4) {
                    String url = guideWindow.getTargetUrl();
                    // The result is reassigned each time, so every later append builds on the URL
                    // returned by the previous one.
                    url = UrlParamUtils.appendParamToUrl(url,
                            "",
                            guideWindow.getSid());

                    // 按 type 追加不同参数
                    if (type == 0) {
                        url = UrlParamUtils.appendParamToUrl(url,
                                "",
                                "");
                        url = UrlParamUtils.appendParamToUrl(url,
                                "",
                                "");
                    } else {
                        url = UrlParamUtils.appendParamToUrl(url,
                                "",
                                "");
                        url = UrlParamUtils.appendParamToUrl(url,
                                "",
                                "");
                    }
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(context)
                            .setLegacyPath(true)
                            .setTimeout(guideWindow.getTargetType())
                            .setPath(url)
                            .build());
                }
                // 发送点击统计
                trackGuideClick(context, guideWindow, type, "");
            }
        };
    }

    /**
     * Builds the listener for the guide-type-3 popup; unlike the other two it never checks the
     * window's guide type, so any clicked window with a non-empty target URL is routed.
     */
    private ApprenticeDialog.ClickListener createApprenticeListener(Context context, int type) {
        return new ApprenticeDialog.ClickListener() {
            @Override
            public void onCancel() {
                WlbStatisticsHelper.sendEvent(context, "");
            }

            @Override
            public void onImageClick(GuideWindowData.GuideWindow guideWindow) {
                if (context == null || guideWindow == null) return;

                if (!TextUtils.isEmpty(guideWindow.getTargetUrl())) {
                    RouteHelper.routeRequest(NavigationParams.builder()
                            .setContext(context)
                            .setLegacyPath(true)
                            .setTimeout(guideWindow.getTargetType())
                            .setPath(guideWindow.getTargetUrl())
                            .build());

                } else {
                    // With no target URL, an InviteEvent is posted on the event bus for its
                    // subscribers instead of navigating.
                    EventBusUtils.post(new InviteEvent(2));
                }

                // 发送点击统计
                trackGuideClick(context, guideWindow, type, "");
            }
        };
    }

    /**
     * Entry point for callers: type 0 limits the choice to guide types 14 and 4 and skips new
     * users, type 3 chooses among types 14, 4 and 3, and any other type shows nothing.
     */
    public void showGuideByType(Context context, int type, PopupViewManager popupViewManager) {
        if (context == null) return;

        switch (type) {
            case 0:
                showActivityGuide(context, type, popupViewManager);
                break;
            case 3:
                showRandomGuide(context, type, popupViewManager);
                break;
        }
    }

    /**
     * Public wrapper only; all eligibility checks, including the new-user check, happen in
     * showRecommendOrApprentice.
     */
    public void showActivityGuide(Context context, int type, PopupViewManager popupViewManager) {
        if (context == null) return;

        // 在14和4两种弹窗中选择一个展示
        showRecommendOrApprentice(context, type, popupViewManager);
    }

    private void showRandomGuide(Context context, int type, PopupViewManager popupViewManager) {
        // 按各弹窗可展示情况随机选择一个
        if (context == null) return;

        if (guideWindowData == null) return;
        List<GuideWindowData.GuideWindow> guideWindows = guideWindowData.getGuideWindowList();
        // A null or empty list means no popup for this call.
        if (guideWindows == null || guideWindows.size() == 0) return;

        // Each flag becomes true if any window of that guide type has show status 2; further
        // windows of the same type change nothing.
        boolean showActivity = false;
        boolean showRecommend = false;
        boolean showApprentice = false;

        // 检查各弹窗是否可显示
        for (GuideWindowData.GuideWindow window : guideWindows) {
            if (window.getGuideType() == 3 && window.getGuideShowStatus() == 2) {
                showApprentice = true;
            }
            if (window.getGuideType() == 4 && window.getGuideShowStatus() == 2) {
                showRecommend = true;
            }
            if (window.getGuideType() == 14 && window.getGuideShowStatus() == 2) {
                showActivity = true;
            }
        }

        // 生成随机数
        double random = Math.random();

        // 根据不同的显示组合分别处理
        if (showActivity && showRecommend && showApprentice) {
            // 三个弹窗都显示，使用75%阈值
            if (random >= 0 && random < THRESHOLD_MID) { // 0-50%显示14
                showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
            } else if (random >= THRESHOLD_MID && random < THRESHOLD_HIGH) { // 50-75%显示4
                showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
            } else { // 75-100%显示3
                showApprenticeDialog(context, createApprenticeListener(context, type), "", popupViewManager);
            }
        } else if (!showActivity && showRecommend && showApprentice) {
            // 显示4和3，使用50%阈值
            if (random >= 0 && random < THRESHOLD_MID) { // 0-50%显示4
                showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
            } else { // 50-100%显示3
                showApprenticeDialog(context, createApprenticeListener(context, type), "", popupViewManager);
            }
        } else if (showActivity && !showRecommend && showApprentice) {
            // 显示14和3，使用50%阈值
            if (random >= 0 && random < THRESHOLD_MID) { // 0-50%显示14
                showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
            } else { // 50-100%显示3
                showApprenticeDialog(context, createApprenticeListener(context, type), "", popupViewManager);
            }
        } else if (showActivity && showRecommend && !showApprentice) {
            // 显示14和4，使用50%阈值
            if (random >= 0 && random < THRESHOLD_MID) { // 0-50%显示14
                showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
            } else { // 50-100%显示4
                showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
            }
        } else if (showActivity && !showRecommend && !showApprentice) {
            // 只显示14，直接显示
            showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
        } else if (!showActivity && showRecommend && !showApprentice) {
            // 只显示4，直接显示
            showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
        } else if (!showActivity && !showRecommend && showApprentice) {
            // 只显示3，直接显示
            showApprenticeDialog(context, createApprenticeListener(context, type), "", popupViewManager);
        }
        // 如果都不显示则不处理
    }

    // 在14和4两种弹窗中选择展示
    private void showRecommendOrApprentice(Context context, int type, PopupViewManager popupViewManager) {
        // The new-user check runs first and reads the current session user; a missing user counts
        // as not new, so the guides can still show.
        PlanetUser user = SessionManager.getInstance().getUser();
        boolean isNewUser = user != null && user.isNewUser();
        if (isNewUser) return; // 不对新用户开启此功能

        if (context == null) return;

        if (guideWindowData == null) return;

        List<GuideWindowData.GuideWindow> guideWindows = guideWindowData.getGuideWindowList();
        if (guideWindows == null || guideWindows.size() == 0) return;

        boolean showRecommend = false;
        boolean showActivity = false;

        // 检查14和4的状态
        for (GuideWindowData.GuideWindow window : guideWindows) {
            if (window.getGuideType() == 4 && window.getGuideShowStatus() == 2) {
                showRecommend = true;
            }
            if (window.getGuideType() == 14 && window.getGuideShowStatus() == 2) {
                showActivity = true;
            }
        }

        // 生成随机数
        double random = Math.random();

        // 如果两个弹窗都可以显示
        if (showActivity && showRecommend) {
            // 使用50/50概率显示其中一个
            if (random >= 0 && random < THRESHOLD_MID) { // 0-50%显示14
                showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
            } else { // 50-100%显示4
                showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
            }
        } else if (!showActivity && showRecommend) {
            // 只显示4，直接显示
            showRecommendDialog(context, createRecommendListener(context, type), "", popupViewManager);
        } else if (showActivity) {
            // 只显示14，直接显示
            showActivityDialog(context, createActivityListener(context, type), "", popupViewManager);
        }
    }

    /**
     * Sends one click statistic carrying the window's sid; the page value is chosen by whether the
     * flow type is 3.
     */
    private void trackGuideClick(Context context, GuideWindowData.GuideWindow window, int type, String location) {
        if (context == null || window == null) return;

        String page = type == 3 ? "" : "";

        StatisticsBuilderImpl.create().module("").page(page).location(location)
                .sid(window.getSid()).event("").send();
    }
}
