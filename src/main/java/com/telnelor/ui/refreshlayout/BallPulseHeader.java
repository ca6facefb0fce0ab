package com.telnelor.ui.refreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Refresh header of three balls: drawn in the normal colour while pulled, pulsing in the animating
 * colour while refreshing, and replaced by the success text when the refresh finishes.
 */
public class BallPulseHeader extends FrameLayout implements RefreshHeader {
    private static final int HEIGHT_DP = 60;
    private static final int SUCCESS_SHOW_MS = 800;

    private final BallPulseView ballView;
    private final TextView successView;
    private String successText;

    public BallPulseHeader(Context context) {
        super(context);
        int height = dp(HEIGHT_DP);
        setMinimumHeight(height);
        ballView = new BallPulseView(context);
        addView(ballView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        successView = new TextView(context);
        successView.setGravity(Gravity.CENTER);
        successView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        successView.setVisibility(GONE);
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setNormalColor(int color) {
        ballView.normalColor = color;
        ballView.invalidate();
    }

    public void setAnimatingColor(int color) {
        ballView.animatingColor = color;
        ballView.invalidate();
    }

    /** The text shown once a refresh finishes, and its colour. */
    public void setRefreshSuccessText(String text, int color) {
        successText = text;
        successView.setText(text);
        successView.setTextColor(color);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(int offset, int height) {
        if (offset == 0) {
            ballView.setAnimating(false);
            ballView.setVisibility(VISIBLE);
            successView.setVisibility(GONE);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height) {
        successView.setVisibility(GONE);
        ballView.setVisibility(VISIBLE);
        ballView.setAnimating(true);
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        ballView.setAnimating(false);
        if (success && !TextUtils.isEmpty(successText)) {
            ballView.setVisibility(INVISIBLE);
            successView.setVisibility(VISIBLE);
            return SUCCESS_SHOW_MS;
        }
        return 0;
    }

    /** Three balls side by side; while animating each one's size pulses a third of a beat apart. */
    static class BallPulseView extends View {
        private static final long BEAT_MS = 750;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int normalColor = Color.LTGRAY;
        int animatingColor = Color.GRAY;
        boolean animating;
        private long startTime;

        BallPulseView(Context context) {
            super(context);
        }

        void setAnimating(boolean animating) {
            this.animating = animating;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = Math.min(getWidth() / 12f, getHeight() / 8f);
            float gap = radius * 3;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(animating ? animatingColor : normalColor);
            long elapsed = SystemClock.uptimeMillis() - startTime;
            for (int i = 0; i < 3; i++) {
                float scale = 1f;
                if (animating) {
                    double phase = ((elapsed + i * BEAT_MS / 3) % BEAT_MS) / (double) BEAT_MS;
                    scale = (float) (0.6 + 0.4 * Math.abs(Math.cos(Math.PI * phase)));
                }
                canvas.drawCircle(cx + (i - 1) * gap, cy, radius * scale, paint);
            }
            if (animating) {
                postInvalidateOnAnimation();
            }
        }
    }
}
