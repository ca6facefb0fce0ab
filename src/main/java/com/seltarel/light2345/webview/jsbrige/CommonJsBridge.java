/*
 * Exposes a few @JavascriptInterface methods that page script calls directly: closing the hosting
 * Activity, reading a fixed SDK info JSON and reading the cached "user_info" string. The Activity
 * is held weakly so the bridge does not keep a finished screen alive, and setPayload and
 * setSourceUrl only store values on the instance.
 */
package com.seltarel.light2345.webview.jsbrige;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.seltarel.light2345.baseservice.utils.CacheUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CommonJsBridge {
    public static final String BRIDGE_NAME = "StarNewsCommonJsBridge";
    public static final String METHOD_ALL_IN_ONE = "jsCallJavaAllInOne";

    private WeakReference<Activity> activityRef;

    private String sourceName, payload, sourceUrl;

    public static final String KEY_MEDIA_ID = "mediaId";

    public CommonJsBridge(String sourceName, Activity activity) {
        this.sourceName = sourceName;
        this.activityRef = new WeakReference(activity);
    }

    @JavascriptInterface
    public void closeWindow() {
        // Does nothing once the Activity has been collected; an exception from finish is only
        // printed.
        try {
            if(activityRef != null && activityRef.get() != null) {
                Activity activity = activityRef.get();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getSdkCommonInfo() {
        // Stays "" if building the JSON throws, so the page never receives null.
        String result = "";
        try {
            JSONObject info = new JSONObject();
            info.put("sdkVersionName", "7.5.2");
            info.put("sdkVersionCode", "70502");
            result = info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Returns "" when nothing is cached under "user_info".
        return CacheUtil.getString("user_info", "");
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

}
