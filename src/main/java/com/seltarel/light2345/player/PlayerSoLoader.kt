/*
 * Wraps the MiniVideoSDK singleton to set up the player with the app's debug flag and to request
 * loading of its native libraries. initPlayer configures and initialises the SDK, then logs
 * whether the player library is available. loadPlayerSo registers a callback under one fixed tag
 * and then starts loading with that same tag. removeSoLoadCallback2 unregisters the callback by
 * that tag.
 */
package com.seltarel.light2345.player

import android.app.Application

import com.galdetix.minivideoplayer.MiniVideoSDK
import com.galdetix.minivideoplayer.soload.callback.SoLoadCallback
import com.orhanobut.logger.Logger
import com.seltarel.light2345.baseservice.common.AppGlobals

object PlayerSoLoader {

    private const val LOAD_SO_TAG = "load_so_tag"

    fun initPlayer(context: Application) {
        MiniVideoSDK.getInstance().setDebug(AppGlobals.isDebug)
        MiniVideoSDK.getInstance().init(context, true)
        Logger.t("player").i(">>initPlayerSo isPlayerSoAvailabled: ${MiniVideoSDK.getInstance().isPlayerSoAvailabled}")
    }

    fun loadPlayerSo() {
        val soLoadCallback: SoLoadCallback = PlayerSoLoadCallback()
        MiniVideoSDK.getInstance().addSoLoadCallback(LOAD_SO_TAG, soLoadCallback)
        MiniVideoSDK.getInstance().loadSo(LOAD_SO_TAG)
    }

    class PlayerSoLoadCallback : SoLoadCallback {
        override fun onCompletion() {
        }

        override fun onFailed(errorCode: Int) {
        }

    }

    fun removeSoLoadCallback2() {
        MiniVideoSDK.getInstance().removeSoLoadCallback(LOAD_SO_TAG)
    }
}
