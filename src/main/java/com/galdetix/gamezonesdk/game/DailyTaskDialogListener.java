package com.galdetix.gamezonesdk.game;

import android.app.Activity;

/**
 * 宿主的每日任务弹窗
 */
public interface DailyTaskDialogListener {
    void showDialog(Activity activity);
}
