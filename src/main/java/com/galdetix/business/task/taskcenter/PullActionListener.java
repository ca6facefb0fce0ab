package com.galdetix.business.task.taskcenter;

/**
 * Called once the task center has handled a trial app's activation click.
 */
public interface PullActionListener {

    void onActionDone();
}
