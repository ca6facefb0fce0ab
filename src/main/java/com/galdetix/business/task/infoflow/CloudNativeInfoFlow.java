/*
 * Adapts one ICloudNative ad to the IInfoFlow interface, so feed code can read the ad's text,
 * images, type and flags and attach click and download callbacks. Each getter first checks the
 * wrapped ad for null and returns a fixed fallback ("", null, 0, -1 or false) instead. Several
 * calls also catch any Throwable, print it and return the same fallback. Listeners are wrapped in
 * InteractionListenerAdapter or DownloadListenerAdapter before they reach the ad. destroyNativeAd
 * and resumeNativeAd pass lifecycle calls through and are driven by InfoFlowClientImpl for the ads
 * it caches per activity.
 */
package com.galdetix.business.task.infoflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.ICloudNative;
import com.galdetix.business.task.CloudAtlasTask;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlow;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowClickListener;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowDownloadListener;

import java.util.List;

public class CloudNativeInfoFlow implements IInfoFlow {

    /**
     * Values returned by getAdType: 0 for an image ad or when there is no ad, and 1 only when the
     * ad reports itself as video.
     */
    private static final int AD_TYPE_IMAGE = 0;
    private static final int AD_TYPE_VIDEO = 1;

    /**
     * May be null; every method checks it before use, so a wrapper built around null reports an
     * empty image ad with no title or images.
     */
    private ICloudNative nativeAd;

    public CloudNativeInfoFlow(ICloudNative cloudNative) {
        this.nativeAd = cloudNative;
    }


    @Override
    public int getAdType() {
        return nativeAd != null ? (nativeAd.isVideo() ? AD_TYPE_VIDEO : AD_TYPE_IMAGE) : AD_TYPE_IMAGE;
    }

    @Override
    public String getAdSenseId() {
        // The wrapped ad exposes no sense id here, so callers always get an empty string.
        return "";
    }

    @Override
    public String getAppIcon() {
        String result = "";
        if (nativeAd != null) {
            try {
                result = nativeAd.getAppIcon();
            } catch (Throwable t) {
                // A Throwable from the ad is printed and mapped to the empty string, so callers of
                // this getter never see the exception.
                t.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    @Override
    public String getAppName() {
        String result = "";
        if (nativeAd != null) {
            try {
                result = nativeAd.getAppName();
            } catch (Throwable t) {
                t.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    @Override
    public int getChannel() {
        return nativeAd != null ? nativeAd.getSdkChannelId() : 0;
    }

    @Override
    public int getClientAdLogoResId() {
        // -1 means no client logo resource and is returned both when there is no ad and when the
        // ad call throws.
        int result = -1;
        if (nativeAd != null) {
            try {
                result = nativeAd.getClientAdLogoResId();
            } catch (Throwable t) {
                t.printStackTrace();
                result = -1;
            }
        }
        return result;
    }

    @Override
    public List<String> getImageUrl() {
        // Prefers getLbimg and calls getMinnimg only when that result is null or empty. Both read
        // the ad's image list, so with no ad both give null and the result is null.
        List<String> resList = getLbimg();
        if (resList == null || resList.isEmpty()) {
            resList = getMinnimg();
        }
        return resList;
    }

    @Nullable
    @Override
    public List<String> getLbimg() {
        return nativeAd != null ? nativeAd.getImageList() : null;
    }

    @Nullable
    @Override
    public String getLogoUrl() {
        String result = "";
        if (nativeAd != null) {
            try {
                result = nativeAd.getAdLogo();
            } catch (Throwable t) {
                t.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    @Nullable
    @Override
    public List<String> getMinnimg() {
        return nativeAd != null ? nativeAd.getImageList() : null;
    }

    @Override
    public String getSource() {
        // The ad's description is what callers get as the source; unlike the try-wrapped getters,
        // this call and getTitle let exceptions propagate.
        return nativeAd != null ? nativeAd.getDescription() : "";
    }

    @Override
    public String getTitle() {
        return nativeAd != null ? nativeAd.getTitle() : "";
    }

    @Nullable
    @Override
    public View getView() {
        View result = null;
        if (nativeAd != null) {
            try {
                // Builds the video view with the application object from CloudAtlasTask.getApp();
                // the result is null when there is no ad or the call throws.
                result = nativeAd.getVideoView(CloudAtlasTask.getApp());
            } catch (Throwable t) {
                t.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    @Override
    public boolean isDialing() {
        return nativeAd != null ? nativeAd.isDial() : false;
    }

    @Override
    public boolean isDownload() {
        return nativeAd != null ? nativeAd.isDownload() : false;
    }

    @Override
    public void registerAdClickListener(ViewGroup nativeAdView, List<View> clickViews, FrameLayout.LayoutParams adLogoLayoutParam, IInfoFlowClickListener clickListener) {
        if (nativeAd != null) {
            try {
                // The caller's click listener is wrapped so the ad's interaction callbacks reach
                // it. A Throwable during registration is only printed, and the caller is not told
                // that registration failed.
                nativeAd.registerViewForInteraction(nativeAdView, clickViews, adLogoLayoutParam, new InteractionListenerAdapter(clickListener));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void postAdShow(View adView) {

    }

    @Override
    public int getItemType() {
        // Every wrapped ad reports item type 0.
        return 0;
    }

    @Override
    public void setApiDownloadListener(View adView, IInfoFlowDownloadListener apiDownloadListener) {
        if (nativeAd != null) {
            try {
                // The adView argument is not used; only the listener is wrapped and set on the ad.
                nativeAd.setDownloadListener(new DownloadListenerAdapter(apiDownloadListener));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Called by InfoFlowClientImpl.destroy for each ad cached under an activity that is being torn
     * down.
     */
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Called by InfoFlowClientImpl.resume; unlike destroy, this leaves the ad in the cache.
     */
    public void resumeNativeAd() {
        if (nativeAd != null) {
            nativeAd.resume();
        }
    }


}
