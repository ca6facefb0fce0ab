// Stand-in for the Ximalaya OpenSDK's XmPlayerManager (not served): the player process's manager, released on exit.
package com.ximalaya.ting.android.opensdk.player;

public class XmPlayerManager {
    private static boolean released;

    public static void release() {
        released = true;
    }

}
