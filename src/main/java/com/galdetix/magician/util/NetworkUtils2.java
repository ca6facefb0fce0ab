package com.galdetix.magician.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetix.magician.loader.api.RuntimeEnv;

/**
 * The current network type, for the patch statistics: "wifi", "mobile", "none" or "unknown".
 */
public class NetworkUtils2 {

    @SuppressWarnings("deprecation")
    public static String getNetType() {
        Context context = RuntimeEnv.getInstance().getContext();
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Throwable e) {
            return "unknown";
        }
    }
}
