/*
 * Shows one recommended-task view from the CloudAtlasTask SDK inside an inflated frame, and
 * collapses the frame to zero height when there is no view. refreshTimeTask takes the view from
 * getTimeTaskView. That method builds the view at most once per calendar day, and only for an
 * Activity context while recommendations are on. The SDK failure callback turns recommendations
 * off, drops the view and refreshes again. The frame then stays hidden until the first refresh of
 * the next day resets both.
 */
package com.seltarel.light2345.main.home.timetask;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.recommend.IRecommendNotifier;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsDispatcher;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTaskLayout extends FrameLayout {

    /**
     * Epoch milliseconds, set at construction and on each day change; used only to detect that the
     * calendar day has changed.
     */
    private long lastCheckTime;// 上次检查时间
    /**
     * Turned off by the SDK failure callback and back on only by a day change, so one failure
     * hides the task for the rest of that day.
     */
    private boolean recommendEnabled = true;// 推荐任务开关
    private ViewGroup rootView;
    private ViewGroup containerView;
    private View taskView;// 缓存的推荐任务View

    public TimeTaskLayout(Context context) {
        this(context, null);
    }

    public TimeTaskLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTaskLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        lastCheckTime = System.currentTimeMillis();
        // With this as root, the layout is attached here and this is returned, so both lookups
        // search the inflated children.
        View rootView = View.inflate(getContext(), R.layout.main_view_home_time_task, this);
        this.rootView = rootView.findViewById(R.id.fr_home_time_task_root);
        this.containerView = rootView.findViewById(R.id.fr_home_time_task_container);
    }

    /**
     * 刷新时间任务布局
     */
    public void refreshTimeTask() {
        if (rootView == null || containerView == null) {
            return;
        }
        View timeTaskView = getTimeTaskView();
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (timeTaskView != null && recommendEnabled) {
            // Only a frame that an earlier call collapsed to 0 is reopened; other heights are
            // kept.
            if (params != null && params.height == 0) {
                params.height = LayoutParams.WRAP_CONTENT;
            }
            // Adds the view at most once. addView throws when the child already has a parent, and
            // any view left in the container from an earlier day is cleared first.
            if (timeTaskView.getParent() == null) {
                containerView.removeAllViews();
                containerView.addView(timeTaskView);
            }
        } else {
            if (params != null) {
                params.height = 0;
            }
            containerView.removeAllViews();
        }
    }

    /**
     * 获取时间任务布局
     */
    private View getTimeTaskView() {
        long nowTime = System.currentTimeMillis();
        // Example: a check at 23:50 followed by a refresh at 00:10 falls on different days, so the
        // cached view is dropped and a new one is requested.
        if (!DateUtils2.isSameDay(lastCheckTime, nowTime)) {
            // 跨天后重置推荐任务View，推荐任务开关打开
            taskView = null;
            recommendEnabled = true;
            lastCheckTime = nowTime;
        }
        Context context = getContext();
        // A view's context does not change, so with a non-Activity context no view is ever built
        // and null is returned.
        if (context instanceof Activity) {
            if (taskView == null) {
                if (recommendEnabled) {
                    if (CloudAtlasTask.getRecommendApi() == null) {
                        StatisticsDispatcher.recordEvent(context, "mob_rt_api_fail");
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("buttonColor", 0xFF26BF26);
                            jsonObject.put("progressColor", 0xFF26BF26);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 调用SDK方法
                        taskView = CloudAtlasTask.getRecommendApi()
                                .getRecommendTaskView((Activity) context, new IRecommendNotifier() {
                                    @Override
                                    public void notifyFailed() {
                                        // The callback may arrive after the host Activity is gone;
                                        // the layout is then left alone.
                                        if (!AppContextHolder.isActivityAlive(getContext())) {
                                            return;
                                        }
                                        // 关闭推荐任务开关，移除任务View
                                        recommendEnabled = false;
                                        // Taking the view out of its parent empties the container.
                                        // With the cache cleared and the switch off,
                                        // refreshTimeTask below gets null, records
                                        // mob_rt_notify_fail and collapses the frame.
                                        if (taskView != null) {
                                            if (taskView.getParent() instanceof ViewGroup) {
                                                ((ViewGroup) taskView.getParent()).removeAllViews();
                                            }
                                            taskView = null;
                                        }
                                        refreshTimeTask();
                                    }

                                    @Override
                                    public void notifySuccess() {
                                        StatisticsDispatcher.recordEvent(context, "mob_rt_notify_success");
                                    }
                                }, jsonObject.toString());
                    }
                } else {
                    StatisticsDispatcher.recordEvent(context, "mob_rt_notify_fail");
                }
            }
        } else {
            StatisticsDispatcher.recordEvent(context, "mob_rt_context_fail");
        }
        return taskView;
    }
}
