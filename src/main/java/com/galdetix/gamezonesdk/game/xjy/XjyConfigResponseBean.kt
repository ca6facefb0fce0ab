/*
 * Wraps an XjyConfigBean under a data field as a response envelope.
 */
package com.galdetix.gamezonesdk.game.xjy

import com.galdetix.gamezonesdk.step.bean.INotProguard

class XjyConfigResponseBean:INotProguard {
    var data: XjyConfigBean? = null
}
