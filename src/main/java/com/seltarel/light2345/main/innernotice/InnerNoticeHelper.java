/*
 * Shows at most one in-app notice at a time in a caller's FrameLayout and limits how often notices
 * appear. After setNotice supplies the config, showNotice checks the daily total, the gap in
 * minutes since the last show and each notice's own daily count. It then adds the highest-priority
 * valid notice for the screen with a slide animation and schedules its removal. Counts live in
 * InnerNoticeShowStatus, loaded lazily from CacheUtil as JSON and written back after every show.
 * release drops handler, config and counts, so the next call reloads them.
 */
package com.seltarel.light2345.main.innernotice;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.main.bean.InnerNotice;
import com.seltarel.light2345.utils.RouteHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerNoticeHelper {

    private static final String SHOW_COUNT_KEY = "inner_notice_show_count";
    private static InnerNoticeHelper INSTANCE = new InnerNoticeHelper();

    private InnerNoticeShowStatus showStatus;
    private InnerNotice notice;
    /**
     * Package-private so InnerNoticeArrivalCallback can cancel the same pending tasks; created in
     * ensureInitialized and nulled by release.
     */
    Handler handler;

    private InnerNoticeHelper() {

    }

    private LayoutTransition createLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        // The target is null because LayoutTransition applies the animator to each child added or
        // removed. Appearing children slide down 400 px into place over 300 ms, and removed ones
        // slide back up.
        ObjectAnimator enter = ObjectAnimator.ofFloat(null, "translationY", -400.0F, 0.0F);
        transition.setAnimator(LayoutTransition.APPEARING, enter);
        transition.setDuration(LayoutTransition.APPEARING, 300);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator disAppear = ObjectAnimator.ofFloat(null, "translationY", 0.0F, -400.0F);
        transition.setAnimator(LayoutTransition.DISAPPEARING, disAppear);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300);
        return transition;
    }

    public static InnerNoticeHelper getInstance() {
        return INSTANCE;
    }


    public InnerNoticeHelper setNotice(InnerNotice notice) {
        this.notice = notice;
        return this;
    }

    public void showNotice(Context context, FrameLayout contentLayout, int screenType) {
        if (!AppContextHolder.isContextSafe(context) || notice == null || contentLayout == null) {
            return;
        }
        // A non-empty container means a notice is already showing, so a second one is never
        // stacked on it.
        if (contentLayout.getChildCount() != 0) {
            return;
        }
        // Must run before the checks below and before addNoticeView, which posts on handler
        // without a null check.
        ensureInitialized();
        if (!showStatus.checkNoticeDayShowLimit(notice.getDailyShowLimit())) {
            return;
        }
        if (!showStatus.checkNoticeIntervalTimeLimit(notice.getIntervalTime())) {
            return;
        }
        List<InnerNotice.InnerNoticeBean> innerNoticeList = notice.getInnerNoticeList();
        if (innerNoticeList == null || innerNoticeList.isEmpty()) {
            return;
        }
        // 按优先级排序
        Collections.sort(innerNoticeList, (o1, o2) -> o2.getPriority() - o1.getPriority());
        // The sort above reorders the config's own list in place, highest priority first. Example:
        // priorities 1, 5, 3 become 5, 3, 1, so the 5 is tried first.
        InnerNotice.InnerNoticeBean showNotice = null;
        for (InnerNotice.InnerNoticeBean curNotice : innerNoticeList) {
            // The first notice for this page that is under its own daily limit and has valid data
            // wins; checkNoticeShowLimit may also reset stale counters as a side effect.
            if (curNotice.getPage() == screenType && showStatus.checkNoticeShowLimit(curNotice.getId(), curNotice.getDailyShowLimit())) {
                if (curNotice.isDataValid()) {
                    showNotice = curNotice;
                    break;
                }
            }
        }
        if (showNotice != null) {
            addNoticeView(context, contentLayout, showNotice, screenType);
            reportBgEvent(screenType, showNotice.getSid());
            recordShow(showNotice.getId());
        }
    }

    private void addNoticeView(Context context, FrameLayout contentLayout, InnerNotice.InnerNoticeBean data, int screenType) {
        InnerNoticeView view = new InnerNoticeView(context);
        view.setData(data);
        // A tap reports the click and routes to the notice's link; the arrival callback removes
        // the notice after navigation.
        view.setOnClickListener(v -> {
            reportClickEvent(screenType, data.getSid());
            Bundle bundle = new Bundle();
            NavigationParams params = NavigationParams.builder().setContext(context).setPath(data.getLinkUrl())
                    .setOptions(bundle).setCallback(new InnerNoticeArrivalCallback(this, contentLayout)).build();
            RouteHelper.routeRequest(params);
        });
        view.setOnCloseClickListener(v -> {
            // Cancels the pending auto-dismiss so it cannot later empty the container while a
            // newer notice is in it.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (contentLayout == null || contentLayout.getChildCount() <= 0) {
                return;
            }
            contentLayout.removeAllViews();
        });
        contentLayout.setLayoutTransition(createLayoutTransition());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(view, params);
        handler.postDelayed(() -> {
            // While the finger is down the view is not removed under it; requestDismiss makes the
            // view close itself when the finger lifts.
            if (view.isTouching())  {
                view.requestDismiss();
            } else {
                if (contentLayout == null || contentLayout.getChildCount() <= 0) {
                    return;
                }
                contentLayout.removeAllViews();
            }
        }, notice.getShowTime());
    }

    /**
     * Pending tasks on the handler are cancelled; the next showNotice builds a new handler and
     * reloads counts from the cache.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        notice = null;
        showStatus = null;
    }

    private void ensureInitialized() {
        if (showStatus == null) {
            String json = CacheUtil.getString(SHOW_COUNT_KEY);
            showStatus = JsonUtils.parseObject(json, InnerNoticeShowStatus.class);
            if (showStatus == null) {
                showStatus = new InnerNoticeShowStatus();
            }
        }
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so showNotice has to be called
            // on a thread that has one, normally the main thread.
            handler = new Handler();
        }
    }

    private void recordShow(String id) {
        showStatus.updateNoticeShowStatus(id);
        CacheUtil.putString(SHOW_COUNT_KEY, JsonUtils.toJsonString(showStatus));
    }

    private void reportBgEvent(int screenType, String sid) {
        String page = "all";
        // screenType 0 and 3 get their own page names, and any other value is reported as all;
        // reportClickEvent maps the same way.
        if (screenType == 0) {
            page = "sy";
        } else if (screenType == 3) {
            page = "grzx";
        }
        StatisticsBuilderImpl.create().module("yyw").page(page).location("ts").sid(sid).event("bg").send();
    }

    private void reportClickEvent(int screenType, String sid) {
        String page = "all";
        if (screenType == 0) {
            page = "sy";
        } else if (screenType == 3) {
            page = "grzx";
        }
        StatisticsBuilderImpl.create().module("yyw").page(page).location("ts").sid(sid).event("dj").send();
    }

    /**
     * 今日已显示次数, 按日期统计
     */
    @NotProguard
    public static class InnerNoticeShowStatus {

        /**
         * The date of the last show as formatted by DateUtils2.getDateOffsetString(0). showCount and
         * noticeShowCount count for that day only.
         */
        public String day;
        public int showCount;
        /**
         * Epoch milliseconds of the last show, 0 in a fresh status. Example for
         * checkNoticeIntervalTimeLimit: 150,000 ms since this stamp is 2 whole minutes, so an
         * interval of 3 fails.
         */
        public long showTimeStamp;

        public Map<String, Integer> noticeShowCount;

        // 天展现限制
        public boolean checkNoticeDayShowLimit(int dayShowLimit) {
            // An empty or older day means nothing was shown today, so the limit is not applied.
            // Example: day is today, showCount is 3 and the limit is 3, which gives false.
            if (!TextUtils.isEmpty(day) && TextUtils.equals(DateUtils2.getDateOffsetString(0), day)) {
                if (showCount >= dayShowLimit) {
                    return false;
                }
            }
            return true;
        }

        // 展现间隔时间限制
        public boolean checkNoticeIntervalTimeLimit(int intervalTime) {
            // 距上次展现已达到间隔分钟数
            return Math.abs(System.currentTimeMillis() - showTimeStamp) / 1000 / 60 >= intervalTime;
        }

        // 每个bean的展现限制
        public boolean checkNoticeShowLimit(String id, int limit) {
            if (!TextUtils.isEmpty(id)) {
                // An empty id skips all of this and passes. Otherwise the counters are reset when
                // no day is stored or the stored day is not today, so an old day's counts never
                // block today's notices.
                if (TextUtils.isEmpty(day)) {
                    showCount = 0;
                    noticeShowCount = null;
                } else if (TextUtils.equals(DateUtils2.getDateOffsetString(0), day)) {
                    if (noticeShowCount != null && !noticeShowCount.isEmpty()) {
                        if (noticeShowCount.containsKey(id)) {
                            int count = noticeShowCount.get(id);
                            // Example: a limit of 2 and a stored count of 2 for this id today
                            // returns false; an id not yet in the map passes.
                            if (count >= limit) {
                                return false;
                            }
                        }
                    }
                } else {
                    day = null;
                    showCount = 0;
                    noticeShowCount = null;
                }
            }
            return true;
        }

        // 更新展现状态
        public void updateNoticeShowStatus(String id) {
            // Stamps today and now, then raises both the total and this id's count. showCount is
            // not reset here, so a new day relies on checkNoticeShowLimit having cleared it.
            day = DateUtils2.getDateOffsetString(0);
            showTimeStamp = System.currentTimeMillis();
            showCount++;
            if (!TextUtils.isEmpty(id)) {
                if (noticeShowCount == null) {
                    noticeShowCount = new HashMap<>(16);
                }
                int count;
                if (noticeShowCount.containsKey(id)) {
                    count = noticeShowCount.get(id) + 1;
                } else {
                    count = 1;
                }
                noticeShowCount.put(id, count);
            }
        }

    }

}
