// Stand-in for the 2345 WLB statistics SDK OAID helper (com.statistic2345.util.WlbOAIDUtils):
// a JVM has no OAID provider, so init ends with no id.
package com.statistic2345.util;

import android.content.Context;

public class WlbOAIDUtils {
    private static volatile boolean inited;
    private static volatile String oaid = "";

    public interface OAIDInitListener {
        void onOaidInited(boolean success, String oaid);
    }

    public static boolean hasInited() {
        return inited;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void initOaid(Context context, OAIDInitListener listener, int timeoutSeconds) {
        inited = true;
        if (listener != null) {
            listener.onOaidInited(false, oaid);
        }
    }
}
