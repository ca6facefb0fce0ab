/*
 * Drives the home screen: requestHomeData tells the view to prepare, fetches the home page info,
 * and hands it to the view and to the shared TaskListManager singleton. It then rebuilds the task
 * list. The latest response is kept in homeInfo and homeTask, so notifyInfoLoaded has to run
 * before refreshTasks reads homeTask. While a view is attached, it is told the HOME_INFO popup
 * task has finished after both success and error.
 */
package com.seltarel.light2345.main.home;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.event.ShowBubbleEvent;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.bean.HomePageTask;
import com.seltarel.light2345.main.home.interfacz.IHomePresenter;
import com.seltarel.light2345.main.home.interfacz.IHomeView;
import com.seltarel.light2345.main.home.task.TaskListManager;
import com.seltarel.light2345.request.MainApi;

public class HomePresenterImp implements IHomePresenter {

    private IHomeView view;

    private HomePageInfo homeInfo;
    /**
     * Replaced only when a 200 response carries data, so after a response with no data
     * refreshTasks still sees the earlier task module.
     */
    private HomePageTask homeTask;

    public HomePresenterImp(IHomeView view) {
        this.view = view;
    }

    @Override
    public void requestHomeData(final int type, final boolean showBubble) {
        if (view != null) {
            view.loadDataPrepare(type);
        }

        MainApi.trackTag("ManorMain_manorIndex");
        MainApi.getManorHomePage(new BaseCallback<CommonResponse<HomePageInfo>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.showToast(msg);

                if (view != null) {
                    if (showBubble) {
                        EventBusUtils.post(new ShowBubbleEvent(1));//数据加载失败
                    }

                    view.loadInfoDataError(msg);
                    // 没有数据的情况下也需要通知主题点击引导框队列执行
                    view.notifyPopupTaskFinish("HOME_INFO");
                }
            }

            @Override
            public void onSuccess(CommonResponse<HomePageInfo> response) {
                // Stored before the code is checked, so a non-200 response also replaces homeInfo.
                homeInfo = response.getData();
                if (view != null) {
                    if (response.getCode() == 200) {
                        // Runs before refreshTasks so the play-game and daily task data reach
                        // TaskListManager before the list is rebuilt from them.
                        notifyInfoLoaded();

                        if (homeInfo != null) {
                            homeTask = homeInfo.taskModule;
                        }
                        refreshTasks();
                    } else {
                        if (showBubble) {
                            EventBusUtils.post(new ShowBubbleEvent(1));//数据加载失败
                        }

                        view.loadInfoDataError(response.getMsg());
                    }
                    // 没有数据的情况下也需要通知主题点击引导框队列执行
                    view.notifyPopupTaskFinish("HOME_INFO");
                }
            }
        });
    }

    private void refreshTasks() {
        if (view == null) {
            return;
        }
        // With no task module the list is rebuilt with play-game and daily items only, and the
        // view is told false.
        if (homeTask == null) {
            TaskListManager.getInstance().clearItems();
            TaskListManager.getInstance().buildPlayGameItems();
            TaskListManager.getInstance().buildDailyItems();
            view.loadTaskDataResult(false);
            return;
        }

        String moduleOrder = homeTask.taskModuleOrder;
        // Cleared before rebuilding so items from an earlier refresh don't pile up.
        TaskListManager.getInstance().clearItems();

        // One placeholder goes first when the comma-separated order names timeTask anywhere; for
        // "daily,timeTask" one placeholder is added, then the play-game and daily items. Other
        // entries in the order don't change item order here.
        if (!TextUtils.isEmpty(moduleOrder)) {
            String[] modules = moduleOrder.split(",");

            for (String temp : modules) {
                if (TextUtils.equals(temp, "timeTask")) {
                    TaskListManager.getInstance().addPlaceholderItem();
                    break;
                }
            }
        }

        TaskListManager.getInstance().buildPlayGameItems();
        TaskListManager.getInstance().buildDailyItems();
        view.loadTaskDataResult(true);
    }

    @Override
    public void statisticsEvent(String module, String page, String location, String sId, String event) {
        StatisticsBuilderImpl.create().
                module(module).
                page(page).
                location(location).
                sid(sId).
                event(event).
                send();
    }

    private void notifyInfoLoaded() {
        if (view == null) {
            return;
        }

        view.loadInfoDataSuccess(homeInfo);
        if (homeInfo != null) {
            TaskListManager.getInstance().setPlayGameTask(homeInfo.gameModule);
            TaskListManager.getInstance().setDailyTask(homeInfo.makeMoneyBannerList);
        }
    }
}
