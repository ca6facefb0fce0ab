// Stand-in for the 2345 WLB statistics SDK settings (com.statistic2345.WlbConfigure).
package com.statistic2345;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WlbConfigure {
    static boolean debug;
    static boolean processMonitor;
    static boolean multiProcess;
    static String mainChannel;
    static Set<Class<? extends Activity>> activityBlackList = Collections.emptySet();

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public static void setProcessMonitorEnable(boolean enable) {
        processMonitor = enable;
    }

    public static void setMultiProcessEnable(boolean enable) {
        multiProcess = enable;
    }

    /** The channel the app was built for; the first one seen on a device stays its install channel. */
    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    /** Activities left out of the page statistics. */
    public static void setActivityBlackList(Set<Class<? extends Activity>> blackList) {
        activityBlackList = blackList == null ? Collections.<Class<? extends Activity>>emptySet() : new HashSet<>(blackList);
    }
}
