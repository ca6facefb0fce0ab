// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): loads one feed ad for a place id
// on the main thread; it is exposed when registered and reports clicks to its listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    /** A feed ad may be shown for 30 minutes after loading. */
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Context context;
    private final String adPlaceId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(int code, String message);
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        handler.post(() -> {
            if (context == null || TextUtils.isEmpty(adPlaceId)) {
                listener.onNativeFail(-1, "invalid ad place id");
            } else {
                List<NativeResponse> list = new ArrayList<>();
                list.add(new FeedAd(adPlaceId, SystemClock.elapsedRealtime()));
                listener.onNativeLoad(list);
            }
        });
    }

    private static final class FeedAd implements NativeResponse {
        private final String placeId;
        private final long loadTime;
        private AdInteractionListener listener;

        FeedAd(String placeId, long loadTime) {
            this.placeId = placeId;
            this.loadTime = loadTime;
        }

        @Override
        public String getTitle() {
            return "Baidu feed ad " + placeId;
        }

        @Override
        public String getDesc() {
            return "Placeholder feed ad of place " + placeId;
        }

        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getBrandName() {
            return "Baidu";
        }

        @Override
        public String getImageUrl() {
            return "";
        }

        @Override
        public List<String> getMultiPicUrls() {
            return Collections.emptyList();
        }

        @Override
        public String getECPMLevel() {
            return "";
        }

        @Override
        public boolean isNeedDownloadApp() {
            return false;
        }

        @Override
        public boolean isAdAvailable(Context context) {
            return SystemClock.elapsedRealtime() - loadTime < VALID_MILLIS;
        }

        @Override
        public void registerViewForInteraction(View view, AdInteractionListener listener) {
            this.listener = listener;
            new Handler(Looper.getMainLooper()).post(listener::onADExposed);
        }

        @Override
        public void handleClick(View view, boolean showDownloadDialog) {
            if (listener != null) {
                listener.onAdClick();
            }
        }
    }
}
