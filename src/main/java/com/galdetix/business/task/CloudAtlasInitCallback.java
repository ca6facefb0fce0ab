package com.galdetix.business.task;

/**
 * Result of {@link CloudAtlasTask#init}: onSuccess when the task plugin is loaded and has the
 * host's bridges, onReady once it is set up, onFailed with the plugin host's negative code.
 */
public interface CloudAtlasInitCallback {

    void onSuccess();

    void onFailed(int errorCode);

    void onReady();
}
