/*
 * Application hook for the share module: it keeps the base onCreate behaviour and registers the
 * share platforms from onCreateSelfThread.
 */
package com.seltarel.light2345.share;

import android.app.Application;

import com.seltarel.light2345.baseservice.base.AbstractApplicationLike;
import com.seltarel.light2345.share.platform.ShareLauncher;

public class ShareApplicationLike extends AbstractApplicationLike {

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
    }

    @Override
    public void onCreateSelfThread(Application application) {
        ShareLauncher.initPlatforms(application);
    }
}
