package com.galdetix.business.task.protocol.profit;

import com.galdetix.business.task.protocol.profit.infoflow.IInfoFlowClient;
import com.galdetix.business.task.protocol.profit.interstitial.IInterstitialClient;
import com.galdetix.business.task.protocol.profit.primeval.INativeClient;
import com.galdetix.business.task.protocol.profit.rewardvideo.IRVClient;

/**
 * The host's ad clients, handed to the task plugin under {@link #KEY}.
 */
public interface IProfit {

    String KEY = "key_task_profit";

    IRVClient getRVClient();

    IInfoFlowClient getInfoFlowClient();

    IInterstitialClient getInterstitialClient();

    INativeClient getNativeClient();
}
