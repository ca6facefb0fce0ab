package com.galdetix.gamezonesdk.game.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带白色描边的文字（系列游戏标题）
 */
public class StrokeTextView extends TextView {
    private static final float STROKE_WIDTH_DP = 2f;

    public StrokeTextView(Context context) {
        super(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStroke();
    }

    private void initStroke() {
        setShadowLayer(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density, 0, 0, Color.WHITE);
    }
}
