/*
 * Application delegate that starts push by calling PushHelper.initPush from onCreateSelfThread,
 * passing the host Application through unchanged.
 */
package com.seltarel.light2345.push;

import android.app.Application;

import com.seltarel.light2345.baseservice.base.AbstractApplicationLike;

/**
 * @des Push 的 Application Delegate
 */
public class PushApplicationLike extends AbstractApplicationLike {

    @Override
    public void onCreateSelfThread(Application application) {
        PushHelper.initPush(application);
    }

}
