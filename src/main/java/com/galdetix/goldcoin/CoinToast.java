/*
 * Shows a short-lived coin-reward view over the current activity's content frame, then fades it
 * out or shrinks it toward an anchor view before removing it. Every public entry point ends in
 * showInternal, which builds one instance and sends a show message to that instance's main-looper
 * handler. handleMessage adds the view and schedules a hide message after the display delay.
 * hideToast starts an animation whose end calls removeToast, and removeToast posts the detach step
 * to the same handler. The static showing flag is shared by all instances and blocks new requests
 * while it is set; each show or hide first checks, through a weak reference, that the activity is
 * still alive.
 */
package com.galdetix.goldcoin;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import java.lang.ref.WeakReference;

public class CoinToast
{
    /**
     * Sentinel for anchorX and anchorY; they keep this value when no anchor view is given, and
     * hideToast tests anchorY against it to pick the plain fade.
     */
    private static final int NO_POSITION = -10001;
    /**
     * Length of the hide animation in milliseconds, passed to the view animator.
     */
    private static final int ANIMATION_DURATION = 400;
    private static final int WHAT_SHOW = 1;
    private static final int WHAT_HIDE = 0;
    /**
     * Delay in milliseconds between adding the view and sending the hide message.
     */
    private static final long DISPLAY_DURATION = 2360L;
    
    /**
     * Weak reference so a pending toast does not keep the activity alive; a cleared reference
     * counts as a gone activity.
     */
    private WeakReference<Activity> activityRef;
    private int toastWidth;
    private int toastHeight;
    private int bottomMargin;
    // 红包动画中是否显示公告
    private String notice = null;
    private float anchorX = NO_POSITION;
    private float anchorY = NO_POSITION;
    /**
     * Bound to the main looper, so show, hide and removal all run on the UI thread whatever thread
     * called the static show methods.
     */
    private MessageHandler handler = new MessageHandler(Looper.getMainLooper());
    private String bonusTimes;
    /**
     * Static, so one visible toast blocks every new instance; it is set when the show message is
     * handled and cleared by removeToast or by showToast when the activity is gone.
     */
    private static boolean showing = false;
    private CoinToastView toastView;
    private FrameLayout container;
    private LayoutParams layoutParams;
    /**
     * Half of the anchor's size; hideToast adds these to the anchor's window position to aim at
     * its centre rather than its top-left corner.
     */
    private int halfWidth;
    private int halfHeight;
    
    /**
     * Turns queued messages into UI work: WHAT_SHOW carries the coin amount in arg1, and WHAT_HIDE
     * starts the exit animation.
     */
    private class MessageHandler extends Handler
    {
        
