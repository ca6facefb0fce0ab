/*
 * Assembles the flat list of rows for the home task list from two data sets, daily money-making
 * tasks and mini-game tasks, and handles clicks and the notification prompt. Callers store raw
 * data with setDailyTask and setPlayGameTask, then call the build methods. These append title,
 * card and divider rows to one shared list, which the adapter reads through getItems and getItem.
 * The build methods only append and never clear, so clearItems or reset must run before a rebuild
 * or rows repeat. Click handlers send statistics events and then route to a link. A
 * NotificationPresenter is created lazily and dropped by release.
 */
package com.seltarel.light2345.main.home.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.cloud.interfaces.ICallbackListener;
import com.seltarel.light2345.download.DownloadUnifyManager;
import com.seltarel.light2345.main.bean.DailyTaskEntity;
import com.seltarel.light2345.main.bean.DoubleDailyTaskEntity;
import com.seltarel.light2345.main.bean.HomeDailyTask;
import com.seltarel.light2345.main.bean.HomeMultipleItem;
import com.seltarel.light2345.main.bean.HomePlayGameTask;
import com.seltarel.light2345.main.bean.HomePlayGameTaskEntity;
import com.seltarel.light2345.main.bean.ThreeGameTaskEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.task.TaskConstant.ItemTitleType;
import com.seltarel.light2345.main.home.task.TaskConstant.ItemViewType;
import com.seltarel.light2345.main.home.task.TaskConstant.LineType;
import com.seltarel.light2345.main.notify.NotificationGuideManager;
import com.seltarel.light2345.main.notify.NotificationPresenter;
import com.seltarel.light2345.utils.RouteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页任务列表数据管理
 */
public class TaskListManager {
    /**
     * Single shared instance for the process, so the row list and stored task data are shared by
     * every caller.
     */
    private static volatile TaskListManager instance = null;
    private static final String TAG = "TaskListManager";
    private NotificationPresenter notificationPresenter;
    //容器
    private ArrayList<HomeMultipleItem> items = new ArrayList<>();
    //每日接口数据
    private HomeDailyTask dailyTask;
    //每日标题坐标
    private int dailyTitleIndex;
    //小游戏接口数据
    private HomePlayGameTask playGameTask;

    private TaskListManager() {

    }

    public static TaskListManager getInstance() {
        // The class lock is taken on every call, so only one instance is ever created.
        synchronized (TaskListManager.class) {
            if (instance == null) {
                instance = new TaskListManager();
            }
        }
        return instance;
    }

    public void clearItems() {
        if (items != null && !items.isEmpty()) {
            items.clear();
        }
    }

    public int getDailyTitleIndex() {
        return dailyTitleIndex;
    }

    public ArrayList<HomeMultipleItem> getItems() {
        return items;
    }

    /**
     * 组装小游戏数据
     */
    public void buildPlayGameItems() {
        // Without data nothing is appended, not even a title.
        if (playGameTask == null || ListUtils.isNullOrEmpty(playGameTask.gameList)) {
            return;
        }
        //不足三个任务不组装挣钱列表!
        List<HomePlayGameTaskEntity> vailPlayGameBeans = new ArrayList();
        for (HomePlayGameTaskEntity homePlayGameBean : playGameTask.gameList) {
            if (homePlayGameBean.isValid()) {
                vailPlayGameBeans.add(homePlayGameBean);
            }
        }

        // Fewer than three valid games drop the whole module. With exactly three or more, only the
        // first three are used: 5 valid games give a title, one row of games 0 to 2, and a footer.
        if (vailPlayGameBeans.size() < 3) {
            return;
        }
        HomeMultipleItem magicItem = new HomeMultipleItem(playGameTask.moduleName, playGameTask.moreBtnText, playGameTask.moreBtnUrl);
        magicItem.titleType = ItemTitleType.PLAY_GAME;
        //顶上的标题
        items.add(magicItem);

        //取前三个有效游戏组成一行
        ThreeGameTaskEntity playGames = new ThreeGameTaskEntity();
        playGames.leftEntity = vailPlayGameBeans.get(0);
        playGames.middleEntity = vailPlayGameBeans.get(1);
        playGames.rightEntity = vailPlayGameBeans.get(2);
        // One row holds the three games as left, middle and right entries.
        HomeMultipleItem playGameFinal = new HomeMultipleItem(ItemViewType.PLAY_GAME, playGames);
        items.add(playGameFinal);

        HomeMultipleItem magicFooterMg = new HomeMultipleItem(ItemViewType.DIVIDER, LineType.LINE_CARD_FOOTER);
        items.add(magicFooterMg);
    }

