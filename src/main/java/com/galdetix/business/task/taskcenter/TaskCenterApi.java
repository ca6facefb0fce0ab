package com.galdetix.business.task.taskcenter;

import android.view.View;

import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.taskcenter.ITaskCenter;

/**
 * The host's handle on the task plugin's task center: each call goes to the plugin's task center
 * and is dropped while the plugin is not installed.
 */
public class TaskCenterApi {

    private static final TaskCenterApi INSTANCE = new TaskCenterApi();

    public static TaskCenterApi getInstance() {
        return INSTANCE;
    }

    private ITaskCenter center() {
        return CloudAtlasTask.obtainPluginApi(ITaskCenter.KEY, ITaskCenter.class);
    }

    public void addPositionPageMark(String pageMark) {
        ITaskCenter center = center();
        if (center != null) {
            center.addPositionPageMark(pageMark);
        }
    }

    public void preLoad() {
        ITaskCenter center = center();
        if (center != null) {
            center.preLoad();
        }
    }

    public void handleShow(String tasks) {
        ITaskCenter center = center();
        if (center != null) {
            center.handleShow(tasks);
        }
    }

    public void handleClick(String task) {
        ITaskCenter center = center();
        if (center != null) {
            center.handleClick(task);
        }
    }

    public void requestAllTasks(TaskRequestListener listener, String disableList, String position) {
        ITaskCenter center = center();
        if (center != null) {
            center.requestAllTasks(listener, disableList, position);
        }
    }

    public void clickAction(String packageName, int state, View clickView, PullActionListener listener) {
        ITaskCenter center = center();
        if (center != null) {
            center.clickAction(packageName, state, clickView, listener);
        }
    }
}