        public MessageHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case WHAT_SHOW:
                    showing = true;
                    showToast(msg.arg1);
                    break;
                case WHAT_HIDE:
                    hideToast();
                    break;
            }
        }
    }
    
    /**
     * Sizes and layout are fixed here: a non-empty bonusTimes wins over notice, and any non-null
     * notice, even an empty one, selects the notice layout with its own width and height. The
     * anchor's size and position are read now, so an anchor that is not yet laid out gives zeros.
     */
    private CoinToast(Activity activity, View anchorView, String notice, String bonusTimes)
    {
        this.activityRef = new WeakReference<>(activity);
        this.toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width);
        this.toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        this.bottomMargin = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_bottom);
        this.notice = notice;
        this.bonusTimes = bonusTimes;
        int layoutId = R.layout.coin_toast_view;
        if(!TextUtils.isEmpty(bonusTimes))
        {
            layoutId = R.layout.coin_toast_view_multi_bonus;
        } else if(notice != null)
        {
            layoutId = R.layout.coin_toast_view_with_notice;
            this.toastWidth = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_width_with_notice);
            this.toastHeight = activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height_with_notice);
        }
        // Inflated with no parent, so the width and gravity come only from layoutParams when the
        // view is added in showToast.
        toastView = (CoinToastView)LayoutInflater.from(activity.getApplicationContext()).inflate(layoutId, null);
        container = (FrameLayout)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Height matches the parent and the view is centred horizontally; its vertical place is
        // set later with setY.
        layoutParams = new LayoutParams(toastWidth, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        if(anchorView != null)
        {
            halfWidth = anchorView.getWidth() / 2;
            halfHeight = anchorView.getHeight() / 2;
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            anchorX = location[0];
            anchorY = location[1];
        }
    }
    
    /**
     * Activity.isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    private boolean isActivityGone()
    {
        if(activityRef == null)
        {
            return true;
        }
        Activity mActivity = activityRef.get();
        if(Build.VERSION.SDK_INT >= 17)
        {
            return mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing();
        } else
        {
            return mActivity == null || mActivity.isFinishing();
        }
    }
    
    /**
     * Posted to the handler, so removal runs after the current callback, such as an animation-end
     * listener, returns. Nulling the view and container makes a second queued removal return
     * early. Clearing the handler's messages also drops a hide that is still pending.
     */
    private void removeToast()
    {
        if(handler == null)
        {
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if(toastView == null || container == null)
                {
                    return;
                }
                toastView.setVisibility(View.GONE);
                container.removeView(toastView);
                container = null;
                toastView = null;
                showing = false;
                handler.removeCallbacksAndMessages(null);
            }
        });
    }
    
    /**
     * Non-null notice with no bonus text, so the notice layout is used and the toast only fades.
     */
    public static void showWithNotice(Activity activity, int coin, String notice)
    {
        showInternal(activity, null, coin, notice, null);
    }
    
    private void showToast(int coin)
    {
        // If the activity is gone, the toast is never added, no hide is scheduled, and showing
        // is cleared again.
        if(isActivityGone())
        {
            showing = false;
            return;
        }
        // Bring to front so the toast draws above the content frame's other children.
        toastView.bringToFront();
        toastView.setVisibility(View.VISIBLE);
        toastView.setAlpha(1);
        // Places the toast's bottom edge bottomMargin above the container's bottom: with container
        // height 1920, margin 200 and toast height 300, Y is 1420.
        toastView.setY(container.getHeight() - bottomMargin - toastHeight);
        toastView.setScaleX(1);
        toastView.setScaleY(1);
        toastView.setGold(coin);
        toastView.setNotice(notice);
        toastView.setBonusTimes(bonusTimes);
        // Added only after position, scale, alpha and content are set, so the first frame already
        // shows the finished state.
        container.addView(toastView, layoutParams);
        // Starts the display timer; removeToast cancels it if the toast is removed earlier.
        handler.sendEmptyMessageDelayed(WHAT_HIDE, DISPLAY_DURATION);
    }
    
    /**
     * If the activity has gone, the view is removed without animating.
     */
    private void hideToast()
    {
        if(isActivityGone())
        {
            removeToast();
            return;
        }
        if(anchorY != NO_POSITION)
        {
            // shrink and fly towards the centre of the anchor view
            int[] location = new int[2];
            toastView.getLocationInWindow(location);
            // Scaling to 0.2 about the default centre pivot moves the visible top-left corner in
            // by 0.4 of the size. Subtracting 0.4 of the size cancels that shift, adding half the
            // anchor size aims at the anchor's centre, and subtracting 0.1 of the size centres the
            // shrunk box. Horizontally, with toastWidth 500, view x 290, anchorX 100 and halfWidth
            // 40: dx is 100−290−200+40−50 = −400, and the shrunk box spans 90 to 190, centred on
            // 140. The vertical term has the same form using toastHeight.
            toastView.animate()
                    .translationYBy(anchorY - location[1] - toastHeight * 0.4f + halfHeight - toastHeight * 0.1f)
                    .translationXBy(anchorX - location[0] - toastWidth * 0.4f + halfWidth - toastWidth * 0.1f)
                    .scaleX(0.2f)
                    .scaleY(0.2f)
                    .alpha(0)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Removal waits for the animation to end, so the toast stays attached
                            // until it is fully shrunk and transparent.
                            removeToast();
                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                            
                        }
                    })
                    .start();
        } else
        {
            // Without an anchor, the toast fades in place before it is removed.
            toastView.animate()
                    .alpha(0)
                    .setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            removeToast();
                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }
                    })
                    .start();
        }
    }
    
    /**
     * No anchor, notice or bonus: the base layout, followed by a plain fade.
     */
    public static void show(Activity activity, int gold)
    {
        showAt(activity, null, gold);
    }
    
    /**
     * Bonus layout with no anchor, so the toast fades in place.
     */
    public static void showWithBonus(Activity activity, int gold, String bonusTimes)
    {
        showInternal(activity, null, gold, null, bonusTimes);
    }
    
    public static void showAt(Activity activity, View anchorView, int gold)
    {
        showInternal(activity, anchorView, gold, null, null);
    }

    /**
     * The string is passed as bonusTimes with a null notice, so a non-empty value selects the
     * multi-bonus layout and the toast flies toward the anchor.
     */
    public static void showAtWithNotice(Activity activity, View anchorView, int gold, String bonusTimes) {
        showInternal(activity, anchorView, gold, null, bonusTimes);
    }
    
    /**
     * A null activity is ignored. showing only becomes true when the handler processes the show
     * message, not at this point. The coin amount travels in the message's arg1.
     */
    public static void showInternal(Activity activity, View anchorView, int gold, String notice, String bonusTimes)
    {
        if(!showing && activity != null)
        {
            CoinToast toast = new CoinToast(activity, anchorView, notice, bonusTimes);
            Message msg = Message.obtain();
            msg.what = WHAT_SHOW;
            msg.arg1 = gold;
            toast.handler.sendMessage(msg);
        }
    }
}
