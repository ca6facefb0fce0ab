/*
 * Initializes the user-center SDK through UserCenterHelper when the application-like self-thread
 * creation callback runs.
 */
package com.seltarel.light2345.login;

import android.app.Application;

import com.seltarel.light2345.baseservice.base.AbstractApplicationLike;

public class LoginApplicationLike extends AbstractApplicationLike {

    @Override
    public void onCreateSelfThread(Application application) {

        UserCenterHelper.init(application);  // sdk初始化

    }
}
