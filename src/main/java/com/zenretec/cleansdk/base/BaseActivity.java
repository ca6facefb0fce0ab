/*
 * Base FragmentActivity that tracks its own lifecycle state and wraps common fragment and view
 * operations. onSaveInstanceState sets stateSaved and onResume clears it; while it is set, back
 * presses call finish() directly. finish() applies a slide or fade exit transition unless
 * noTransition is set, and isDestroyed reports a flag set in onDestroy. The helpers add fragments
 * with commit(), remove them by tag with commitAllowingStateLoss, and look up views, turning
 * exceptions into null results.
 */
package com.zenretec.cleansdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.cleansdk.R;

public class BaseActivity extends FragmentActivity {

    /**
     * True from onSaveInstanceState until the next onResume.
     */
    protected boolean stateSaved = false;

    /**
     * When true, finish() skips overridePendingTransition entirely; it is set through
     * setNoTransition.
     */
    protected boolean noTransition = false;

    private int lastIndex = -1;

    private boolean destroyed = false;

    /**
     * fadeTransition:   true   渐入渐出;
     *                   false  左右来回滑动;
     */
    protected boolean fadeTransition;

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish() so it applies to this
        // finish. fadeTransition picks the fade pair; otherwise the translate_activity_in_anti and
        // translate_activity_out_anti pair is used.
        if (!noTransition) {
            if (!fadeTransition) {
                overridePendingTransition(R.anim.translate_activity_in_anti, R.anim.translate_activity_out_anti);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public boolean isDestroyed() {
        // Reports only this class's flag. The flag becomes true after super.onDestroy() returns,
        // so it is still false while the superclass's onDestroy runs.
        return destroyed;
    }

    @Override
    public void onBackPressed() {
        // After onSaveInstanceState has run, the default back handling could fail on fragment
        // transactions, so finish() is called directly instead. stateSaved is reset to false in
        // onResume().
        if (stateSaved) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any Throwable from the superclass save is swallowed, so outState may be incomplete.
            super.onSaveInstanceState(outState);
        } catch (Throwable ignored) {
        }
        // Set even when the super call threw, so back presses afterwards go through finish()
        // until the activity resumes.
        stateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Any Throwable from the launch, such as ActivityNotFoundException, is swallowed, so
            // callers get no sign that nothing was started.
            super.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    public void setNoTransition(boolean noTransition) {
        this.noTransition = noTransition;
    }

    protected void addFragment(int viewContainerId, Fragment fragment) {
        addFragmentWithTag(viewContainerId, fragment, null);
    }

    protected void addFragmentWithTag(int viewContainerId, Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A null tag adds the fragment without a tag, so removeFragmentByTag cannot find it later.
        transaction.add(viewContainerId, fragment, tag);
        // Unlike the removal helpers, this uses commit(), which throws IllegalStateException if
        // called after the activity's state has been saved.
        transaction.commit();
    }

    protected void removeFragmentByTag(String tag) {
        // Null or empty tags are ignored.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment pkInviteFragment = manager.findFragmentByTag(tag);
        if (pkInviteFragment != null && pkInviteFragment.isAdded()) {
            // Only a fragment that is found and added is removed. commitAllowingStateLoss lets
            // this run after onSaveInstanceState, but the removal may not be kept if that saved
            // state is later restored.
            manager.beginTransaction().remove(pkInviteFragment).commitAllowingStateLoss();
        }
    }

    protected void removeFragmentWithAnimation(String tag, @AnimRes @AnimatorRes int enter, @AnimRes @AnimatorRes int exit) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment pkInviteFragment = manager.findFragmentByTag(tag);
        if (pkInviteFragment != null && pkInviteFragment.isAdded()) {
            // In a remove transaction, the exit animation is the one applied to the fragment
            // leaving.
            manager.beginTransaction().setCustomAnimations(enter, exit).remove(pkInviteFragment).commitAllowingStateLoss();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewSafe(@IdRes int id) {
        View result = null;
        try {
            // Any Exception from the lookup yields null.
            result = super.findViewById(id);
        } catch (Exception ignored) {
        }
        // The cast is unchecked: if the view is not a T, the ClassCastException appears at the
        // caller's assignment, not here.
        return (T) result;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewAndBindClick(@IdRes int id, View.OnClickListener listener) {
        View result;
        try {
            result = super.findViewById(id);
            // The click listener is bound only when both the view and the listener exist; a lookup
            // that throws returns null.
            if (result != null && listener != null) {
                result.setOnClickListener(listener);
            }
        } catch (Exception e) {
            result = null;
        }
        return (T) result;
    }
}
