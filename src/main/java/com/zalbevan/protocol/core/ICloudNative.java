package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One self-rendered (native) ad.
 */
public interface ICloudNative {

    String getTitle();

    String getDescription();

    String getAppIcon();

    String getAppName();

    List<String> getImageList();

    String getAdLogo();

    String getECPMLevel();

    View getVideoView(Context context);

    boolean isVideo();

    boolean isDial();

    boolean isDownload();

    int getInteractionType();

    int getImageMode();

    int getSdkChannelId();

    int getClientAdLogoResId();

    boolean isAvailable(Context context, long overtimestamp);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams logoViewParams, CloudNativeInteractionListener listener);

    void setVideoListener(CloudVideoListener listener);

    void setDownloadListener(CloudAppDownloadListener listener);

    void resume();

    void destroy();

    interface CloudNativeInteractionListener extends CloudInteractionListener {
    }
}
