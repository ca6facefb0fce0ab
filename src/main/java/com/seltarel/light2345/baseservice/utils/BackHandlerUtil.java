package com.seltarel.light2345.baseservice.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.seltarel.light2345.baseservice.callback.IBackFragment;

import java.util.List;

/**
 * Offers a back press to the shown fragments (the topmost first, children before their parent)
 * that implement IBackFragment.
 */
public class BackHandlerUtil {

    /**
     * @return true when a fragment consumed the back press
     */
    public static boolean handleBack(FragmentActivity activity) {
        return activity != null && handleBack(activity.getSupportFragmentManager());
    }

    private static boolean handleBack(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            if (handleBack(fragment.getChildFragmentManager())) {
                return true;
            }
            if (fragment instanceof IBackFragment && ((IBackFragment) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
