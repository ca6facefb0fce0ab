package com.galdetix.gamezonesdk.feature.xjyads

/**
 * Result of one ad play: status is 10000 show/start, 10001 reward/complete, 10002 close/skip,
 * 10003 click, -1 error.
 */
interface AdPlayCallback {
    fun onResult(status: Int, message: String?)
}
