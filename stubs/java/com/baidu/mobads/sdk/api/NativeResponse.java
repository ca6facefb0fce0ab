// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): one feed ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getBrandName();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getECPMLevel();

    boolean isNeedDownloadApp();

    boolean isAdAvailable(Context context);

    void registerViewForInteraction(View view, AdInteractionListener listener);

    void handleClick(View view, boolean showDownloadDialog);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
