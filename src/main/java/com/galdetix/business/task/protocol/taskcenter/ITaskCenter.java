package com.galdetix.business.task.protocol.taskcenter;

import android.view.View;

import com.galdetix.business.task.taskcenter.PullActionListener;
import com.galdetix.business.task.taskcenter.TaskRequestListener;

/**
 * The task plugin's task center, offered under {@link #KEY}: the signed-in user, the trial tasks
 * shown and clicked on the host's pages, and their list.
 */
public interface ITaskCenter {

    String KEY = "key_task_center";

    void login(String userCode);

    void logout();

    void addPositionPageMark(String pageMark);

    void preLoad();

    void handleShow(String tasks);

    void handleClick(String task);

    void requestAllTasks(TaskRequestListener listener, String disableList, String position);

    void clickAction(String packageName, int state, View clickView, PullActionListener listener);
}
