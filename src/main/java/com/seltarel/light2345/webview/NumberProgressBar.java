package com.seltarel.light2345.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled to progress/1000 of its width, in one colour or a left-to-right gradient.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int[] colors = {0xFF2D8CF0, 0xFF2D8CF0};

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setGradientDrawable(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() * progress / (float) MAX;
        if (right <= 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }
}
