package com.galdetix.business.task.protocol.profit.interstitial;

/**
 * Registers the one listener that hears the interstitial ads loaded through the ad shell.
 */
public interface IInterstitialClient {

    void registerListener(IInterstitialListener listener);

    void unregisterListener();
}
