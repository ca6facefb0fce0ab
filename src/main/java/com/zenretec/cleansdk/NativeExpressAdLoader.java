/*
 * Loads a native express ad into a FrameLayout and reports its life cycle through an AdCallback.
 * loadNativeExpressAd validates its inputs, builds the display settings and passes a listener to
 * CloudSdkManager. The listener holds the container and activity only through weak references, so
 * a pending load does not keep a closed screen alive. Every listener method that touches the
 * container first checks that both references are still set and the activity is valid, and returns
 * otherwise.
 */
package com.zenretec.cleansdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.setting.NativeExpressSettingImpl;
import com.melrevik.libclean.permission.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * 原生信息流模板广告加载工具类
 */
public class NativeExpressAdLoader {

    public static final String TAG = "cleanSDK";

    public static void loadNativeExpressAd(final FrameLayout container, final Activity activity,
                                           String adCodeId, final AdCallback callback) {

        // Returns without calling the callback; only the empty ad code case below also logs.
        if (container == null || ActivityUtils.isInvalid(activity)) {
            return;
        }

        if (TextUtils.isEmpty(adCodeId)) {
            Log.d(TAG, "showExpressAd failed，params invalid");
            return;
        }


        // Weak references mean the listener, which the ad library may hold until the load
        // finishes, does not pin the container's view tree or the activity.
        final WeakReference<FrameLayout> adWeakRef = new WeakReference<>(container);
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        NativeExpressSettingImpl setting = new NativeExpressSettingImpl.Builder()
                .setAdSenseId(adCodeId)
                .setShowClose(true)
                .setTitleTextColor("#1a1a1a")
                .setTitleTextSize(15)
                .setSubTitleTextSize(13)
                .setSubTitleTextColor("#999999")
                .build();
        CloudSdkManager.loadNativeExpress(activity,
                setting,
                new NativeExpressListener() {
                    @Override
                    public void onLoaded(View view) {
                        FrameLayout adContainer = adWeakRef.get();
                        if (adContainer == null || ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        // Clearing first leaves only this ad in the container, even if the
                        // container held an earlier one; visibility is not changed here but in
                        // onShow.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }

                    @Override
                    public void onError(CloudError cloudError) {
                        // 隐藏原生广告容器
                        FrameLayout adContainer = adWeakRef.get();
                        if (adContainer == null || ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        // Hiding the container on failure stops an empty slot from taking space;
                        // onAdFailed is only called when the container and activity are still
                        // alive.
                        adContainer.setVisibility(View.GONE);

                        if (callback != null) {
                            callback.onAdFailed();
                        }
                    }

                    @Override
                    public void onShow() {
                        FrameLayout adContainer = adWeakRef.get();
                        if (adContainer == null || ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        // With a callback, making the container visible is left to onAdShow;
                        // without one, the container is shown here.
                        if (callback != null) {
                            callback.onAdShow(adContainer);
                        } else {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onClick(boolean isExternal) {

                        // The click is forwarded without checking the container or activity, since
                        // nothing here touches them.
                        if (callback != null) {
                            callback.onAdClick(isExternal);
                        }
                    }

                    @Override
                    public void onClose() {

                        // 隐藏原生广告容器
                        FrameLayout adContainer = adWeakRef.get();
                        if (adContainer == null || ActivityUtils.isInvalid(activityRef.get())) {
                            return;
                        }
                        adContainer.setVisibility(View.GONE);

                        if (callback != null) {
                            // A close reports onAdClose and then onAdFailed, so callers that
                            // handle only failure also react when the ad is closed.
                            callback.onAdClose();
                            callback.onAdFailed();
                        }
                    }

                });
    }

    /**
     * Only onAdShow and onAdFailed must be implemented; the click and close hooks do nothing by
     * default.
     */
    public static abstract class AdCallback {
        public abstract void onAdShow(FrameLayout container);

        public void onAdClick(boolean isExternal) {
        }

        public void onAdClose() {
        }

        public abstract void onAdFailed();
    }

}
