// Stand-in for the AdhocSDK tracker (com.adhoc.adhocsdk.AdhocTracker): keeps the configuration and the client id it reports under.
package com.adhoc.adhocsdk;

import android.content.Context;

public class AdhocTracker {
    private static AdhocConfig config;
    private static String clientId;

    public static synchronized void init(Context context, AdhocConfig adhocConfig) {
        if (context == null || adhocConfig == null || adhocConfig.appKey == null || adhocConfig.appKey.isEmpty()) {
            throw new IllegalArgumentException("AdhocTracker needs a context and an app key");
        }
        config = adhocConfig;
    }

    public static synchronized void setClientId(String id) {
        if (config != null) {
            clientId = id;
        }
    }
}
