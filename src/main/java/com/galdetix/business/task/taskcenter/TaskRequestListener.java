package com.galdetix.business.task.taskcenter;

/**
 * The trial task list as JSON texts: its config, the tasks and the other tasks.
 */
public interface TaskRequestListener {

    void onResult(String config, String tasks, String otherTasks);
}
