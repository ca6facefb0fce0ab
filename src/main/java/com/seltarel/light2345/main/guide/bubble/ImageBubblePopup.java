/*
 * Shows an image bubble inside a full-screen transparent container that bounces up and down, then
 * fades out and removes itself after a delay. The static show method finds the activity's content
 * view and builds the popup. It stores the image, layout params and delay through configure, wraps
 * the popup in a BubbleGuidePopup and adds it to the PopupViewManager at priority 2000. Because
 * showOnAttach is true, onShow runs showContent, which attaches the container, starts the bounce
 * and starts the dismiss timer. The timer, a click and dismissIfShowing all reach
 * dismissImmediately through fadeOutAndDismiss.
 */
package com.seltarel.light2345.main.guide.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import popup.manager.core.PopupViewManager;
import popup.manager.core.PopupView;
import popup.manager.core.base.view.BubbleGuidePopup;

/**
 * 图片气泡
 */

public class ImageBubblePopup extends BubblePopupBase {

    /**
     * Passing this as the delay keeps the bubble until it is clicked or dismissed. Zero or any
     * other negative delay falls back to DEFAULT_DELAY_MILLIS.
     */
    public static final long NO_AUTO_DISMISS = -1L;
    public static final long DEFAULT_DELAY_MILLIS = 3000L;
    /**
     * Stops showContent from attaching a second container and tells dismissIfShowing whether there
     * is anything to fade. Cleared by dismissImmediately.
     */
    private boolean shown;
    private FrameLayout.LayoutParams layoutParams;
    private long durationMillis;
    private Disposable timerDisposable;
    private OnToastListener clickListener;

    private ObjectAnimator bounceAnimator;
    private View bubbleView;
    private int imageResId;

    public ImageBubblePopup(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);

        showOnAttach=true;
    }
    /**
     * Final teardown shared by the timer, click and fade paths. It stops the bounce, tells the
     * popup listener, detaches the container and disposes the timer.
     */
    private void dismissImmediately(){
        final ObjectAnimator animator = bounceAnimator;
        if(animator!=null && animator.isRunning()){
            animator.cancel();
        }

        OnPopViewListener listener = this.popViewListener;
        if (listener != null ) {
            listener.onPopViewDismiss(popView);
        }
        if (parentView != null && contentView != null) {
            parentView.removeView(contentView);
        }
        if(timerDisposable!=null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
        shown = false;
    }

    @Override
    protected void showContent() {
        // A repeated show while the bubble is up does nothing, so a second container is not added.
        if (shown) {
            return;
        }
        super.showContent();
        shown = true;
        // Any earlier timer is disposed before it is replaced, so a stale timer cannot fade out
        // the new bubble.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }

        startBounce(bubbleView);

        if (durationMillis == NO_AUTO_DISMISS) {
            return;
        }

        // Example: durationMillis 5000 gives a 5 s timer, while 0 or -2 gives 3000 ms.
        long showTime = durationMillis > 0L ? durationMillis : DEFAULT_DELAY_MILLIS;
        // The timer waits on the io scheduler and delivers on the main thread, where the fade and
        // view removal must happen. An error also dismisses the bubble, so it is never left up.
        timerDisposable = Observable
                .timer(showTime, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers
                        .io())
                .observeOn(AndroidSchedulers
                        .mainThread())
                .subscribe(
                        (Consumer<Long>) aLong -> {
                            fadeOutAndDismiss(bubbleView);
                        },
                        (Consumer<Throwable>) throwable -> {
                            fadeOutAndDismiss(bubbleView);
                        });
    }

    /**
     * Returns true when a fade-out was started, and false when no bubble was shown.
     */
    public boolean dismissIfShowing() {
        if (shown) {
            fadeOutAndDismiss(bubbleView);
            return true;
        }
        return false;
    }

    @Override
    public void addViewToParent() {
        // The container fills a FrameLayout parent, so taps outside the image also reach the click
        // handler. Any other parent type gets nothing added.
        if (parentView instanceof FrameLayout && contentView!=null) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(contentView, contentParams);
        }
    }

    /**
     * Shared by the image and its container. It notifies the caller's listener first, then fades
     * out only if the activity is still usable.
     */
    private DebouncedClickListener clickHandler=new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (clickListener != null) {
                clickListener.onClick();
            }
            if(!AppContextHolder.isContextSafe(activity)){
                return;
            }
            fadeOutAndDismiss(bubbleView);
        }
    };

    @Override
    public View createContentView() {
        // The caller's layoutParams position bubbleView inside the full-screen container. Without
        // them the bubble is never added and no image is set, although it still gets the click
        // handler.
        final FrameLayout container = new FrameLayout(activity);
        bubbleView = View.inflate(activity, R.layout.main_guide_bubble, null);
        ImageView bubbleImage = bubbleView.findViewById(R.id.bubbleImage);
        if (layoutParams != null) {
            container.addView(bubbleView, layoutParams);
            bubbleImage.setImageResource(imageResId);
        }

        bubbleView.setOnClickListener(clickHandler);
        container.setOnClickListener(clickHandler);

        return container;
    }



    /**
     * Uses a 3000 ms delay and no click listener, and discards the created popup.
     */
    public static void show(Activity activity, PopupViewManager popManager, int imageId, FrameLayout.LayoutParams params) {
        show(activity, popManager, imageId, params, 3000L, null);
    }

    public static ImageBubblePopup show(Activity activity, PopupViewManager popManager, int imageId, FrameLayout.LayoutParams params, long delayMillis, OnToastListener listener) {
        if (activity == null || popManager == null) {
            return null;
        }
        // The activity's android.R.id.content view hosts the bubble. If it is not a ViewGroup,
        // nothing is queued and null is returned.
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (!(contentView instanceof ViewGroup)) {
            return null;
        }
        final ImageBubblePopup imageBubblePopup = new ImageBubblePopup(activity, (ViewGroup) contentView);
        imageBubblePopup.configure(imageId, params, delayMillis);
        if (listener != null) {
            imageBubblePopup.setClickListener(listener);
        }
        final int priority = 2000;
        final BubbleGuidePopup bubbleGuidePopup = new BubbleGuidePopup(activity, imageBubblePopup);

        popManager.addPopup(new PopupView.PopupViewBuilder()
                .setCondition(bubbleGuidePopup)
                .setPriority(priority)
                .build());
        return imageBubblePopup;
    }

    private void startBounce(View v) {
        if(v==null){
            return;
        }
        // Moves from the current offset down 8 dp and back over 600 ms, restarting until
        // dismissImmediately cancels it.
        float originalYTranslation = v.getTranslationY();
        bounceAnimator = ObjectAnimator.ofFloat(v, "TranslationY", originalYTranslation,
                originalYTranslation + DisplayUtils.dpToPx(v.getContext(),8), originalYTranslation);
        bounceAnimator.setDuration(600);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ValueAnimator.RESTART);
        bounceAnimator.start();
    }

    /**
     * Call this before the bubble is shown, because createContentView and showContent read these
     * fields.
     */
    public void configure(int imageId, FrameLayout.LayoutParams params, long delayMillis) {
        layoutParams = params;
        durationMillis = delayMillis;
        imageResId = imageId;
    }

    public void setClickListener(OnToastListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A missing or detached view skips the 200 ms alpha fade and is torn down at once.
     */
    private void fadeOutAndDismiss(View view) {
        if (view == null || !view.isAttachedToWindow()) {
            dismissImmediately();
            return;
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", view.getAlpha(), 0f);

        // 当动画结束的时候再把container移除
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissImmediately();
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void reportEvent(String event) {

    }
}
