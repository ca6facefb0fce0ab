/*
 * Lays out a fixed-height toast that shows a reward amount, an optional bonus line and an optional
 * notice. It also restarts the child CoinAnimateView whenever an amount is set. Child views are
 * found by id in onFinishInflate, which the setters rely on. Each setter hides its text and shows
 * it again when a 360 ms animator ends.
 */
package com.galdetix.goldcoin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CoinToastView extends RelativeLayout {

    /**
     * Measured height of the whole toast, from toast_height or else the coin_toast_view_height
     * resource.
     */
    private int toastHeight;

    private TextView coinView;
    private TextView bonusTimesView;
    private TextView noticeView;

    private CoinAnimateView animateView;
    private Context context;

    /**
     * Chains through the two-argument constructor to the three-argument one, so toastHeight is
     * read on every path.
     */
    public CoinToastView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CoinToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        int defCoinToastHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoinToastView);
        toastHeight = typedArray.getDimensionPixelOffset(R.styleable.CoinToastView_toast_height, defCoinToastHeight);
        typedArray.recycle();
    }

    public CoinToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any of these stays null when the inflated layout lacks that id; the bonus and notice
        // setters check for this, setGold does not.
        coinView = (TextView) findViewById(R.id.coin);
        animateView = (CoinAnimateView) findViewById(R.id.coin_animate);
        noticeView = (TextView) findViewById(R.id.notice);
        bonusTimesView = (TextView) findViewById(R.id.bonus_times);
    }

    /**
     * Returning false here lets touch events reach the children, and onTouchEvent returning false
     * leaves the toast's own events unconsumed for the parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to toastHeight whatever the parent asks, and each child is measured
        // again with toastHeight passed as its height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, toastHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, toastHeight);
        }
    }

    /**
     * Null or empty text is ignored, leaving the previous bonus text and a whole-string bold sp_13
     * span otherwise.
     */
    public void setBonusTimes(String bonusNotice) {
        if (context != null && null != bonusTimesView && !TextUtils.isEmpty(bonusNotice)) {
            Spannable SpanString = new SpannableString(bonusNotice);
            int length = SpanString.length();
            SpanString.setSpan(new TextAppearanceSpan("default-bold", 0, context.getResources().getDimensionPixelSize(R.dimen.sp_13), null, null), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bonusTimesView.setTextColor(context.getResources().getColor(R.color.bonus_times_text_color));
            bonusTimesView.setText(SpanString);
            // Alpha stays 0 until the 360 ms animator ends and its listener sets it to 1.
            bonusTimesView.setAlpha(0);
            bonusTimesView.animate()
                    .setDuration(360)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (null != bonusTimesView) {
                                bonusTimesView.setAlpha(1);
                            }
                        }
                    }).start();
        }
    }

    public void setGold(int goldNum) {
        String contentNum = String.valueOf(goldNum);
        String contentText = String.format(context.getResources().getString(R.string.gold_text_content), contentNum);
        Spannable SpanString = new SpannableString(contentText);
        int Length = SpanString.length();
        // Three size bands: first character sp_20, middle sp_18, last two sp_12; a 6-character
        // text gives index 0, indices 1 to 3, and 4 to 5. The text needs at least three
        // characters, or the middle span ends before it starts and setSpan throws.
        SpanString.setSpan(new TextAppearanceSpan(null, 0, context.getResources().getDimensionPixelSize(R.dimen.sp_20), null, null), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpanString.setSpan(new TextAppearanceSpan(null, 0, context.getResources().getDimensionPixelSize(R.dimen.sp_18), null, null), 1, Length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpanString.setSpan(new TextAppearanceSpan(null, 0, context.getResources().getDimensionPixelSize(R.dimen.sp_12), null, null), Length - 2, Length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinView.setTextColor(context.getResources().getColor(R.color.coin_text_color));
        coinView.setText(SpanString);
        coinView.setAlpha(0);
        coinView.animate()
                .setDuration(360)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        coinView.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
        // Rewinds the coin and star sequence for the new amount; the reset itself requests no
        // redraw.
        animateView.resetAnimation();
    }

    public void setNotice(String toastNotice) {
        // Null is skipped but an empty string is set, clearing the notice; no text colour is
        // applied here.
        if (null != noticeView && null != toastNotice){
            noticeView.setText(toastNotice);
            noticeView.setAlpha(0);
            noticeView.animate()
                    .setDuration(360)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            noticeView.setAlpha(1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }
    }
}
