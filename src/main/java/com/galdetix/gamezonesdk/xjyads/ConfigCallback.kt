package com.galdetix.gamezonesdk.xjyads

import com.galdetix.gamezonesdk.game.xjy.XjyConfigBean
import com.galdetix.gamezonesdk.game.xjy.XjyConfigResponseBean
import com.galdetix.gamezonesdk.presenter.Marker
import com.galdetix.gamezonesdk.presenter.PresenterCallback
import com.galdetix.gamezonesdk.util.JsonUtils

/**
 * Stores the config from a gameIndex reply and hands it on; a failed request keeps the stored one.
 */
class ConfigCallback(private val callback: Marker<XjyConfigBean>?) : PresenterCallback {
    override fun onSuccess(responseText: String?) {
        val bean = JsonUtils.GsonHolder.INSTANCE.fromJson(responseText, XjyConfigResponseBean::class.java)
        val config = bean?.data
        if (config != null) {
            XjyConfigLoader.store.saveConfig(config)
        }
        callback?.onResult(XjyConfigLoader.store.getConfig())
    }

    override fun onFailure() {
        callback?.onResult(XjyConfigLoader.store.getConfig())
    }
}
