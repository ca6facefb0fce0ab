/*
 * Requests reward-video and interstitial ads from CloudSdkManager and turns the SDK's listener
 * events into numeric results for an AdPlayCallback, plus PropEvent reports. showAd reads the ad's
 * AdConfig from XjyConfigLoader.store and stops silently when AdConfig.isValid rejects it.
 * Otherwise it builds a request carrying the adSenseId and hands the SDK a new listener for that
 * request. Each listener keeps the AdConfig and callback it was built with, so every later event
 * is tagged with the same adSenseId and goes to the same caller. checkAdConfig runs the same
 * validity check without requesting anything, so callers can test availability before calling
 * showAd.
 */
package com.galdetix.gamezonesdk.xjyads

import android.app.Activity
import android.text.TextUtils
import com.zalbevan.protocol.core.CloudError
import com.zalbevan.protocol.core.CloudRewardVideo
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener
import com.zalbevan.shell.sdk.CloudSdkManager
import com.zalbevan.shell.sdk.interstitial.InterstitialRequestParam
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.SdkConfig
import com.galdetix.gamezonesdk.bean.PropEvent
import com.galdetix.gamezonesdk.game.xjy.AdConfig
import com.galdetix.gamezonesdk.feature.xjyads.AdPlayCallback

object AdHolder {

    /**
     * One shared AdHelper; it holds no state, so every call reads the current config again.
     */
    val helper = AdHelper()

