/*
 * Queues the home-page popup tasks on a PopupViewManager and removes single tasks by id. A new
 * load cancels the manager's pending tasks first, then adds the HOME_INFO and GROWTH_INFO tasks in
 * that order. Each task gets the shared 5000 ms timeout.
 */
package com.seltarel.light2345.main.dialog;

import android.text.TextUtils;

import popup.manager.core.PopupViewManager;
import popup.manager.core.impl.task.PopupTask;

/**
 * app 弹窗管理器
 */
public class MainDialogManager {

    //所有主页弹窗任务的超时时间
    private static final long TIMEOUT_MS = 5000L;

    /**
     * 添加加载首页弹窗任务
     */
    public static void loadMainTaskInfo(PopupViewManager popupViewManager) {
        if (popupViewManager != null) {
            // Cancelling first keeps a repeated load from leaving earlier tasks in the queue
            // alongside the new pair.
            popupViewManager.cancelTasks();

            popupViewManager.addTask(PopupTask.create(MainTaskTag.HOME_INFO, TIMEOUT_MS));
            popupViewManager.addTask(PopupTask.create(MainTaskTag.GROWTH_INFO, TIMEOUT_MS));
        }
    }

    /**
     * 加载首页的部分任务，单个任务结束掉
     */
    public static void loadTaskInfo(String taskId, PopupViewManager mPopupManager) {
        // An empty id or a null manager is ignored.
        if (!TextUtils.isEmpty(taskId) && mPopupManager != null) {
            mPopupManager.removeTask(taskId);
        }
    }

    public interface MainTaskTag {
        String HOME_INFO = "HOME_INFO";
        String GROWTH_INFO = "GROWTH_INFO";
    }
}
