/*
 * Drives the WiFi security scan screen. It inflates the layout, fills the check list, loops a scan
 * animation and starts a WifiSecurityDetector with this fragment as its WifiScanView. The
 * detector's updateView results are stored in detect and passed to the adapter; any check equal to
 * 3 switches the screen to warning colors and sets hasWarning. When scanComplete or scanError
 * arrives, the scan animation fades out. Without a warning, an end animation plays before
 * WifiScanOverFragment slides in; with a warning, the result fragment slides in directly.
 * onDestroy cancels every running animation so no callback touches views afterwards.
 */
package com.zenretec.cleansdk.wifi.safe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrevik.libclean.utils.ContextUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.util.DisplayUtils;
import com.zenretec.cleansdk.widget.TitleBar;

/**
 * WiFi检测fragment界面
 *
 */
public class WifiScanFragment extends BaseFragment implements WifiScanView {
    /**
     * The inflated view is cached, so a second onCreateView reuses it instead of inflating again.
     */
    private View rootView;
    private LottieAnimationView scanAnimView;
    private LottieAnimationView endAnimView;
    private RecyclerView recyclerView;
    private RelativeLayout wifiScanLayout;
    private RelativeLayout resultLayout;
    private LinearLayout scanOverLayout;
    private RelativeLayout scanLayout;
    private TextView securityText;
    private TitleBar titleBar;

    /**
     * Both animator sets are kept so they can be cancelled before being rebuilt and again in
     * onDestroy.
     */
    private AnimatorSet scanFadeOutSet;
    private AnimatorSet endAnimatorSet;

    private WifiAdapter adapter;
    /**
     * Holds the latest result from updateView, or the all-2 result built by scanError when none
     * arrived. showScanOver hands it to the result fragment.
     */
    private WifiDetect detect = null;
    private WifiSecurityDetector presenter;
    /**
     * Set only by updateView and never reset. hideScanAnimation reads it to choose between the end
     * animation and the result screen.
     */
    private boolean hasWarning = false;
    /**
     * This tag lets showScanOver find and replace a result fragment it added before.
     */
    private static final String OVER_FRAGMENT_TAG = "wifi_scan_over_fragment";

    public static WifiScanFragment newInstance() {
        WifiScanFragment fragment = new WifiScanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps one view per fragment instance. initViews and initPresenter still
        // run on every call, so each new view restarts the scan animation and creates a new
        // detector.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wifi_scan, container, false);
        }
        initViews();
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each animation is cancelled here so its listeners do not run against a destroyed
        // fragment.
        if (scanAnimView != null) {
            scanAnimView.cancelAnimation();
        }
        if (endAnimView != null) {
            endAnimView.cancelAnimation();
        }

