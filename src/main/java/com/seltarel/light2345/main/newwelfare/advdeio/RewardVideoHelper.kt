/*
 * Forwards only the close event of the ad SDK's reward videos to a Callback, as reportFinish.
 * registerListener wraps the callback in a CloseListener and registers it through MobAdsSdkHelper.
 * The helper holds at most one listener: registering again first unregisters the previous one.
 */
package com.seltarel.light2345.main.newwelfare.advdeio

import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudRewardVideo
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener
import com.orhanobut.logger.Logger
import com.seltarel.light2345.sdk.MobAdsSdkHelper

class RewardVideoHelper {

    /**
     * The listener currently registered with the SDK, or null before the first registerListener;
     * unregisterListener passes it through as it is, even when null.
     */
    private var listener: RewardVideoLoadListener? = null

    private class CloseListener(callback: Callback?) : RewardVideoLoadListener {
        private var callback: Callback? = null

        init {
            this.callback = callback
        }

        override fun onReward() {
        }

        override fun onVideoStart() {
        }

        override fun onVideoCompleted() {
        }

        override fun onVideoError(error: CloudError?) {
        }

        override fun onSuccess(ad: CloudRewardVideo?) {
        }

        override fun onError(error: CloudError?) {
        }

        override fun onClick() {
        }

        /**
         * This is the only SDK event that reaches the callback; with a null callback it only logs.
         */
        override fun onClose() {
            Logger.t("player").i(">>registerRewardVideoListener onAdClose！")
            callback?.reportFinish()
        }

        override fun onSkipVideo() {
        }

    }

    fun registerListener(callback: Callback?) {
        Logger.t("player").i(">>registerRewardVideoListener")

        if (listener != null) {
            unregisterListener()
            listener = null
        }

        this.listener = CloseListener(callback)
        MobAdsSdkHelper.registerRewardVideoListener(listener)
    }

    fun unregisterListener() {
        MobAdsSdkHelper.unregisterRewardVideoListener(listener)
    }

    interface Callback {
        fun reportFinish()
    }
}
