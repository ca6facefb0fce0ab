/*
 * Extends the splash contract with an eCPM level, a channel id and click state. A caller can
 * attach interaction and download listeners and start display with showSplash. The nested listener
 * reports the splash lifecycle: present, countdown ticks, show success or error, then skip or
 * dismiss.
 */
package com.zalbevan.protocol.core;

import com.zalbevan.protocol.sdk.splash.ISplash;

public interface ICloudSplash extends ISplash {

    String getECPMLevel();

    int getSdkChannelId();

    boolean hasClick();

    void setSplashInteractionListener(CloudSplashInteractionListener splashInteractionListener);

    void setDownloadListener(CloudAppDownloadListener appDownloadListener);

    void showSplash();

    boolean notNeedCountDown();

    void startClickEye();

    interface CloudSplashInteractionListener extends CloudInteractionListener {
        void onDismiss();

        void onPresent();

        void onTick(long millisUntilFinished);

        void onShowError(String message);

        void onShowSuccess();

        void onSkip();
    }
}
