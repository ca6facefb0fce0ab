package com.galdetix.magician.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * ApplicationLike with empty callbacks, for the app to override what it needs.
 */
public class DefaultApplicationLike extends ApplicationLike {

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onTrimMemory(int level) {
    }
}