    /**
     * 组装每日赚钱数据
     */
    public synchronized void buildDailyItems() {
        if (dailyTask == null || ListUtils.isNullOrEmpty(dailyTask.makeMoneyList)) {
            return;
        }
        List<DailyTaskEntity> vailDailyBeans = new ArrayList();
        for (DailyTaskEntity dailyBean : dailyTask.makeMoneyList) {
            if (dailyBean.isValid()) {
                vailDailyBeans.add(dailyBean);
            }
        }
        if (vailDailyBeans.isEmpty()) {
            return;
        }
        // Title row. Its index, the list size minus one after the add, goes into dailyTitleIndex,
        // so it depends on rows already present. For example, a play-game module built first adds
        // 3 rows and puts this title at index 3.
        HomeMultipleItem titleItem = new HomeMultipleItem(dailyTask.title, dailyTask.moreText, dailyTask.linkUrl);
        titleItem.titleType = ItemTitleType.DAILY_MODULE;
        //顶上的标题
        items.add(titleItem);

        //记录每日标题位置
        dailyTitleIndex = items.size() - 1;

        // Starts at 0, which matches no card type, so no divider is placed before the first card
        // row.
        int lastType = 0;
        //每日赚钱自己需要排两两组合！！
        for (int item = 0; item < vailDailyBeans.size(); ) {

            // Valid tasks are paired in steps of two. For example, 5 tasks give the pairs (0,1),
            // (2,3) and (4, null).
            DoubleDailyTaskEntity dailyEntity = new DoubleDailyTaskEntity();
            DailyTaskEntity cardDaily = vailDailyBeans.get(item);
            // Big or small is decided by the left task alone, whatever the right task is.
            dailyEntity.isBigCard = cardDaily.isBigCard();
            DailyTaskEntity rightDaily = null;
            //最后一个单独成组时右侧为空
            if (item != (vailDailyBeans.size() - 1)) {
                rightDaily = vailDailyBeans.get(item + 1);
            }
            //排序配对
            dailyEntity.leftEntity = cardDaily;
            dailyEntity.rightEntity = rightDaily;

            HomeMultipleItem multiple = new HomeMultipleItem(dailyEntity.isBigCard ? ItemViewType.DAILY_MAKE_MONEY_BIG : ItemViewType.DAILY_MAKE_MONEY_SMALL, dailyEntity);

            //线间距处理按照左侧的展示为基准
            if (dailyEntity.isBigCard) {
                // Divider choice by previous and current row: big then big gives LINE_BIG_BIG, big
                // then small gives LINE_BIG_SMALL, and small then small gives LINE_SMALL_SMALL.
                // Small then big adds no divider.
                if (lastType == ItemViewType.DAILY_MAKE_MONEY_BIG) {
                    HomeMultipleItem mg = new HomeMultipleItem(ItemViewType.DIVIDER, LineType.LINE_BIG_BIG);
                    items.add(mg);
                }
            } else {
                if (lastType == ItemViewType.DAILY_MAKE_MONEY_BIG) {
                    HomeMultipleItem mg = new HomeMultipleItem(ItemViewType.DIVIDER, LineType.LINE_BIG_SMALL);
                    items.add(mg);
                } else if (lastType == ItemViewType.DAILY_MAKE_MONEY_SMALL) {
                    HomeMultipleItem mg = new HomeMultipleItem(ItemViewType.DIVIDER, LineType.LINE_SMALL_SMALL);
                    items.add(mg);
                }
            }
            // For example, big, small, small becomes big, BIG_SMALL divider, small, SMALL_SMALL
            // divider, small.
            items.add(multiple);
            //记录上一次条目类型
            lastType = multiple.getItemType();

            // The step of 2 skips the right task already paired; the loop ends once the index
            // passes the last task.
            item = item + 2;
        }

        //拼接底部分割线
        HomeMultipleItem magicFooterMg = new HomeMultipleItem(ItemViewType.DIVIDER, LineType.LINE_CARD_FOOTER);
        // Footer divider that closes the daily module.
        items.add(magicFooterMg);

    }

    /**
     * 设置默认数据
     */
    public void addPlaceholderItem() {
        if (items == null) {
            return;
        }
        // Appends a TIME row with null data to the end of the current list.
        HomeMultipleItem homeInformationBean = new HomeMultipleItem(ItemViewType.TIME, null);
        items.add(homeInformationBean);
    }

