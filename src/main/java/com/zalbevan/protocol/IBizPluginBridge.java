package com.zalbevan.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * What the ad plugin offers the host for deep links and activity starts.
 */
public interface IBizPluginBridge {
    String KEY = "key_biz_plugin_bridge";

    boolean dispatchDeepLink(Activity activity, Uri uri);

    void interceptStartActivity(Intent intent);
}
