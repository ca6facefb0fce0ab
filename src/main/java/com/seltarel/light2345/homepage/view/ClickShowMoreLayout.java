package com.seltarel.light2345.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 动态正文：超过COLLAPSED_LINES行时折叠，点击"全文"展开，点击"收起"折叠
 */
public class ClickShowMoreLayout extends LinearLayout {

    private static final int COLLAPSED_LINES = 6;

    private final TextView contentView;
    private final TextView moreView;
    private boolean expanded;

    public ClickShowMoreLayout(Context context) {
        this(context, null);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        moreView = new TextView(context);
        moreView.setVisibility(GONE);
        moreView.setOnClickListener(v -> {
            expanded = !expanded;
            showState();
        });
        addView(contentView);
        addView(moreView);
    }

    public void setText(CharSequence text) {
        expanded = false;
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        contentView.post(() -> {
            moreView.setVisibility(contentView.getLineCount() > COLLAPSED_LINES ? View.VISIBLE : View.GONE);
            showState();
        });
    }

    private void showState() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        moreView.setText(expanded ? "收起" : "全文");
    }
}
