// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.HeytapPushManager): no ColorOS push service here, so never registered.
package com.heytap.msp.push;

public class HeytapPushManager {
    /** "" while the device is not registered with Heytap push. */
    public static String getRegisterID() {
        return "";
    }
}
