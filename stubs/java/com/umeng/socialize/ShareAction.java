// Stand-in for Umeng Share (com.umeng.socialize): a share request, handed to the platform's app by an intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

/**
 * Collects what to share; {@link #share()} reports start, hands the share to the platform's app
 * when it is installed and reports the result, or an error when the app is missing.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.media = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        this.media = min;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
                    callback.onError(platform, new IllegalStateException(platform + " is not installed"));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getAppPackage());
                if (media instanceof UMImage && ((UMImage) media).source instanceof java.io.File) {
                    intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile((java.io.File) ((UMImage) media).source));
                } else {
                    intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, String.valueOf(media));
                }
                try {
                    activity.startActivity(intent);
                    callback.onResult(platform);
                } catch (RuntimeException e) {
                    callback.onError(platform, e);
                }
            }
        });
    }
}
