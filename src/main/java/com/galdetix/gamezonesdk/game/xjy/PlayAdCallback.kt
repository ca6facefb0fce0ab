/*
 * Turns an ad-play result into a JSON reply and sends it back through a JS bridge callback.
 */
package com.galdetix.gamezonesdk.game.xjy

import com.github.lzyzsd.jsbridge.CallBackFunction
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.feature.xjyads.AdPlayCallback
import org.json.JSONObject

class PlayAdCallback(private val callBackFunction: CallBackFunction?) : AdPlayCallback {
    override fun onResult(status: Int, message: String?) {
        ActivityChecker.log(
            XjyPlayAdHandler.TAG,
            "callbackResponse: status = $status, message: $message"
        )

        val json = JSONObject()
        json.put("status", status)
        // A null message becomes an empty string, so the reply carries both keys.
        json.put("message", message ?: "")
        callBackFunction?.onCallBack(json.toString())
    }
}
