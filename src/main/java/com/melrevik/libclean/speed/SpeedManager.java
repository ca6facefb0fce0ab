/*
 * Keeps one shared instance that rate-limits background cleaning and computes two display scores
 * from clean timestamps, whether the WECHAT_PACKAGE app is installed, and memory use.
 * scheduleClean hands cleaning to a lazily built TaskInfoProvider and sets the scheduled flag. The
 * flag stays set until ResetHandler receives TaskInfoProvider.MSG_UPDATE back and clears it.
 * getScoreLevel reads the lastScheduleTime that scheduleClean writes, so a recent schedule skips
 * the memory penalty.
 */
package com.melrevik.libclean.speed;

import android.os.Handler;
import android.os.Message;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.SettingsPrefs;

public class SpeedManager {

    private static SpeedManager instance;
    private long lastScheduleTime;
    private boolean scheduled = false;
    /**
     * Created along with the instance, so it binds to the Looper of whichever thread first calls
     * getInstance, and the reset runs on that thread.
     */
    private ResetHandler handler = new ResetHandler();
    private TaskInfoProvider taskInfoProvider;

    private TaskInfoProvider getTaskInfoProvider() {
        if (taskInfoProvider == null) {
            taskInfoProvider = new TaskInfoProvider(AppContextHolder.getContext());
        }
        return taskInfoProvider;
    }
    private SpeedManager() {
    }

    public static SpeedManager getInstance() {
        if (instance == null) {
            //加锁
            synchronized (SpeedManager.class) {
                if (instance == null) {
                    instance = new SpeedManager();
                }
            }
        }
        return instance;
    }

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Example: a clean 2 hours ago and the WECHAT_PACKAGE app absent give 4 + 3 + 93 = 100. If
     * neither condition holds, the result is 93.
     */
    public int getPriorityScore() {
        int score = 0;

        //手机上次清理不足4个小时，加4分
        long lastCleanTime = SettingsPrefs.getCleanFinishTime();
        long cleanTs = System.currentTimeMillis() - lastCleanTime;
        int maxScheduleTs = 1000 * 60 * 60 * 4;
        if (cleanTs < maxScheduleTs) {
            score = score + 4;
        }

        //微信未安装或上次清理不足4个小时，加3分
        long lastWeChatCleanTime = SettingsPrefs.getWechatCleanTime();
        boolean isExsit = AppContextHolder.isAppInstalled(WECHAT_PACKAGE);
        if (!isExsit || System.currentTimeMillis() - lastWeChatCleanTime < maxScheduleTs) {
            score = score + 3;
        }
        score += 93;
        return score;
    }

    public void scheduleClean() {
        //如果已经调度了，就忽略
        if (scheduled) {
            return;
        }
        //距上次调度至少30秒才调度
        if (System.currentTimeMillis() - getLastScheduleTime() >= 30000L) {
            setLastScheduleTime(System.currentTimeMillis());
            getTaskInfoProvider().cleanAsync(handler);
            // Cleaning runs on another thread, so this flag blocks further schedules until the
            // MSG_UPDATE reply resets it.
            scheduled = true;
        }
    }

    /**
     * 计算分数：距上次调度超过60秒时，内存占用率超过60%的部分从基础分中扣除
     */
    public int getScoreLevel() {
        long lastScheduleTime = getLastScheduleTime();
        int score = 90;
        //距上次调度超过1分钟并且内存占用率超过60%
        if ((System.currentTimeMillis() - lastScheduleTime)
                > 60000L) {
            int usedPercent = getTaskInfoProvider().getUsedPercent();
            if (usedPercent > 60) {
                // One point comes off per percent above 60. Example: 75% used gives 90 - 15 = 75,
                // and with both bonuses that becomes 75 + 7 + 3 = 85.
                score -= ((usedPercent - 60));
            }
        }
        //手机上次清理不足4个小时加7分，否则加3分
        long lastCleanTime = SettingsPrefs.getCleanFinishTime();
        long cleanTs = System.currentTimeMillis() - lastCleanTime;
        int maxScheduleTs = 1000 * 60 * 60 * 4;
        if (cleanTs < maxScheduleTs) {
            score = score + 7;
        } else {
            score = score + 3;
        }

        //微信未安装或上次清理不足4个小时，加3分
        long lastWeChatCleanTime = SettingsPrefs.getWechatCleanTime();
        boolean isExsit = AppContextHolder.isAppInstalled(WECHAT_PACKAGE);
        if (!isExsit || System.currentTimeMillis() - lastWeChatCleanTime < maxScheduleTs) {
            score = score + 3;
        }
        return score;
    }

    private void resetScheduled(Message msg) {
        scheduled = false;
    }

    /**
     * description: 清理完成后重置调度标记。
     */
    private static class ResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_UPDATE, the code cleanAsync sends when done, clears the flag. Other codes
            // are ignored.
            switch (msg.what) {
                case TaskInfoProvider.MSG_UPDATE:
                    SpeedManager.getInstance().resetScheduled(msg);
                    break;
            }
        }


    }

    public void setLastScheduleTime(long aLong) {
        lastScheduleTime = aLong;
    }

    public long getLastScheduleTime() {
        return lastScheduleTime;
    }

}
