/*
 * Tells callers whether an activity can no longer host UI work: it is null, finishing or
 * destroyed, or, for a FragmentActivity, its support fragment manager is missing or destroyed.
 */
package com.melrevik.libclean.permission;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtils {

    public static boolean isInvalid(final FragmentActivity fragmentActivity) {
        return fragmentActivity == null
                || fragmentActivity.getSupportFragmentManager() == null
                || fragmentActivity.getSupportFragmentManager().isDestroyed()
                || fragmentActivity.isFinishing();
    }

    /**
     * Overload for a plain Activity, which has no support fragment manager, so it checks the
     * activity's own destroyed flag instead.
     */
    public static boolean isInvalid(final Activity fragmentActivity) {
        return fragmentActivity == null
                || fragmentActivity.isDestroyed()
                || fragmentActivity.isFinishing();
    }

}
