/*
 * Exposes methods to the page scripts in a WebView. They check whether an app package is
 * installed, query and play ads by type, and open game pages in GameActivity. JavaScript interface
 * calls arrive off the main thread, so every reply is posted to mHandler before it is evaluated in
 * webView. Ad queries and playback go through the shared AdHolder.helper, and results return by
 * calling named page functions.
 */
package com.galdetix.gamezonesdk.game.xjy

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.game.ui.GameActivity
import com.galdetix.gamezonesdk.step.bean.INotProguard
import com.galdetix.gamezonesdk.util.JsonUtils
import com.galdetix.gamezonesdk.xjyads.AdHolder
import com.galdetix.gamezonesdk.feature.xjyads.AdPlayCallback
import org.json.JSONObject

class XjyJsInterface(val activity: Activity, val webView: WebView) : INotProguard {
    /**
     * Main-looper handler that runs WebView evaluation and ad display on the UI thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun CheckInstall(pkgName: String?) {

        ActivityChecker.log(TAG, "xjy CheckInstall: pkgName = $pkgName")

        var hasInstalled = true
        // Any lookup exception, such as the package not being found, counts as not installed. An
        // empty name also counts as not installed.
        if (activity != null && !TextUtils.isEmpty(pkgName)) {
            val packageManager = activity.applicationContext.packageManager
            try {
                packageManager.getPackageInfo(pkgName!!, PackageManager.GET_ACTIVITIES)
            } catch (e: Exception) {
                hasInstalled = false
            }
        } else {
            hasInstalled = false
        }

        // Copied into a val so the posted lambda captures a fixed value.
        val isInstalled = hasInstalled

        mHandler.post {
            ActivityChecker.evaluateJs(
                webView,
                "javascript:CheckInstall_Return(${if (isInstalled) "1)" else "0)"}"
            )
        }
    }

    @JavascriptInterface
    fun checkAd(data: String?) {
        ActivityChecker.log(TAG, "xjy checkAd: data = $data")

        val dataObject = JsonUtils.parseObject(data)
        // A missing type key yields -1, which is passed to checkAdConfig unchanged.
        val type = if (dataObject.has("type")) {
            val element = dataObject.get("type")
            element.asInt
        } else {
            -1
        }

        val hasAd = AdHolder.helper.checkAdConfig(type)

        val json = JSONObject()
        json.put("hasAd", hasAd)
        json.put("canClick", hasAd)

        mHandler.post {
            ActivityChecker.evaluateJs(
                webView,
                "javascript:window.dk.checkAdAppCallBack('$json')"
            )
        }
    }

    @JavascriptInterface
    fun playAd(data: String?) {
        ActivityChecker.log(TAG, "xjy playAd: data = $data")

        val dataObject = JsonUtils.parseObject(data)
        val adType = if (dataObject.has("type")) {
            val element = dataObject.get("type")
            element.asInt
        } else {
            -1
        }


        // showAd runs on the main thread. Its result callback posts again, so the page reply is
        // also evaluated there.
        mHandler.post {
            AdHolder.helper.showAd(activity, adType, object :AdPlayCallback{
                override fun onResult(status: Int, message: String?) {
                    val json = JSONObject()
                    json.put("type", adType)
                    json.put("status", status)
                    json.put("message", message ?: "")
                    mHandler.post {
                        ActivityChecker.evaluateJs(
                            webView,
                            "javascript:window.dk.playAdAppCallBack('${json.toString().replace("\\", "\\\\").replace("'", "\\'")}')"
                        )
                    }
                }
            })
        }
    }

    @JavascriptInterface
    fun Browser(h5GameUrl: String?) {
        ActivityChecker.log(TAG, "xjy Browser: h5GameUrl = $h5GameUrl")
        GameActivity.show(h5GameUrl, true, 0, activity,"")
    }

    @JavascriptInterface
    fun openH5Game(miniGameUrl: String?, isLandscape: Boolean?) {
        ActivityChecker.log(TAG, "xjy openH5Game: miniGameUrl = $miniGameUrl, isLandscape = $isLandscape")
        // A null isLandscape is treated as false.
        GameActivity.show(miniGameUrl, true, 0, isLandscape ?: false, activity,"")
    }

    companion object {
        const val TAG = "GameZone.GAME_XjyJsInterface"
    }
}
