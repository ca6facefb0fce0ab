// Stand-in for the QQ mini-game SDK (com.tencent.qqmini.sdk.MiniSDK): starts and stops mini games.
package com.tencent.qqmini.sdk;

import android.content.Context;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AdProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No mini-game engine runs here: a start records the game link as running and takes the host's ad
 * proxy that the game's ads go through; a stop clears the running games.
 */
public class MiniSDK {
    private static final List<String> running = Collections.synchronizedList(new ArrayList<String>());

    public static void startMiniApp(Context context, String link, int linkType, int scene) {
        if (context != null && link != null) {
            running.add(link);
            ProxyManager.get(AdProxy.class);
        }
    }

    public static void stopAllMiniApp(Context context) {
        running.clear();
    }

}
