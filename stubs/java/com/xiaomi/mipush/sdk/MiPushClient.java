// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient): no MIUI push service here, so never registered.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** null while the device is not registered with Xiaomi push. */
    public static String getRegId(Context context) {
        return null;
    }
}
