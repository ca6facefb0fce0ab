/*
 * Keeps one process-wide slot each for the interstitial, full-screen video and native page load
 * listeners. Static setters fill a slot and the instance getters required by ILoadListenerBridge
 * read it, so every bridge instance sees the same listeners. Setting a listener replaces the
 * previous one without notice. The unregister methods clear a slot only when given the exact
 * object it currently holds, so tearing down a stale listener cannot remove a newer one that
 * replaced it.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;
import com.zalbevan.shell.log.Logger;

public class ShellLoadListenerBridge implements ILoadListenerBridge {

    private static final String TAG = "ShellLoadListener";
    /**
     * These are static rather than per instance because ShellHostBridge creates a new bridge on
     * every getLoadListenerBridge call. They are plain statics with no volatile or locking.
     */
    private static InterstitialLoadListener sInterstitialLoadListener;
    private static FullScreenVideoLoadListener sFullScreenVideoLoadListener;
    private static NativePageLoadListener sNativeAdLoadListener;

    @Override
    public InterstitialLoadListener getInterstitialLoadListener() {
        return ShellLoadListenerBridge.sInterstitialLoadListener;
    }

    @Override
    public FullScreenVideoLoadListener getFullScreenVideoLoadListener() {
        return ShellLoadListenerBridge.sFullScreenVideoLoadListener;
    }

    @Override
    public NativePageLoadListener getNativePageLoadListener() {
        // Returns null before any listener is set or after it is unregistered.
        return sNativeAdLoadListener;
    }

    public static void setFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        ShellLoadListenerBridge.sFullScreenVideoLoadListener = listener;
    }

    public static void setNativePageLoadListener(NativePageLoadListener nativeAdLoadListener) {
        ShellLoadListenerBridge.sNativeAdLoadListener = nativeAdLoadListener;
    }

    /**
     * The comparison is by reference, not equals. For example, if screen A registers L1 and screen
     * B then registers L2, a later unregister(L1) from A only logs, and L2 stays in place.
     */
    public static void unregisterFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        if (listener == sFullScreenVideoLoadListener) {
            ShellLoadListenerBridge.sFullScreenVideoLoadListener = null;
            Logger.debug(TAG, "unregisterFullScreenVideoLoadListener");
        } else {
            Logger.debug(TAG, "listener != sFullScreenVideoLoadListener can not unregister");
        }
    }

    public static void unregisterNativePageLoadListener(NativePageLoadListener nativeAdLoadListener) {
        if (nativeAdLoadListener == sNativeAdLoadListener) {
            sNativeAdLoadListener = null;
            Logger.debug(TAG, "unregisterNativeAdLoadListener");
        } else {
            Logger.debug(TAG, "listener != sNativeAdLoadListener can not unregister");
        }
    }

    public static void setInterstitialLoadListener(InterstitialLoadListener listener) {
        ShellLoadListenerBridge.sInterstitialLoadListener = listener;
    }

    public static void unregisterInterstitialLoadListener(InterstitialLoadListener listener) {
        if (listener == sInterstitialLoadListener) {
            ShellLoadListenerBridge.sInterstitialLoadListener = null;
            Logger.debug(TAG, "unregisterInterstitialLoadListener");
        } else {
            Logger.debug(TAG, "listener != sInterstitialLoadListener can not unregister");
        }
    }
}
