package com.telnelor.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress with a tip below it.
 */
public class UILoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView tipView;

    public UILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        addView(progressBar);
        addView(tipView);
    }

    /**
     * Tints the spinner; the first colour is used.
     */
    public void setLoadingColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setLoadingTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(tip == null ? GONE : VISIBLE);
    }

    public void setLoadingText(String text, int color) {
        setLoadingTip(text);
        tipView.setTextColor(color);
    }
}
