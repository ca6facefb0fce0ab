/*
 * Reports an "app_activate" event for a view once it counts as visible. scheduleCheck stores a
 * scene and posts message 1 to a main-looper handler. handleMessage polls visibility once a
 * second, using a threshold chosen by content style. When the view is visible, it cancels pending
 * polls and calls reportActivate. reportActivate drops the event when category or style is empty,
 * and caps same-day sends using the shared count and time fields.
 */
package com.bytedance.sdk.dp.init;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.dp.impl.log.EventLog;
import com.bytedance.sdk.dp.impl.settings.SettingData;
import com.bytedance.sdk.dp.proguard.util.TimeUtil;
import com.bytedance.sdk.dp.proguard.util.ViewUtil;
import com.bytedance.sdk.dp.proguard.util.WeakHandler;

/**
 * 激活埋点上报
 */
public class ActivateTracker implements WeakHandler.MessageHandler {
    /**
     * Bound to the main looper, so every visibility poll, and any report it triggers, runs on the
     * main thread.
     */
    private final Handler handler = new WeakHandler(Looper.getMainLooper(), this);
    private View view;
    private String category;
    private String contentStyle;
    /**
     * Scene saved by the latest scheduleCheck and used when a poll succeeds; a later scheduleCheck
     * overwrites it.
     */
    private String pendingSource;
    /**
     * Zero until the first event is sent; dropped calls leave it unchanged.
     */
    private long lastActivateTime;
    private int activateCount;

    public ActivateTracker(View view, String category, String contentStyle) {
        this.view = view;
        this.category = category;
        this.contentStyle = contentStyle;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int threshold = getThreshold();
            if (ViewUtil.isVisible(view, threshold)) {
                cancelChecks();
                reportActivate(pendingSource);
            } else {
                // Not visible yet, so poll again in 1000 ms; this repeats until the view is
                // visible or cancelChecks clears the queue.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    public void scheduleCheck(String scene) {
        pendingSource = scene;
        handler.sendEmptyMessage(1);
    }

    public void reportActivate(String scene) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(contentStyle)) {
            return;
        }
        // Raised for every call past the empty check, including calls then dropped. Trace after a
        // first send: same-day calls reaching counts 2 and 3 send, and count 4 returns without
        // updating lastActivateTime.
        activateCount++;
        if (TimeUtil.isSameDay(System.currentTimeMillis(), lastActivateTime)) {
            if (activateCount > 3) {
                return;
            }
        } else if (lastActivateTime != 0) {
            // A call on a different day resets the count and sends; a zero time means nothing was
            // sent yet, so no reset is needed.
            activateCount = 0;
        }
        lastActivateTime = System.currentTimeMillis();
        EventLog.create(category, "app_activate", scene)
                .put("content_style", contentStyle)
                .put("category", category)
                .send();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentStyle(String contentStyle) {
        this.contentStyle = contentStyle;
    }

    /**
     * Immersion and outside styles share one setting and nine_block has its own; any other style,
     * null included, uses the general threshold.
     */
    private int getThreshold() {
        int threshold;
        if ("immersion".equals(contentStyle) || "outside".equals(contentStyle)) {
            threshold = SettingData.getInstance().getImmersionActivateThreshold();
        } else if ("nine_block".equals(contentStyle)) {
            threshold = SettingData.getInstance().getNineBlockActivateThreshold();
        } else {
            threshold = SettingData.getInstance().getActivateThreshold();
        }
        return threshold;
    }

    public void cancelChecks() {
        handler.removeCallbacksAndMessages(null);
    }
}
