/*
 * Answers a bridge request asking whether an ad of a given type is available. It reads the type
 * from the request string and replies with JSON.
 */
package com.galdetix.gamezonesdk.game.xjy

import android.text.TextUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.step.bean.INotProguard
import com.galdetix.gamezonesdk.xjyads.AdHolder
import org.json.JSONObject

class XjyCheckAdHandler : BridgeHandler, INotProguard {

    override fun handler(s: String?, callBackFunction: CallBackFunction?) {
        ActivityChecker.log(TAG, "-------->$s")
        // Empty or null input gets no reply, so the callback is not invoked.
        if (TextUtils.isEmpty(s)) {
            return
        }

        val dataObject = s
        val type = ActivityChecker.getInt(dataObject, "type")
        val hasAd = AdHolder.helper.checkAdConfig(type)
        val json = JSONObject()
        json.put("hasAd", hasAd)
        // canClick mirrors hasAd.
        json.put("canClick", hasAd)

        callBackFunction?.onCallBack(json.toString())
    }

    companion object {
        const val TAG = "GameZone.GAME_XjyCheckAd"
    }
}
