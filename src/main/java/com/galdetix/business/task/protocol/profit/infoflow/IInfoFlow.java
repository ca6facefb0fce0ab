package com.galdetix.business.task.protocol.profit.infoflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One loaded information-flow (native) ad.
 */
public interface IInfoFlow {

    int getAdType();

    String getAdSenseId();

    String getAppIcon();

    String getAppName();

    int getChannel();

    int getClientAdLogoResId();

    List<String> getImageUrl();

    @Nullable
    List<String> getLbimg();

    @Nullable
    String getLogoUrl();

    @Nullable
    List<String> getMinnimg();

    String getSource();

    String getTitle();

    @Nullable
    View getView();

    boolean isDialing();

    boolean isDownload();

    void registerAdClickListener(ViewGroup nativeAdView, List<View> clickViews,
                                 FrameLayout.LayoutParams adLogoLayoutParam, IInfoFlowClickListener clickListener);

    void postAdShow(View adView);

    int getItemType();

    void setApiDownloadListener(View adView, IInfoFlowDownloadListener apiDownloadListener);
}
