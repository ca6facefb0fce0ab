/*
 * Holds one ad slot's settings and checks whether the slot is usable.
 */
package com.galdetix.gamezonesdk.game.xjy

import android.text.TextUtils
import com.galdetix.gamezonesdk.step.bean.INotProguard

class AdConfig : INotProguard {
    var adSenseId: String? = null            //广告代码位ID
    var playPolicy = 0
    var loadMode = 0

    companion object {
        @JvmStatic
        fun isValid(config: AdConfig?): Boolean {
            // A null config, or a null or empty adSenseId, yields false.
            return !TextUtils.isEmpty(config?.adSenseId)
        }
    }
}
