// Stand-in for the 2345 WLB statistics SDK (com.statistic2345): events are logged on the device, no upload.
package com.statistic2345;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class WlbStatistic {

    static final String PREFS = "wlb_statistic";
    static final String KEY_UID = "wlb_uid";
    static final String KEY_FIRST_CHANNEL = "wlb_first_channel";

    private static IWlbClient appClient;

    /** Starts the SDK: the app client reports under the app's package, and the device gets its uid. */
    public static synchronized void init(Application application) {
        if (application == null) {
            return;
        }
        SharedPreferences sp = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!sp.contains(KEY_UID)) {
            sp.edit().putString(KEY_UID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        if (!sp.contains(KEY_FIRST_CHANNEL) && WlbConfigure.mainChannel != null) {
            sp.edit().putString(KEY_FIRST_CHANNEL, WlbConfigure.mainChannel).apply();
        }
        if (appClient == null) {
            appClient = newClientBuilder(application).projectName(application.getPackageName()).build();
        }
    }

    /** The client built by {@link #init}; null before it. */
    public static IWlbClient getAppClient(Context context) {
        return appClient;
    }

    public static IWlbClient.Builder newClientBuilder(Context context) {
        return new IWlbClient.Builder(context);
    }
}