    public void setDailyTask(HomeDailyTask dailyTask) {
        this.dailyTask = dailyTask;
    }


    /**
     * 点击更多跳转
     */
    public void openDailyLink(Context context,String linkUrl) {
        // An empty link returns before any event is sent.
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        // Sends the click event and then routes to the link.
        DynamicBubbleHelper.trackEventWithExtra("dj", "sy", "yxtj", "yxtj", "gd", "");
        routeToUrl(context, linkUrl);
    }

    private void routeToUrl(Context context,String linkUrl) {
        RouteHelper.routeRequest(NavigationParams.builder()
                .setContext(context)
                .setPath(linkUrl)
                .build());
    }

    public void setPlayGameTask(HomePlayGameTask playGameTask) {
        this.playGameTask = playGameTask;
    }


    public HomeMultipleItem getItem(int position) {
        // Any out-of-range position returns null instead of throwing.
        if (position < 0 || items == null || items.isEmpty() || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Drops only the notification presenter; the rows and task data stay.
     */
    public void release() {
        if (notificationPresenter != null) {
            notificationPresenter.release();
            notificationPresenter = null;
        }
    }

    /**
     * 跳转至奖励
     */
    public void openRewardLink(Context context,String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Reward entry click with a fixed sid, sent before routing.
        StatisticsBuilderImpl.create()
                .module("rw")
                .page("sy")
                .location("mrzqrw")
                .sid("zqyrk")
                .event("dj")
                .send();
        routeToUrl(context,url);
    }

    public void openDailyTask(Context context,DailyTaskEntity dailyEntity) {
        if (dailyEntity == null) {
            return;
        }
        // Two click events are sent in order, first with a fixed sid and then with the task's own
        // sid, before routing to the task link.
        StatisticsBuilderImpl.create()
                .module("rw")
                .page("sy")
                .location("mrzqrw")
                .sid("1")
                .event("dj")
                .send();

        StatisticsBuilderImpl.create()
                .module("rw")
                .page("sy")
                .location("mrzqrw")
                .sid(dailyEntity.getSid())
                .event("dj")
                .send();
        routeToUrl(context,dailyEntity.getLinkUrl());
    }

    public void openPlayGameTask(Context context,HomePlayGameTaskEntity bean) {
        if (bean == null) {
            return;
        }
        // Sends one event carrying the game name as extra data, then a plain event, and routes to
        // the game link.
        DynamicBubbleHelper.trackEventWithExtra("dj", "sy", "yxtj", "yxtj", bean.name, "");

        DynamicBubbleHelper.trackEvent("dj", "sy", "yxtj", "yxtj");
        routeToUrl(context,bean.linkUrl);
    }

    public void reset() {
        if (items != null) {
            items.clear();
        }
        // Besides clearing the rows, clears the shared download manager and releases the
        // presenter.
        DownloadUnifyManager.getInstance().clear();
        release();
    }

    /**
     * Passes the title in a bundle under the webview_title key and hands the navigation parameters
     * to DeepLinkLauncher as a session.
     */
    private void openWebView(Activity activity, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_title", title);
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                .setContext(activity)
                .setPath(url)
                .setOptions(bundle)
                .build());
    }

    public void showNotification(Activity activity, int sourceId, int position) {
        // Same as the listener variant, with a null callback.
        showNotificationWithListener(activity, sourceId, position, null);
    }

    public void showNotificationWithListener(Activity activity, int sourceId, int position, ICallbackListener listener) {
        // The presenter is reused only while NotificationGuideManager reports the same source id;
        // otherwise a new one is built for the given activity.
        if (notificationPresenter == null) {
            notificationPresenter = new NotificationPresenter(activity);
        } else if (NotificationGuideManager.getInstance().getSourceId() != sourceId) {
            notificationPresenter = new NotificationPresenter(activity);
        }
        // The callback is set after openNotification, replacing any earlier listener, including
        // with null.
        notificationPresenter.openNotification(sourceId, position);
        notificationPresenter.setCallbackListener(listener);
    }

    public void showNotificationGuide(Activity activity) {
        // Reuses any existing presenter regardless of source id, creating one only when none
        // exists.
        if (notificationPresenter == null) {
            notificationPresenter = new NotificationPresenter(activity);
        }
        notificationPresenter.checkNotificationPermission();
    }
}
