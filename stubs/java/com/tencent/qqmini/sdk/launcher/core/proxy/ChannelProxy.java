// Stand-in for the QQ mini-game SDK's channel proxy (com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy).
package com.tencent.qqmini.sdk.launcher.core.proxy;

public interface ChannelProxy {
    /** Asks the mini-game platform for the GDT parameters of an ad slot; the answer reaches result. */
    void getGdtAdInfo(String appId, int adType, String subPosId, AsyncResult result);
}
