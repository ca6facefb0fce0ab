/*
 * Keeps one process-wide statistics client, together with the version values used to configure new
 * clients. init stores the version values, initialises the statistics library, then creates and
 * stores the client and signals SDK launch on it. If a client is created before init has run, it
 * is configured with a null version name and version code 0. Without a stored client, getClient
 * builds a fresh, unstored client on each call.
 */
package com.galdetix.pushlibrary.statistic;

import android.app.Application;
import android.content.Context;

import com.galdetix.pushlibrary.util.AppInfoUtils;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class StatisticClientHolder {

    private static IWlbClient client;
    private static String versionName;
    private static int VERSION_CODE;

    public static void init(Application application, String versionName, int versionCode) {
        StatisticClientHolder.versionName = versionName;
        StatisticClientHolder.VERSION_CODE = versionCode;
        if (application != null) {
            WlbStatistic.init(application);
            IWlbClient client = getClient(application.getApplicationContext());
            if (client != null) {
                StatisticClientHolder.client = client;
                // The launch signal is sent only when a client was actually created and stored.
                StatisticClientHolder.client.onSdkLaunch();
            }
        }
    }

    private static IWlbClient createClient(Context applicationContext) {
        if (applicationContext == null) {
            return null;
        }
        return WlbStatistic.newClientBuilder(applicationContext.getApplicationContext())
                .projectName("pushsdk")
                .appKey("YOUR_APP_KEY")
                .module("ab_test")
                .versionName(versionName)
                .versionCode(VERSION_CODE)
                .channel(AppInfoUtils.getAppName(applicationContext) + "_" + AppInfoUtils.getVersionCode(applicationContext))
                .build();
    }

    public static IWlbClient getClient(Context context) {
        // Nothing is cached here. A client made by createClient is not kept, so callers before
        // init get a new one every time.
        return client != null ? client : createClient(context);
    }
}
