/*
 * Callback that carries a URL string and a boolean status on each change.
 */
package com.galdetix.gamezonesdk.view;

/**
 * @Description 游戏状态回调接口
 **/
public interface GameStateListener {
    void onGameStateChanged(String url, boolean status);
}
