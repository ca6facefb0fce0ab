package com.zenretec.cleansdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.cleansdk.R;

/**
 * Title bar with a back button and a title; both report to the title click listener. Without a
 * listener the back button finishes the activity.
 */
public class TitleBar extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;
    private OnClickListener titleClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.titlebar_back);
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                } else if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).onBackPressed();
                }
            }
        };
        backView.setOnClickListener(click);
        titleView.setOnClickListener(click);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        this.titleClickListener = listener;
    }
}
