/*
 * Plays a Lottie end animation, then reveals the clean result fragment underneath it. onViewReady
 * adds PicCleanOverFragment2 into the content layout and resets the moved flag before starting
 * playback. An update listener waits for 60% progress and, once only, pushes the content a full
 * screen height down. It then runs slideUpResult, which fades the Lottie view out and slides the
 * content in. onDestroy cancels the animation and drops its listeners so no callback reaches a
 * torn-down fragment.
 */
package com.zenretec.cleansdk.pic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.utils.AppContextHolder;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.util.DisplayUtils;

public class PicCleanOverFragment extends BaseFragment {
    private static final String TAG = "PicCleanOverFragment";
    private LottieAnimationView lottieView;
    private FrameLayout contentLayout;
    /**
     * Guards the one-time switch from the animation to the result. Frames after the 60% point
     * would otherwise restart the slide on every update.
     */
    private boolean moved;

    public static PicCleanOverFragment newInstance() {
        return new PicCleanOverFragment();
    }

    /**
     * Any fragment already under TAG in the child manager is removed first, so only one result
     * fragment sits in the content layout. A clean size of 0 is passed to it.
     */
    private void addResultFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag(PicCleanOverFragment.TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        PicCleanOverFragment2 resultFragment = PicCleanOverFragment2.newInstance(0);
        transaction.add(R.id.ll_content, resultFragment, PicCleanOverFragment.TAG).commitAllowingStateLoss();
    }

    private void playEndAnimation() {
        // Without a Lottie view there is nothing to wait for, so the content is shown directly.
        if (lottieView == null) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fires on the first frame at or past 60% progress. isAdded keeps the callback
                // from touching views after the fragment has been detached.
                if (isAdded() && contentLayout != null && !moved && animation.getAnimatedFraction() >= 0.6f) {
                    moved = true;
                    int screenHeight = DisplayUtils.getScreenHeight(getActivity());
                    // Moves the content a full screen height down; for example, on a 2000 px
                    // screen it starts at translationY 2000 before sliding in.
                    contentLayout.setTranslationY(screenHeight);
                    try {
                        PicCleanOverFragment.this.slideUpResult();
                    } catch (Exception e) {
                        // 如果切换报错，设置为0
                        contentLayout.setTranslationY(0);
                    }
                }
            }
        });
        lottieView.playAnimation();
    }

    private void slideUpResult() {
        if (lottieView == null || contentLayout == null) {
            return;
        }
        // The two animators run one after the other: 400 ms fade of the Lottie view, then 400 ms
        // of the from_buttom_to_top animator on the content, 800 ms in total.
        AnimatorSet animatorSet = new AnimatorSet();
        Animator animator1 = ObjectAnimator.ofFloat(lottieView, "alpha", 0); //  动画逐渐消失
        Animator animator2 = AnimatorInflater.loadAnimator(AppContextHolder.getContext(), R.animator.from_buttom_to_top);
        animator1.setDuration(400);
        animator2.setDuration(400);
        animator2.setTarget(contentLayout);
        // The content is made visible only when the fade ends, just before the slide animator
        // starts on it.
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (isAdded() && contentLayout != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.play(animator2).after(animator1);
        animatorSet.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_clean_finish_anim, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.removeAllAnimatorListeners();
            lottieView.removeAllUpdateListeners();
        }
    }

    @Override
    public void onViewReady(Bundle state) {
        super.onViewReady(state);
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        contentLayout = rootView.findViewById(R.id.ll_content);
        lottieView = rootView.findViewById(R.id.lottie_end_view);
        addResultFragment();
        // Reset before playback so a recreated view can switch to the result again.
        moved = false;
        playEndAnimation();
    }

}
