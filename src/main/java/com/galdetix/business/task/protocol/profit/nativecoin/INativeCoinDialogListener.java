package com.galdetix.business.task.protocol.profit.nativecoin;

/**
 * Hears the task plugin's native coin dialog: which button was pressed (and the dialog's type or
 * scene), or that the dialog could not be shown.
 */
public interface INativeCoinDialogListener {

    String KEY = "key_native_coin_dialog_listener";

    void onBtnClick(int btnPosition, int type);

    void onDialogError();
}
