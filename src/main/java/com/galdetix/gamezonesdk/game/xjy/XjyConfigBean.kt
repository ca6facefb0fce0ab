/*
 * Holds the reward-video and in-screen ad slot settings, plus a URL.
 */
package com.galdetix.gamezonesdk.game.xjy

import com.galdetix.gamezonesdk.step.bean.INotProguard

class XjyConfigBean:INotProguard {
    var rewardVideo: AdConfig? = null
    var url: String? = null
    var innerScreen: AdConfig? = null
}
