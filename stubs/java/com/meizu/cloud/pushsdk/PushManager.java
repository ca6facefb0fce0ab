// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.PushManager): no Flyme push service here, so never registered.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    /** null while the device is not registered with Meizu push. */
    public static String getPushId(Context context) {
        return null;
    }
}
