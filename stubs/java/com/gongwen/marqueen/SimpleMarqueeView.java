// Stand-in for com.gongwen:marquee's SimpleMarqueeView (not served): text item views shown in turn on a timer.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

public class SimpleMarqueeView extends ViewAnimator {

    private static final int FLIP_INTERVAL = 3000;
    private boolean flipping;
    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (flipping) {
                showNext();
                postDelayed(this, FLIP_INTERVAL);
            }
        }
    };

    private Integer textColor;
    private Float textSize;
    private int textGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFlipping() {
        stopFlipping();
        flipping = true;
        postDelayed(flipTask, FLIP_INTERVAL);
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flipTask);
    }

    public boolean isFlipping() {
        return flipping;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlipping();
        super.onDetachedFromWindow();
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        stopFlipping();
        removeAllViews();
        for (View view : factory.getMarqueeViews()) {
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        applyTextStyle();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyTextStyle();
    }

    public void setTextSize(float size) {
        textSize = size;
        applyTextStyle();
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
        applyTextStyle();
    }

    private void applyTextStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                if (textColor != null) {
                    text.setTextColor(textColor);
                }
                if (textSize != null) {
                    text.setTextSize(textSize);
                }
                text.setGravity(textGravity);
            }
        }
    }
}
