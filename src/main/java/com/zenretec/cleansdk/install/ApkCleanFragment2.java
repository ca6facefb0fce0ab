/*
 * Runs the animated APK cleaning screen as the view half of a presenter pair. renderAnimData fills
 * the header, list and button and schedules the first step; each handler step fades out the top
 * list row and then asks the presenter to clean it, while renderNewData and startNextCleanAnim let
 * the presenter refresh the list and request the next step. After that the header shrinks
 * (startCleanOverAnim), a done icon and summary fade in (startResultAnim), and a result fragment
 * slides up (startListAnim). Each stage hands control back through readyToShowResult or
 * readyToShowInfoStream, so the presenter decides when the next stage starts.
 */
package com.zenretec.cleansdk.install;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.DensityUtils;
import com.melrevik.libclean.utils.DeviceInfo2;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.utils.SizeFormatter;
import com.zenretec.cleansdk.OnFragmentInteractionListener;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.animation.AnimationCallback;
import com.zenretec.cleansdk.animation.PropertyAnimationUtils;
import com.zenretec.cleansdk.base.BaseFragment;
import com.zenretec.cleansdk.install.presenter.ApkCleanPresenter;
import com.zenretec.cleansdk.install.presenter.IApkCleanPresenter;
import com.zenretec.cleansdk.install.view.IApkCleanView;
import com.zenretec.cleansdk.over.ApkCleanOverFragment;
import com.zenretec.cleansdk.util.StatusBarUtils2;
import com.zenretec.cleansdk.widget.CapsuleButton;
import com.zenretec.cleansdk.widget.RecyclerViewPlus;
import com.zenretec.cleansdk.widget.SGTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ApkCleanFragment2 extends BaseFragment implements View.OnClickListener, IApkCleanView {

    private CapsuleButton stopCleanButton;
    private RecyclerViewPlus recommendList;
    private LinearLayout infoStreamLayout;

    private SGTextView sizeText;
    private SGTextView unitText;
    private TextView scanProgressText;

    private IApkCleanPresenter presenter;
    private ApkItemAdapter adapter;
    private OnFragmentInteractionListener listener;
    private ApkCleanHandler handler;
    /**
     * Pixel distance the info stream starts below its resting place; set to the screen height when
     * the header finishes shrinking and used as the start value of the slide in startListAnim.
     */
    private int listOffset;
    /**
     * Size given to startResultAnim, kept so startListAnim can pass it on to the result fragment.
     */
    private long resultSize;

    private View cleanResultView;
    private TextView titleText;
    private View bottomContainer;

    /**
     * One tag for the child result fragment, so a previous instance can be found and removed
     * before a new one is added.
     */
    private static final String LIST_FRAGMENT_TAG = "ApkCleanInfoStreamListFragment";
    /**
     * Used both as the wait before the first clean step and as the retry interval while the
     * fragment is hidden or detached.
     */
    private static final long DELAY_MILLIS = 200;
    private static final int MSG_CLEAN_ITEM = 17;

    public static ApkCleanFragment2 newInstance() {
        return new ApkCleanFragment2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host without the callback is caught at once rather than when
        // the back button is pressed.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        } else {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    public void onClick(View view) {
        int viewId = view.getId();
        // The back icon and the title text both act as back.
        if (viewId == R.id.ib_top_back || viewId == R.id.tv_title) {
            OnFragmentInteractionListener listener = this.listener;
            if (listener != null) {
                listener.onBackButtonPressed();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Presenter and handler are created once per fragment instance, before any view exists.
        presenter = new ApkCleanPresenter(this);
        this.presenter.onCreate();
        handler = new ApkCleanHandler(this);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View fragmentView = layoutInflater.inflate(R.layout.fragment_apk_clean2, viewGroup, false);

        setupTitleBar(fragmentView);

        this.cleanResultView = fragmentView.findViewById(R.id.clean_result);
        this.sizeText = (SGTextView) this.cleanResultView.findViewById(R.id.tv_size);
        this.unitText = (SGTextView) this.cleanResultView.findViewById(R.id.tv_unit);

        this.scanProgressText = (TextView) this.cleanResultView.findViewById(R.id.tv_scan_progress);
        this.scanProgressText.setGravity(Gravity.CENTER);
        this.scanProgressText.setText(super.getString(R.string.scan_result_tips));

        this.stopCleanButton = (CapsuleButton) fragmentView.findViewById(R.id.btn_stop_clean);
        this.stopCleanButton.setStyle(102);

        this.recommendList = (RecyclerViewPlus) fragmentView.findViewById(R.id.rv_recommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        this.recommendList.setLayoutManager(linearLayoutManager);

        bottomContainer = fragmentView.findViewById(R.id.bottom_container);
        // Called after the list, button and bottom container are bound, because presenter calls
        // such as renderAnimData write to them.
        this.presenter.onCreateView();

        infoStreamLayout = (LinearLayout) fragmentView.findViewById(R.id.ll_infostream);

        // Starts the header at 150 dp with the number row hidden; refreshHeader makes that row
        // visible again.
        resetResultHeight();

        return fragmentView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Drops pending clean steps and retries, so none runs after destroy; this is also what
        // ends the retry loop in the handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void onDetach() {
        super.onDetach();
    }

    public void refreshHeader(long j) {
        // Element 0 goes to the size text and element 1 to the unit text.
        String[] sizeParts = SizeFormatter.splitSize(j);
        this.sizeText.setText(sizeParts[0]);
        this.unitText.setText(sizeParts[1]);
        View numberView = this.cleanResultView.findViewById(R.id.ll_number);
        if (numberView != null) {
            numberView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter on each call, and labels the button with the formatted total; the
     * first clean step runs after the 200 ms delay.
     */
    public void renderAnimData(@NonNull List<Object> list, long j) {
        this.refreshHeader(j);
        this.adapter = new ApkItemAdapter(super.getActivity());
        this.adapter.setItems(list);
        this.recommendList.setAdapter(this.adapter);

        String btn = super.getString(R.string.clean_all_apk_files, StorageUtils.formatSize(j));
        this.stopCleanButton.setText(btn);

        handler.sendEmptyMessageDelayed(MSG_CLEAN_ITEM, DELAY_MILLIS);
    }

    public void renderNewData(@NonNull List<Object> list) {
        // Relies on renderAnimData having run first, since the adapter is created there.
        this.adapter.setItems(list);
    }

    public void startCleanOverAnim() {
        this.scanProgressText.setVisibility(View.INVISIBLE);
        this.bottomContainer.setVisibility(View.GONE);
        final View view = this.cleanResultView.findViewById(R.id.ll_number);
        // The number row fades out over 200 ms while the header height animates over 400 ms; both
        // start together through the set below.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        ofFloat.setDuration(200);
        int startHeight = DensityUtils.dpToPx(150.0f);
        // Target height for the header, 24.4% of the screen width: on a 1080 px wide screen 1080 ×
        // 0.244 = 263.52, cast to 263 px.
        int screenWidth = (int) (DeviceInfo2.getScreenWidth() * 0.244f);

        Animator createHeightAnimator = PropertyAnimationUtils.createHeightAnimator(this.cleanResultView, startHeight, screenWidth);
        createHeightAnimator.setDuration(400);

        createHeightAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                // The animation can finish after the fragment is removed, so nothing is touched
                // unless it is still added.
                if (!ApkCleanFragment2.super.isAdded()) {
                    return;
                }
                ApkCleanFragment2.this.scanProgressText.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                ApkCleanFragment2.this.presenter.readyToShowResult();
                // The list is parked one screen height down, and the same offset is where
                // startListAnim begins its slide.
                ApkCleanFragment2.this.listOffset = DensityUtils.getScreenHeight();
                ApkCleanFragment2.this.recommendList.setTranslationY(ApkCleanFragment2.this.listOffset);
            }

            public void onAnimationStart(Animator animator) {
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, createHeightAnimator);
        animatorSet.start();
    }

    /**
     * Removes any earlier result fragment and adds a new one in the same transaction, then slides
     * the info stream layout from listOffset to 0 over 600 ms, the same length passed to the new
     * fragment.
     */
    public void startListAnim() {
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        Fragment findFragmentByTag = childFragmentManager.findFragmentByTag(LIST_FRAGMENT_TAG);
        if (findFragmentByTag != null) {
            beginTransaction.remove(findFragmentByTag);
        }
        final ApkCleanOverFragment instance = ApkCleanOverFragment.newInstance(this.resultSize, 600);
        beginTransaction.add(R.id.ll_infostream, instance, LIST_FRAGMENT_TAG).commitAllowingStateLoss();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.infoStreamLayout, "translationY", (float) this.listOffset, 0.0f);
        ofFloat.setDuration(600);
        ofFloat.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if (!ApkCleanFragment2.this.isAdded()) {
                    return;
                }
                // Once the slide ends the head is shown and the layout is pinned to fill the space
                // below the title bar (-1 is MATCH_PARENT for both width and height).
                instance.showHead();

                ViewGroup.LayoutParams layoutParams;

                RelativeLayout.LayoutParams layoutParams2 =
                        new RelativeLayout.LayoutParams(-1, -1);
                layoutParams2.addRule(RelativeLayout.BELOW, R.id.ll_title);
                layoutParams = layoutParams2;
                infoStreamLayout.setLayoutParams(layoutParams);
            }

            public void onAnimationStart(Animator animator) {
                if (!ApkCleanFragment2.this.isAdded()) {
                    return;
                }
                // The head stays hidden during the slide and the container becomes visible only as
                // the slide starts.
                instance.hideHead();
                ApkCleanFragment2.this.infoStreamLayout.setVisibility(View.VISIBLE);
            }
        });
        try {
            ofFloat.start();
        } catch (Exception e) {
            // If the animation cannot start, the layout jumps straight to its resting position.
            this.infoStreamLayout.setTranslationY(0.0f);
        }
    }

    public void startNextCleanAnim() {
        // No delay here, unlike the first step scheduled by renderAnimData.
        this.handler.sendEmptyMessage(MSG_CLEAN_ITEM);
    }

    public void startResultAnim(long j) {
        FragmentActivity activity = super.getActivity();
        if (activity == null) {
            return;
        }
        // Saved for startListAnim, which hands it to the result fragment.
        this.resultSize = j;

        View inflate = LayoutInflater.from(activity).inflate(R.layout.common_clean_over_result,
                (ViewGroup) this.cleanResultView, false);
        ImageView doneImage = (ImageView) inflate.findViewById(R.id.iv_done);
        TextView descText = (TextView) inflate.findViewById(R.id.tv_clean_desc);
        inflate.findViewById(R.id.fl_corner_decorate).setVisibility(View.INVISIBLE);
        // Zero or a negative size shows the "no APK" text; otherwise the number and unit are
        // joined, so a split of "12" and "MB" gives "12MB", inserted into an HTML-formatted
        // string.
        if (j <= 0) {
            descText.setText(getString(R.string.no_apk));
        } else {
            String[] sizeParts = SizeFormatter.splitSize(j);
            descText.setText(Html.fromHtml(getString(R.string.apk_clean_result_desc,
                    sizeParts[0] + sizeParts[1])));
        }

        ((ViewGroup) this.cleanResultView).addView(inflate, 0);
        titleText.setText(R.string.find_wonderland);

        // First flip: the icon scales 0 → 1 → 0 horizontally showing the reverse image, then the
        // second flip grows it to full width with the normal image.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(doneImage, "scaleX", 0.0f, 1.0f, 0.0f);
        ofFloat.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                doneImage.setImageResource(R.drawable.clean_finish_icon_reverse);
            }
        });

        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(doneImage, "scaleX", 0.0f, 1.0f);
        ofFloat2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                doneImage.setImageResource(R.drawable.clean_finish_icon);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(ofFloat, ofFloat2);

        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(inflate, "alpha", 0.0f, 1.0f);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(animatorSet, ofFloat3);
        // AnimatorSet.setDuration gives each child animation 600 ms, so the two flips take 1200 ms
        // in sequence while the fade lasts 600 ms; the end listener fires once all of them finish.
        animatorSet2.setDuration(600);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                if (ApkCleanFragment2.this.isAdded()) {
                    ApkCleanFragment2.this.presenter.readyToShowInfoStream();
                }
            }
        });
        animatorSet2.start();
    }

    /**
     * Fades the first row leftward and asks the presenter to clean that item when the fade ends.
     */
    private void playCleanItemAnim() {
        if (!super.isAdded()) {
            return;
        }
        // Only the first attached row is animated.
        View childAt = this.recommendList.getChildAt(0);
        Animation loadAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.leftward_fade_out);
        loadAnimation.setAnimationListener(new AnimationCallback() {
            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.onCleanItem();
            }
        });
        if (childAt != null) {
            childAt.startAnimation(loadAnimation);
        } else {
            // With no row to animate the item is cleaned at once, so the chain of steps does not
            // stall on an empty list.
            presenter.onCleanItem();
        }
    }

    private void resetResultHeight() {
        View view = this.cleanResultView;
        if (view != null && view.getLayoutParams() != null) {
            // The height is set on the layout params directly; this is called from onCreateView
            // before the view is attached, so it takes effect at the first layout.
            this.cleanResultView.getLayoutParams().height = DensityUtils.dpToPx(150.0f);
            View findViewById = this.cleanResultView.findViewById(R.id.ll_number);
            if (findViewById != null) {
                findViewById.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupTitleBar(View view) {
        if (view == null) {
            return;
        }
        view.findViewById(R.id.right_container).setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(R.string.apk_manager);

        view.findViewById(R.id.ib_top_back).setOnClickListener(this);
        titleText.setOnClickListener(this);

        // The activity makes the status bar transparent from KitKat on, so the mask view is sized
        // to the status bar height to fill the strip under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
            View maskView = view.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            params.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(params);
        }
    }

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment in memory; it runs on the looper of the thread that creates it in onCreate.
     */
    private static class ApkCleanHandler extends Handler {
        WeakReference<ApkCleanFragment2> fragmentRef;

        private ApkCleanHandler(ApkCleanFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            ApkCleanFragment2 fragment = fragmentRef.get();
            // The fragment has been collected; the message is dropped and nothing is rescheduled.
            if (fragment == null) {
                return;
            }
            super.handleMessage(message);
            // The retry reposts MSG_CLEAN_ITEM whatever the incoming message was, and keeps doing
            // so every 200 ms until the fragment is shown again or onDestroy clears the queue.
            if (!fragment.isAdded() || fragment.isHidden()) {
                // Try again later while the fragment is not visible
                super.sendEmptyMessageDelayed(MSG_CLEAN_ITEM, DELAY_MILLIS);
            } else if (message.what == MSG_CLEAN_ITEM) {
                fragment.playCleanItemAnim();
            }
        }
    }
}
