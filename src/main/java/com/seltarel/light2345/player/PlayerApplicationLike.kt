/*
 * Application-level hook for the player module whose self-thread creation step does nothing.
 */
package com.seltarel.light2345.player

import android.app.Application

import com.seltarel.light2345.baseservice.base.AbstractApplicationLike

class PlayerApplicationLike: AbstractApplicationLike() {
    override fun onCreateSelfThread(context: Application) {
    }

}
