/*
 * Fragment base that defers view setup until the fragment is visible to the user. onViewCreated
 * stores the view and saved state; onActivityCreated and setUserVisibleHint(true) both call
 * initViewsOnce, which runs the onInflateView hook only while needsInit is true and then clears
 * it. onDestroyView resets that state so the next view is set up again. setUserVisibleHint also
 * forwards visibility to added child BaseFragments, using userVisible to remember which children
 * were visible when the parent was hidden, and onViewReady is called at the end of every
 * onActivityCreated.
 */
package com.zenretec.cleansdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.utils.NullCheckUtils;
import com.zenretec.cleansdk.R;

import java.util.List;

public class BaseFragment extends Fragment {
    private Bundle savedState;
    private View contentView;
    private int cachedIndex = -1;

    /**
     * True until onInflateView has run for the current view; reset to true in onDestroyView.
     */
    protected boolean needsInit = true;
    /**
     * Starts true, so a fragment whose hint is never set initialises in onActivityCreated.
     */
    private boolean userVisibleHint = true;
    public static final String KEY_HIDDEN_TITLEBAR = "key_hidden_titlebar";
    public static final String TYPE_SOFT = "type_soft";
    public static final String TYPE_GAME = "type_game";
    public static final String TYPE_RECOMMEND = "type_recommend";
    public static final String SOURCE_FROM = "sourceFrom";
    public static final String KEY_AZ_BSPH = "az_bsph";

    /**
     * Marks a child that was visible when its parent was hidden, so it can be shown again when the
     * parent is.
     */
    private boolean userVisible;

    private void clearViewState() {
        needsInit = true;
        contentView = null;
        savedState = null;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialises now only if no hint has turned visibility off; otherwise a later
        // setUserVisibleHint(true) does it.
        if (userVisibleHint && contentView != null) {
            initViewsOnce(LayoutInflater.from(getActivity()), contentView, savedState, needsInit);
        }

        onViewReady(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Default layout; subclasses can return their own view here or replace the stored view
        // through setContentView.
        return inflater.inflate(R.layout.fragment_viewpager_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.contentView = view;
        this.savedState = savedInstanceState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisibleHint = isVisibleToUser;
        if (isVisibleToUser && contentView != null && isAdded()) {
            // Requires isAdded(), so a fragment that is not attached to an activity does not set
            // up its view.
            initViewsOnce(LayoutInflater.from(getActivity()), contentView, savedState, needsInit);
        }
        // A hint set before the fragment is attached stops here, before the child fragment manager
        // is touched.
        if (getActivity() == null) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        // Example: when the parent is hidden, a child whose hint is true gets userVisible true and
        // hint false. When the parent is shown again, that child gets userVisible false and hint
        // true, while a child that was already hidden stays hidden.
        if (isVisibleToUser) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    BaseFragment f = (BaseFragment) fragment;
                    if (f.isUserVisible()) {
                        f.setUserVisible(false);
                        f.setUserVisibleHint(true);
                    }
                }
            }
        } else {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    BaseFragment f = (BaseFragment) fragment;
                    if (f.isUserVisibleHint()) {
                        f.setUserVisible(true);
                        f.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    protected void setContentView(View contentView) {
        this.contentView = contentView;
    }

    protected boolean isActivityGone() {
        FragmentActivity activity = getActivity();
        // True when the activity is gone, its fragment manager is missing or destroyed, or it is
        // finishing.
        return activity == null || activity.getSupportFragmentManager() == null
                || activity.getSupportFragmentManager().isDestroyed() || activity.isFinishing();
    }

    protected void initViewsOnce(LayoutInflater inflater, View contentView,
                                 Bundle savedInstanceState,
                                 boolean needsInit) {
        // Tests the parameter, not the field; both callers pass the current needsInit.
        if (needsInit) {
            onInflateView(inflater, contentView, savedInstanceState);
            // Cleared only after onInflateView returns, so an exception inside it leaves needsInit
            // true and the next trigger runs it again.
            this.needsInit = false;
        }
    }

    protected View inflateAndAttach(LayoutInflater inflater, @LayoutRes int rid, ViewGroup parent) {
        // Inflated with attachToRoot false so its layout params come from parent, then added
        // explicitly when NullCheckUtils.allNotNull(parent) passes; the inflated view is returned
        // either way.
        View contentView = inflater.inflate(rid, parent, false);
        if (NullCheckUtils.allNotNull(parent))
            parent.addView(contentView);
        return contentView;
    }

    /**
     * 执行任何的初始化操作
     */
    protected void onInflateView(LayoutInflater inflater, View contentView, Bundle savedInstanceState) {

    }

    public boolean isUserVisibleHint() {
        return userVisibleHint;
    }

    public void setUserVisible(boolean visible) {
        this.userVisible = visible;
    }

    public void onViewReady(@Nullable Bundle savedInstanceState) {

    }
}
