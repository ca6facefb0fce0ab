/*
 * Sorts the active connection into a small integer code, 0 unknown, 1 wifi, 2, 3 or 4 for mobile
 * generations. It first checks for a connected active network, then uses the connection type, and
 * for mobile the radio subtype. The result is also kept in the public static networkType, which
 * holds the outcome of the most recent call.
 */
package com.zalbevan.os.shell.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeHelper {

    /**
     * 网络类型 0：未知网络 1：wifi 2：2g 3：3g 4：4g
     */
    public static int networkType;

    public static int getNetworkType(Context context) {
        // Resetting first makes every early return and every unmatched case report 0 rather than
        // the previous call's result.
        networkType = 0;
        if (context == null) {
            return networkType;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return networkType;
            }
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null || !activeInfo.isConnected()) {
                return networkType;
            }

            // Connection types other than wifi and mobile match no case and keep 0.
            switch (activeInfo.getType()) {
                case (ConnectivityManager.TYPE_WIFI):
                    networkType = 1;
                    DebugLog.log("Network type is wifi");
                    break;
                case (ConnectivityManager.TYPE_MOBILE):
                    switch (activeInfo.getSubtype()) {
                        // For example a mobile connection with subtype EDGE lands here and yields
                        // 2.
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = 2;
                            DebugLog.log("Network type is 2g");
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = 3;
                            DebugLog.log("Network type is 3g");
                            break;
                        // IWLAN is counted with LTE as 4; any subtype not listed in these groups
                        // falls to the default and yields 0.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = 4;
                            DebugLog.log("Network type is 4g");
                            break;
                        default:
                            networkType = 0;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }
}
