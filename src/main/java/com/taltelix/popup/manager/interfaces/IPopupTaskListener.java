/*
 * Two callbacks, one marking a popup task's start, the other its finish.
 */
package com.taltelix.popup.manager.interfaces;

/**
 * Description:PopupTask 状态回调 </br>
 */
public interface IPopupTaskListener {

    void onTaskStart();
    void onTaskFinish();
}
