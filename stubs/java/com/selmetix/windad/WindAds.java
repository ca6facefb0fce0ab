// Stand-in for the Sigmob SDK (here under com.selmetix.windad): the SDK is started once with an
// app id and key; loads made before that fail with code 600900.
package com.selmetix.windad;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.getAppId())) {
            return false;
        }
        this.options = options;
        return true;
    }

    public boolean isStarted() {
        return options != null;
    }
}
