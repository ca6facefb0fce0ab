/*
 * Fetches the ad configuration for the current user by posting device and account fields. It
 * caches the result per user, both in memory and as JSON in ActivityChecker storage, under a key
 * built from passId. requestConfig sends the form and leaves the response to ConfigCallback. The
 * cached copy and its key live in this object, so every ConfigStore shares them.
 */
package com.galdetix.gamezonesdk.xjyads

import android.os.Build
import android.text.TextUtils
import com.galdetix.gamezonesdk.ActivityChecker
import com.galdetix.gamezonesdk.SdkConfig
import com.galdetix.gamezonesdk.game.xjy.XjyConfigBean
import com.galdetix.gamezonesdk.presenter.Marker
import com.galdetix.gamezonesdk.util.DeviceInfo2
import com.galdetix.gamezonesdk.util.HttpClient
import com.galdetix.gamezonesdk.util.JsonUtils

object XjyConfigLoader {

    @JvmStatic
    fun requestConfig(callback: Marker<XjyConfigBean>?) {
        val config = SdkConfig.getInstance()
        // Without a passId nothing is sent and the callback is never invoked.
        if (TextUtils.isEmpty(config.passId())) {
            return
        }
        val listener = ConfigCallback(callback)
        val params = HashMap<String, String?>()
        params["hostChannel"] = SdkConfig.getInstance().channel
        // Values are turned into strings by concatenation; passid and channelUid below both carry
        // passId.
        params["appVersion"] = "" + DeviceInfo2.getCachedVersionCode()
        params["sdkVersion"] = "" + 13
        params["androidVersion"] = "" + Build.VERSION.RELEASE
        params["passid"] = SdkConfig.getInstance().passId()
        params["cookieI"] = SdkConfig.getInstance().cookie()
        params["channelUid"] = SdkConfig.getInstance().passId()

        val deviceInfoProvider = SdkConfig.getInstance().deviceInfoProvider
        val deviceInfo = deviceInfoProvider?.getDeviceInfo()
        if (deviceInfo != null) {
            // API levels below 29 send imei, and 29 or higher send oaid; for example, API 28 sends
            // imei. When there is no provider or no device info, the deviceId field is absent.
            params["deviceId"] = if (Build.VERSION.SDK_INT < 29) deviceInfo.imei else deviceInfo.oaid
        }

        HttpClient.postForm("https://www.portal.example/amusement/jubileeGame/gameIndex", params, listener)
    }

    /**
     * This is the in-memory copy shared by every ConfigStore. Once set, getConfig rereads
     * storage only when the config key changes or saveConfig replaces it.
     */
    private var config: XjyConfigBean? = null
    /**
     * This is the storage key the in-memory config belongs to; getConfig compares it with the
     * current key.
     */
    private var configKey: String? = null
    val store = ConfigStore()

    class ConfigStore {
        // Memory is updated before storage; a null config removes the stored entry, so later reads
        // return null.
        fun saveConfig(config: XjyConfigBean?) {
            ActivityChecker.log("GameZone.GAME", "saveConfig")
            XjyConfigLoader.config = config
            XjyConfigLoader.configKey = getConfigKey()
            if (config == null) {
                ActivityChecker.remove(getConfigKey())
            } else {
                // config is non-null in this branch, since the null case was handled above.
                val json = JsonUtils.GsonHolder.INSTANCE.toJson(config!!)
                ActivityChecker.log("GameZone.GAME", "saveConfig: ${json}")
                ActivityChecker.putString(getConfigKey(), json)
            }
        }

        fun getConfig(): XjyConfigBean? {
            // Storage is read while the in-memory copy is null or belongs to another key. An empty
            // or missing stored string leaves it null, so the next call reads storage again.
            val key = getConfigKey()
            if (XjyConfigLoader.config == null || XjyConfigLoader.configKey != key) {
                XjyConfigLoader.config = null
                XjyConfigLoader.configKey = key
                val json: String? = ActivityChecker.getString(key, "")
                ActivityChecker.log("GameZone.GAME", "getConfig: ${json}")
                if (!TextUtils.isEmpty(json)) {
                    XjyConfigLoader.config = JsonUtils.GsonHolder.INSTANCE.fromJson(json, XjyConfigBean::class.java)
                }
            }

            ActivityChecker.log("GameZone.GAME", "getConfig: url = ${XjyConfigLoader.config?.url}")
            return XjyConfigLoader.config
        }

        // The key is per user, so passId "abc" gives "key_xjy_config_abc"; switching users changes
        // the key and forces getConfig to reread storage.
        fun getConfigKey() : String {
            val config = SdkConfig.getInstance()
            val uid = config.passId()
            return "key_xjy_config_${uid}"
        }
    }

}
