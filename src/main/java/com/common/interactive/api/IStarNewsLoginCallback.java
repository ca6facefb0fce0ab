package com.common.interactive.api;

import android.app.Activity;

/**
 * Called when a news page asks the host to log the user in.
 */
public interface IStarNewsLoginCallback {
    void loginIn(Activity activity);
}