        if (scanFadeOutSet != null) {
            scanFadeOutSet.cancel();
        }
        if (endAnimatorSet != null) {
            endAnimatorSet.cancel();
        }
        if (recyclerView != null) {
            // Only adapter positions below CHECK_TITLES.length are visited, and only holders still
            // bound to a view are found, so offscreen rows are skipped.
            for (int i = 0; i < WifiAdapter.CHECK_TITLES.length; i++) {
                RecyclerView.ViewHolder temp = recyclerView.findViewHolderForAdapterPosition(i);
                if (temp != null && temp instanceof WifiAdapter.WifiViewHolder) {
                    ((WifiAdapter.WifiViewHolder) temp).itemView.clearAnimation();
                }
            }
        }
    }

    @Override
    public void scanComplete() {
        hideScanAnimation();
    }

    @Override
    public void scanError() {
        // Turns every check still at 0 or 1 into 2 and leaves 3 and other values unchanged. For
        // example, fake=3 and DNS=1 become fake=3 and DNS=2, so the warning survives. hasWarning
        // is not touched here; any surviving 3 came through updateView, which already set it.
        if (detect != null) {
            if (detect.detectFake == 1 || detect.detectFake == 0) {
                detect.detectFake = 2;
            }
            if (detect.detectFishing == 1 || detect.detectFishing == 0) {
                detect.detectFishing = 2;
            }
            if (detect.detectDNS == 1 || detect.detectDNS == 0) {
                detect.detectDNS = 2;
            }
            if (detect.detectSecurity == 1 || detect.detectSecurity == 0) {
                detect.detectSecurity = 2;
            }
            if (detect.detectARP == 1 || detect.detectARP == 0) {
                detect.detectARP = 2;
            }
            if (detect.detectSSL == 1 || detect.detectSSL == 0) {
                detect.detectSSL = 2;
            }
        } else {
            // If no result has arrived yet, all six checks are set to 2 so the result screen still
            // has data.
            detect = new WifiDetect(2, 2, 2, 2, 2, 2);
        }
        scanComplete();
    }

    @Override
    public void updateView(WifiDetect result) {
        // Stored even when null, so a later scanError falls back to the all-2 result.
        detect = result;
        if (adapter != null) {
            adapter.setDetectResult(detect);
        }
        if (result != null) {
            // A single check equal to 3 is enough to switch the title bar, background and status
            // bar to the warning red.
            if (result.detectFake == 3 || result.detectFishing == 3
                    || result.detectDNS == 3
                    || result.detectSecurity == 3
                    || result.detectARP == 3
                    || result.detectSSL == 3) {
                hasWarning = true;
                if (wifiScanLayout != null) {
                    wifiScanLayout.setBackgroundResource(R.drawable.bg_wifi_scan_warning);
                }
                if (titleBar != null) {
                    titleBar.setBackgroundColor(Color.parseColor("#ff3d58"));
                }
                // The status bar color changes only when the host activity is a WifiScanActivity.
                if (getActivity() != null && getActivity() instanceof WifiScanActivity) {
                    ((WifiScanActivity) getActivity()).setStatusBarColor(Color.parseColor("#ff3d58"));
                }
            }
        }
    }

    private void showScanOver() {
        // The child fragment manager keeps the result fragment tied to this fragment's lifecycle.
        final FragmentManager fragmentManager = getChildFragmentManager();
        Fragment childFragment = fragmentManager.findFragmentByTag(OVER_FRAGMENT_TAG);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Removing any existing tagged fragment in the same transaction leaves at most one result
        // fragment in the container.
        if (childFragment != null) {
            transaction.remove(childFragment);
        }

        Fragment overFragment = WifiScanOverFragment.newInstance(detect);
        // commitAllowingStateLoss lets the commit go through even after the host state is saved,
        // which can happen because this runs from animation callbacks.
        transaction.add(R.id.ll_scan_over, overFragment, OVER_FRAGMENT_TAG).commitAllowingStateLoss();

        // The result container slides up from one screen height below to its resting place over
        // 600 ms. It becomes visible when the slide starts, and the scan layout is hidden when it
        // ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scanOverLayout, "translationY", DisplayUtils.getScreenHeight(getActivity()), 0);
        animator.setDuration(600);
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (scanOverLayout != null) {
                    scanOverLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scanLayout != null) {
                    scanLayout.setVisibility(View.GONE);
                }
            }

        });
        // If the animator fails to start, the container is moved straight to its final position.
        try {
            animator.start();
        } catch (Throwable e) {
            scanOverLayout.setTranslationY(0);
        }
    }

    /**
     * Runs only on the no-warning path. The start listener swaps the scan layout for the result
     * layout, and the end listener shows the result fragment. Both return early once the activity
     * is gone or the fragment is detached.
     */
    private void playEndAnimation() {

        if (endAnimView == null) return;
        endAnimView.cancelAnimation();
        endAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isActivityGone() || isDetached()) {
                    return;
                }

                if (wifiScanLayout != null) {
                    wifiScanLayout.setVisibility(View.GONE);
                }

                if (resultLayout != null) {
                    resultLayout.setVisibility(View.VISIBLE);
                }

                if (endAnimView != null) {
                    endAnimView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityGone() || isDetached()) {
                    return;
                }
                showScanOver();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        endAnimView.playAnimation();

        // Cancelling the previous set stops an earlier run from animating the same text view.
        if (endAnimatorSet != null) {
            endAnimatorSet.cancel();
        }
        endAnimatorSet = new AnimatorSet();
        // All six animators play together, and the start delay sequences them: the text scales and
        // fades in over the first 200 ms, then shrinks and fades out from 1000 ms to 1300 ms.
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(securityText, "scaleX", 0, 1);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(securityText, "scaleY", 0, 1);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(securityText, "alpha", 0, 1);
        alpha1.setDuration(200);
        alpha2.setDuration(200);
        alpha3.setDuration(200);
        ObjectAnimator alpha4 = ObjectAnimator.ofFloat(securityText, "scaleX", 1, 0);
        ObjectAnimator alpha5 = ObjectAnimator.ofFloat(securityText, "scaleY", 1, 0);
        ObjectAnimator alpha6 = ObjectAnimator.ofFloat(securityText, "alpha", 1, 0);
        alpha4.setDuration(300);
        alpha5.setDuration(300);
        alpha6.setDuration(300);
        alpha4.setStartDelay(1000);
        alpha5.setStartDelay(1000);
        alpha6.setStartDelay(1000);
        // The text view is made visible when the set starts, so it is never shown before the
        // animation scales it from zero.
        endAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isAdded()) {
                    return;
                }
                if (animation != null && securityText != null) {
                    securityText.setVisibility(android.view.View.VISIBLE);
                }
            }
        });
        endAnimatorSet.playTogether(alpha3, alpha1, alpha2, alpha6, alpha4, alpha5);
        endAnimatorSet.start();
    }

    private void initViews() {
        // With no root view there is nothing to bind, so the method returns without starting the
        // scan animation.
        if (rootView == null)
            return;

        titleBar = (TitleBar) rootView.findViewById(R.id.titlebar);
        scanAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_anim_view);
        wifiScanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wifi_scan);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scan_result);
        securityText = (TextView) rootView.findViewById(R.id.tv_security);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.wifi_scan_list);
        endAnimView = (LottieAnimationView) rootView.findViewById(R.id.lottie_end_view);
        scanLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scan_layout);
        scanOverLayout = (LinearLayout) rootView.findViewById(R.id.ll_scan_over);
        // The application context from ContextUtils is used here instead of the fragment's own
        // context.
        recyclerView.setLayoutManager(new LinearLayoutManager(ContextUtils.getContext()));
        adapter = new WifiAdapter(ContextUtils.getContext());
        recyclerView.setAdapter(adapter);
        // Start in the scanning state: the scan area is shown and the result container is hidden
        // until showScanOver slides it in.
        scanLayout.setVisibility(View.VISIBLE);
        scanOverLayout.setVisibility(View.GONE);
        startScanAnimation();
    }

    private void initPresenter() {
        // The detector receives this fragment in its constructor and again through setView. Its
        // results return through updateView, scanComplete and scanError.
        presenter = new WifiSecurityDetector(this);
        presenter.setView(this);
        presenter.startFakeDetection();
    }

    /**
     * The start listener shows the scan layout and hides the result layout. The end listener only
     * checks the lifecycle, so this animation triggers no further step by itself.
     */
    private void startScanAnimation() {
        if (scanAnimView == null) return;
        scanAnimView.cancelAnimation();
        scanAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isActivityGone() || isDetached()) {
                    return;
                }
                if (wifiScanLayout != null) {
                    wifiScanLayout.setVisibility(View.VISIBLE);
                }
                if (resultLayout != null) {
                    resultLayout.setVisibility(View.GONE);
                }

                if (scanAnimView != null) {
                    scanAnimView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityGone() || isDetached()) {
                    return;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scanAnimView.playAnimation();
    }

    private void hideScanAnimation() {
        if (scanFadeOutSet != null) {
            scanFadeOutSet.cancel();
        }
        // The set's 199 ms duration applies to each child animator, so the scan animation shrinks
        // and fades out in 199 ms.
        scanFadeOutSet = new AnimatorSet();
        scanFadeOutSet.setDuration(199);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(scanAnimView, "scaleX", 1, 0);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(scanAnimView, "scaleY", 1, 0);
        ObjectAnimator alpha3 = ObjectAnimator.ofFloat(scanAnimView, "alpha", 1, 0);
        scanFadeOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The next step starts only while the fragment is still added. hasWarning decides
                // whether the end animation plays first or the result fragment appears at once.
                if (!isAdded() || animation == null) {
                    return;
                }
                if (!hasWarning) {
                    playEndAnimation();
                } else {
                    showScanOver();
                }
            }
        });
        scanFadeOutSet.playTogether(alpha1, alpha2, alpha3);
        scanFadeOutSet.start();
    }

}
