/*
 * Wraps one interstitial ad load in a popup-managed fake dialog. showView builds a load listener,
 * requests the interstitial for the ad id read from string resources, and returns true. The
 * listener closes the dialog on error, click or close. On show it records the show time in
 * InsertScreenHelper and reports to the optional statistics callback. dismissView and removed both
 * unregister that listener, so they only have something to remove after showView has run.
 */
package com.seltarel.light2345.main.screenad;

import android.content.Context;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.LoadListenerRegistry;
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.view.BaseFakeDialog;

public class InsertScreenAdFakeDialog extends BaseFakeDialog {
    private final String TAG = "InsertScreenAdFakeDialog";
    /**
     * May be null, and both callback uses check it first.
     */
    private IInsertScreenAdStatistics statistics;

    public InsertScreenAdFakeDialog(Context context, IInsertScreenAdStatistics statistics) {
        super(context);
        this.statistics = statistics;
    }

    @Override
    public void dismissView() {
        Logger.t(TAG).d("dismissView");
        // The listener is null when showView never ran, because it is only created there.
        if (listener != null)
            LoadListenerRegistry.unregisterInterstitialListener(listener);
    }

    @Override
    public void removed() {
        Logger.t(TAG).d("removed");
        if (listener != null)
            LoadListenerRegistry.unregisterInterstitialListener(listener);
    }

    /**
     * A new instance is created on each showView call and kept so that both teardown methods
     * unregister that same instance.
     */
    private InterstitialLoadListener listener ;

    @Override
    public boolean showView() {
        listener = new InterstitialLoadListener() {

            @Override
            public void onLoaded(boolean isValid) {
            }

            @Override
            public void onError(CloudError error) {
                String errorMessage = error == null ? "":error.getMessage();
                Logger.t(TAG).d("onAdFail，error:"+errorMessage);
                dismiss();
            }

            @Override
            public void onShow() {
                Logger.t(TAG).d("onShow");
                // This timestamp feeds the daily count and minimum-interval checks in
                // InsertScreenHelper.allowCommonAd.
                InsertScreenHelper.recordShowTime(System.currentTimeMillis());
                if (statistics != null)
                    statistics.adShow();
            }

            @Override
            public void onClick() {
                Logger.t(TAG).d("onAdClicked");
                // The dialog is closed before the click is reported to statistics.
                dismiss();
                if (statistics != null)
                    statistics.adClick();

            }

            @Override
            public void onClose() {
                Logger.t(TAG).d("");
                dismiss();
            }
        };

        String adId = ResourceUtils.getString(context, R.string.moabads_interstitial_adId);
        CloudSdkManager.loadInterstitial(new InterstitialRequestParam.Builder().setAdId(adId).build(), listener);
        EventTracker.track("", "", null, null, "", null);
        return true;
    }

}
