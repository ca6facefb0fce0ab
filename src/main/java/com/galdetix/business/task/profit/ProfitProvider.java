/*
 * Hands out a new client object for each ad kind (reward video, info flow, interstitial, native)
 * on every call, caching nothing, so two calls never return the same object. The interstitial,
 * native and reward-video clients keep their registered adapter in a static field, so a listener
 * registered through one instance can be removed through another.
 */
package com.galdetix.business.task.profit;

import com.galdetix.business.task.infoflow.InfoFlowClientImpl;
import com.galdetix.business.task.profit.interstitial.InterstitialClientImpl;
import com.galdetix.business.task.profit.nativead.NativeClientImpl;
import com.galdetix.business.task.profit.rewardvideo.RewardVideoClientImpl;
import com.galdetix.business.task.protocol.profit.IProfit;
import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowClient;
import com.galdetix.business.task.protocol.profit.interstitial.IInterstitialClient;
import com.galdetix.business.task.protocol.profit.primeval.INativeClient;
import com.galdetix.business.task.protocol.profit.rewardvideo.IRVClient;

public class ProfitProvider implements IProfit {

    @Override
    public IRVClient getRVClient() {
        return new RewardVideoClientImpl();
    }

    @Override
    public IInfoFlowClient getInfoFlowClient() {
        return new InfoFlowClientImpl();
    }

    @Override
    public IInterstitialClient getInterstitialClient() {
        return new InterstitialClientImpl();
    }

    @Override
    public INativeClient getNativeClient() {
        return new NativeClientImpl();
    }

}
