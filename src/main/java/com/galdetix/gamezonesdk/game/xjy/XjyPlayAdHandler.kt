/*
 * Handles a bridge request to play an ad. It reads the ad type from the request and passes a
 * PlayAdCallback that wraps the bridge callback to AdHolder.helper.showAd, so the result reaches
 * the caller as JSON.
 */
package com.galdetix.gamezonesdk.game.xjy

import android.app.Activity
import android.text.TextUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.step.bean.INotProguard
import com.galdetix.gamezonesdk.xjyads.AdHolder

class XjyPlayAdHandler(val activity: Activity) : BridgeHandler, INotProguard {

    override fun handler(s: String?, callBackFunction: CallBackFunction?) {
        ActivityChecker.log(TAG, "-------->", s)
        // Empty input is ignored and no reply is sent.
        if (TextUtils.isEmpty(s)) {
            return
        }

        val dataObject = s
        val type = ActivityChecker.getInt(dataObject, "type")
        AdHolder.helper.showAd(activity, type, PlayAdCallback(callBackFunction))
    }

    companion object {
        const val TAG = "GameZone.GAME_XjyPlayAd"
    }
}
