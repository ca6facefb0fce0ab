package com.galdetix.minivideoplayer.soload.callback;

/**
 * 播放器so加载结果回调
 */
public interface SoLoadCallback {

    void onCompletion();

    void onFailed(int errorCode);
}
