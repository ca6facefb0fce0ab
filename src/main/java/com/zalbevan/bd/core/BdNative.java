package com.zalbevan.bd.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.zalbevan.bd.R;
import com.zalbevan.common.base.BaseNative;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudVideoListener;
import com.zalbevan.protocol.core.ICloudNative;

import java.util.ArrayList;
import java.util.List;

public class BdNative extends BaseNative {
    public boolean showDownloadDialog;
    public NativeResponse nativeResponse;

    public BdNative(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    /**
     * Forwards the click to the SDK with the download-dialog flag, then tells the listener. The
     * listener is still told after destroy().
     */
    public final void handleClick(View view, ICloudNative.CloudNativeInteractionListener listener) {
        LogUtil.d("showDownloadDialog:"+showDownloadDialog);
        if (this.nativeResponse != null) {
            nativeResponse.handleClick(view, showDownloadDialog);
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Returns this for chaining. The flag defaults to false and is read on every click.
     */
    public BdNative setShowDownloadDialog(boolean showDownloadDialog) {
        this.showDownloadDialog = showDownloadDialog;
        return this;
    }

    @Override
    public String getTitle() {
        if (this.nativeResponse != null) {
            return nativeResponse.getTitle();
        }
        return null;
    }

    @Override
    public String getDescription() {
        if (this.nativeResponse != null) {
            return nativeResponse.getDesc();
        }
        return null;
    }

    @Override
    public String getAppIcon() {
        if (this.nativeResponse != null) {
            return nativeResponse.getIconUrl();
        }
        return null;
    }

    @Override
    public String getAppName() {
        if (this.nativeResponse != null) {
            return nativeResponse.getBrandName();
        }
        return null;
    }

    /**
     * Prefers the single image URL, wrapped as a one-item list. Without it, the SDK's
     * multi-picture list is returned as is.
     */
    @Override
    public List<String> getImageList() {
        if (this.nativeResponse != null) {
            String image = nativeResponse.getImageUrl();
            if (TextUtils.isEmpty(image)) {
                return nativeResponse.getMultiPicUrls();
            } else {
                List<String> imageList = new ArrayList<>();
                imageList.add(image);
                return imageList;
            }
        }
        return null;
    }

    @Override
    public String getECPMLevel() {
        if (this.nativeResponse != null) {
            return nativeResponse.getECPMLevel();
        }
        return null;
    }

    @Override
    public View getVideoView(Context context) {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 3;
    }

    /**
     * Three or more images give 2, and any other non-null list, even an empty one, gives 3. A null
     * list or a destroyed response gives -1. Example: one image URL gives 3.
     */
    @Override
    public int getImageMode() {
        if (this.nativeResponse != null) {
            List<String> imageList = getImageList();
            if (imageList != null) {
                if (imageList.size() >= 3) {
                    return 2;
                }
                return 3;
            }
        }
        return -1;
    }

    @Override
    public int getSdkChannelId() {
        return 10001;
    }

    @Override
    public boolean isDownload() {
        if (this.nativeResponse != null) {
            return nativeResponse.isNeedDownloadApp();
        }
        return super.isDownload();
    }

    /**
     * Only drops the response. Afterwards the getters return null, isAvailable returns false and
     * getImageMode returns -1.
     */
    @Override
    public void destroy() {
        this.nativeResponse = null;
    }

    @Override
    public boolean isAvailable(Context context, long overtimestamp) {
        // Availability comes from the SDK response. A destroyed ad is never available.
        if (this.nativeResponse != null) {
            return nativeResponse.isAdAvailable(context);
        }
        return false;
    }

    @Override
    public int getClientAdLogoResId() {
        return R.drawable.cad_protocol_bd_logo_white;
    }

    private void handleViewClick(View clickView, ICloudNative.CloudNativeInteractionListener listener, View v) {
        handleClick(clickView, listener);
    }

    private void handleContainerClick(ICloudNative.CloudNativeInteractionListener listener, View v) {
        handleClick(v, listener);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, FrameLayout.LayoutParams logoViewParams, ICloudNative.CloudNativeInteractionListener listener) {
        // SDK registration, and with it the onShow call on exposure, happens only with a live
        // response and a non-null container.
        if (this.nativeResponse != null) {
            if (container != null) {
                nativeResponse.registerViewForInteraction(container, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        Log.e("BdNativeAd", "onADExposed");
                        if (listener != null) {
                            listener.onShow(container);
                        }
                    }

                    @Override
                    public void onADExposureFailed(int reason) {
                        Log.e("BdNativeAd", "onADExposureFailed");
                    }

                    @Override
                    public void onAdClick() {
                        Log.e("BdNativeAd", "onAdClick");

                    }

                    @Override
                    public void onADStatusChanged() {
                        Log.e("BdNativeAd", "onADExposed");
                    }

                    @Override
                    public void onAdUnionClick() {
                        //打开联盟广告详情页
                        Log.e("BdNativeAd", "onADStatusChanged");
                    }
                });
            }
        }

        // This is set after SDK registration and regardless of it. A View keeps a single click
        // listener, so this one is what the container ends up with.
        if (container != null) {
            container.setOnClickListener((v) -> handleContainerClick(listener, v));
        }

        if (clickViews != null && clickViews.size() > 0) {
            for (int i = 0; i < clickViews.size(); i++) {
                View v = clickViews.get(i);
                if (v != null) {
                    // Each click reports the registered view v to handleClick.
                    v.setOnClickListener((clickView) -> handleViewClick(v, listener, clickView));
                }
            }
        }

    }

    @Override
    public void setVideoListener(CloudVideoListener listener) {

    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener listener) {

    }

}
