/*
 * Asks the implementer to show a dialog for a given integer mode.
 */
package com.galdetix.gamezonesdk.view;

/**
 * @Description 防沉迷弹窗接口
 **/
public interface AddictionDialogView {
    void showAddictedDialog(int addictedMode);
}
