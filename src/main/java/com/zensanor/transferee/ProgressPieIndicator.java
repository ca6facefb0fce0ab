package com.zensanor.transferee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A pie in the middle of the page filling up with the loading progress.
 */
public class ProgressPieIndicator implements IProgressIndicator {

    private final SparseArray<PieView> pies = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        if (parent == null) return;
        int size = (int) (50 * parent.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        PieView pie = new PieView(parent.getContext());
        pie.setVisibility(View.GONE);
        parent.addView(pie, lp);
        pies.put(position, pie);
    }

    @Override
    public void onStart(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int position, int progress) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.progress = Math.max(0, Math.min(100, progress));
            pie.invalidate();
        }
    }

    @Override
    public void onFinish(int position) {
        PieView pie = pies.get(position);
        pies.remove(position);
        if (pie != null && pie.getParent() != null) {
            ((ViewGroup) pie.getParent()).removeView(pie);
        }
    }

    private static class PieView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private int progress;

        PieView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            oval.set(0, 0, getWidth(), getHeight());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(oval, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(oval, -90, progress * 3.6f, true, paint);
        }
    }
}
