package com.seltarel.light2345.webview.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The news page's error cover: a tap on it reloads the page (the host sets the click listener).
 */
public class ErrorPageView extends LinearLayout {

    public ErrorPageView(Context context) {
        this(context, null);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getChildCount() == 0) {
            TextView tips = new TextView(context);
            tips.setText("网络异常，点击重试");
            addView(tips);
        }
    }
}
