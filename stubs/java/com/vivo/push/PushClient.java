// Stand-in for the vivo push SDK (com.vivo.push.PushClient): no vivo push service here, so never registered.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    /** null while the device is not registered with vivo push. */
    public String getRegId() {
        return null;
    }
}
