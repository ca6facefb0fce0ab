/*
 * Wraps an IInterstitialListener in an InterstitialLoadAdapter and registers it with
 * LoadListenerRegistry as the interstitial listener. Registering again first unregisters the
 * earlier adapter, so at most one is registered at a time. Registry failures are printed and
 * swallowed rather than rethrown.
 */
package com.galdetix.business.task.profit.interstitial;

import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.shell.sdk.LoadListenerRegistry;
import com.galdetix.business.task.protocol.profit.interstitial.IInterstitialClient;
import com.galdetix.business.task.protocol.profit.interstitial.IInterstitialListener;

/**
 * <pre>
 *     desc : 插屏广告监听注册::实现类
 * </pre>
 * @see IInterstitialClient
 */
public class InterstitialClientImpl implements IInterstitialClient {

    /**
     * Static, so every instance shares the one registered adapter; it is typed as Object and cast
     * at each registry call.
     */
    private static Object adapter;

    @Override
    public void registerListener(IInterstitialListener listener) {
        try {
            if (adapter != null) {
                unregisterListener();
            }
            adapter = new InterstitialLoadAdapter(listener);
            LoadListenerRegistry.registerInterstitialListener((InterstitialLoadListener) adapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterListener() {
        try {
            if (adapter != null) {
                LoadListenerRegistry.unregisterInterstitialListener((InterstitialLoadListener) adapter);
                // Cleared after unregistering, so a second call finds null and does nothing.
                adapter = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