    class AdHelper {
        // Returns before any ad finishes loading; results reach the callback later through the
        // listener. For an adType other than 0, 1 or 2, getAdConfig gives null and the when below
        // has no branch, so no ad is requested even if AdConfig.isValid accepts null.
        fun showAd(activity: Activity, adType: Int, callback: AdPlayCallback?) {
            val adConfig = getAdConfig(adType= adType)
            if (!AdConfig.isValid(adConfig)) {
                return
            }
            var adSenseId: String? = null
            // ad types 0 and 1 show a reward video, 2 shows an interstitial
            when(adType) {
                0,
                1 -> {
                    adSenseId = adConfig?.adSenseId
                    // The listener captures adConfig so that every event it reports carries this
                    // request's adSenseId, even if the stored config changes meanwhile.
                    val listener = RewardVideoListener(adConfig= adConfig, callback= callback)
                    // With an empty or null adSenseId only an error is logged, and the callback is
                    // never invoked, so a caller waiting for a result hears nothing.
                    if (TextUtils.isEmpty(adSenseId)) {
                        ActivityChecker.logError("GameZone.GAME_BsnAdHelper", "showRewardVideo adSenseId 为空！")
                    } else {
                        try {
                            // Only exceptions thrown synchronously by this call are caught; they
                            // are printed and dropped without notifying the callback. The ?: 0
                            // fallbacks apply to loadMode and playPolicy only when adConfig is
                            // null.
                            CloudSdkManager.loadRewardVideo(
                                RewardVideoRequestParam.Builder()
                                    .setActivity(activity)
                                    .setLoadMode(adConfig?.loadMode ?: 0)
                                    .setPlayPolicy(adConfig?.playPolicy ?: 0)
                                    .setAdSenseId(adSenseId)
                                    .build(),
                                listener)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
                2 -> {
                    adSenseId = adConfig?.adSenseId
                    // Unlike the reward-video request, this one passes neither the activity nor
                    // loadMode or playPolicy, only the adSenseId.
                    val listener = InterstitialListener(adConfig= adConfig, callback)
                    if (TextUtils.isEmpty(adSenseId)) {
                        ActivityChecker.logError("GameZone.GAME_BsnAdHelper", "showInterstitial adSenseId 为空！")
                    } else {
                        try {
                            CloudSdkManager.loadInterstitial(
                                InterstitialRequestParam.Builder()
                                    .setAdSenseId(adSenseId)
                                    .build(),
                                listener
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }

        // Both reward-video types share the rewardVideo entry; for example, adType 1 reads
        // rewardVideo and adType 2 reads innerScreen. The result is null when no config is stored
        // or the type is unknown. Each call goes through store.getConfig, which may read storage.
        fun getAdConfig(adType: Int): AdConfig? {
            var adConfig: AdConfig? = null
            when(adType) {
                0,
                1 -> {
                    adConfig = XjyConfigLoader.store.getConfig()?.rewardVideo
                }
                2 -> {
                    adConfig = XjyConfigLoader.store.getConfig()?.innerScreen
                }
            }
            return adConfig
        }

        // Performs the same check as showAd's first step and also logs the adSenseId, but loads
        // nothing.
        fun checkAdConfig(adType: Int): Boolean {
            val adConfig = getAdConfig(adType= adType)
            ActivityChecker.log("GameZone.GAME_XjyHelper", "adConfig.adSenseId = ${adConfig?.adSenseId}")
            return AdConfig.isValid(adConfig)
        }

        // Interstitial events are reported with position "chaping". onLoaded reports success
        // without calling the callback, so the caller's first result is 10000 from onShow, or -1
        // from onError.
        class InterstitialListener(
            private val adConfig: AdConfig?,
            private val callback: AdPlayCallback?) : InterstitialLoadListener {

            override fun onClose() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showInterstitial onClose")
                // Close uses 10002, the same code the reward video uses for close and skip.
                callback?.onResult(10002, "ad close")

                // Every report has the same shape: the event id, type "ad", the fixed page name,
                // the ad position, the SDK channel as material and the captured adSenseId as
                // adsource.
                PropEvent.ofEventId("close").type("ad").pageName("xianwangame").position("chaping")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onError(error: CloudError?) {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showInterstitial onError: ${error?.message}")
                // The message is null when error is null, so the callback must accept a null text.
                callback?.onResult(-1, error?.message)

                // requestType joins code and message with a comma; when error is null, the string
                // templates yield "null,null".
                PropEvent.ofEventId("requestFail").type("ad").pageName("xianwangame").position("chaping")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .requestType("${error?.code},${error?.message}")
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onClick() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showInterstitial onClick")
                callback?.onResult(10003, "ad click")

                PropEvent.ofEventId("click").type("ad").pageName("xianwangame").position("chaping")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onLoaded(isDownload: Boolean) {
                // isDownload appears only in this log line; it reaches neither the callback nor
                // the report.
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showInterstitial onLoaded: isDownload = ${isDownload}")

                PropEvent.ofEventId("requestSuccess").type("ad").pageName("xianwangame").position("chaping")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onShow() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showInterstitial onShow")
                // 10000 marks the first result a caller gets for a shown interstitial.
                callback?.onResult(10000, "ad show")

                PropEvent.ofEventId("show").type("ad").pageName("xianwangame").position("chaping")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }
        }

        // Result codes sent to the callback are 10000 for start, 10001 for completion or reward,
        // 10002 for close or skip, 10003 for click and -1 for a load or playback error. A completed and
        // rewarded view can therefore deliver 10001 twice.
        class RewardVideoListener(
            private val adConfig: AdConfig?,
            private val callback: AdPlayCallback?) : RewardVideoLoadListener {

            override fun onClick() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onClick")
                // Clicks use 10003 for both ad kinds, so the callback cannot tell which kind was
                // clicked.
                callback?.onResult(10003, "video click")

                PropEvent.ofEventId("click").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onClose() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onClose")
                callback?.onResult(10002, "video close")

                PropEvent.ofEventId("close").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            /**
             * A load error is reported and passes -1 to the callback, as onVideoError does, so a
             * caller learns when loading fails.
             */
            override fun onError(error: CloudError?) {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onError: ${error?.message}")
                // Because loading and playback failures both send -1, only the reported event id
                // ("requestFail" here, "playFail" in onVideoError) separates them.
                callback?.onResult(-1, error?.message)

                PropEvent.ofEventId("requestFail").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .requestType("${error?.code},${error?.message}")
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onSkipVideo() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onSkipVideo")
                // The callback receives the same 10002 as onClose, but the report uses "playPass"
                // instead of "close", so only the reports distinguish a skip.
                callback?.onResult(10002, "video skip")

                PropEvent.ofEventId("playPass").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            /**
             * A successful load is reported, but the callback is not called and cloudRewardVideo
             * is not used here.
             */
            override fun onSuccess(cloudRewardVideo: CloudRewardVideo) {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onSuccess")

                PropEvent.ofEventId("requestSuccess").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onVideoCompleted() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onVideoCompleted")
                // The reported event is "playOver", while onReward sends the same 10001 without a
                // report.
                callback?.onResult(10001, "video success")

                PropEvent.ofEventId("playOver").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onVideoError(error: CloudError?) {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onVideoError: ${error?.message}")
                callback?.onResult(-1, error?.message)

                // The requestType field carries the "code,message" pair here as well, even though
                // this is a playback failure.
                PropEvent.ofEventId("playFail").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .requestType("${error?.code},${error?.message}")
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            override fun onVideoStart() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onVideoStart")
                // Reported as "playStart"; the callback's 10000 matches the interstitial's onShow.
                callback?.onResult(10000, "video start")

                PropEvent.ofEventId("playStart").type("ad").pageName("xianwangame").position("rewardvideo")
                    .material(SdkConfig.getInstance().channel).adsource(adConfig?.adSenseId)
                    .let {
                        ActivityChecker.report(it)
                    }
            }

            /**
             * Unlike every other event here, the reward sends no PropEvent; only the callback
             * learns of it.
             */
            override fun onReward() {
                ActivityChecker.log("GameZone.GAME_XjyHelper", "showRewardVideo onReward")
                callback?.onResult(10001, "video reward")
            }

        }

    }

}
