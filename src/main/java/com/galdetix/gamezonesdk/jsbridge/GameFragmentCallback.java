package com.galdetix.gamezonesdk.jsbridge;

import com.galdetix.gamezonesdk.core.view.GameWebView;

/**
 * 游戏页容器向 js 桥提供的能力
 */
public interface GameFragmentCallback {
    boolean closeWindow();

    void controlOverLayoutStatus(int status);

    GameWebView getWebview();

    boolean handleBack();

    void hideLoading();

    boolean isValid();

    void listenBackPress(boolean isListenKey);

    void onSeriesShow(boolean isShow);

    void onSwitchGame(String gameCode, int isForceLogin, String extraData, String uiData);

    void setRefreshState(boolean canFresh, boolean canDrag);

    void showWarnDialog();
}
