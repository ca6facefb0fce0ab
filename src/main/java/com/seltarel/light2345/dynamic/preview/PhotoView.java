package com.seltarel.light2345.dynamic.preview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image the user can drag and pinch-zoom (1x to 4x); taps and flings go to listeners.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {
    private static final float MAX_SCALE = 4f;

    public interface OnSingleFlingListener {
        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final Matrix matrix = new Matrix();
    private final TouchGestureDetector touchDetector;
    private final GestureDetector tapDetector;
    private float scale = 1f;
    private OnSingleFlingListener flingListener;
    private OnMatrixChangedListener matrixListener;
    private OnPhotoTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchDetector = new TouchGestureDetector(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return performClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                return flingListener != null && flingListener.onFling(e1, e2, vX, vY);
            }
        });
    }

    public void setDisplayMatrix(Matrix displayMatrix) {
        matrix.set(displayMatrix);
        scale = 1f;
        apply();
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        touchDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (scale > 1f) {
            matrix.postTranslate(dx, dy);
            apply();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        apply();
    }

    private void apply() {
        setImageMatrix(matrix);
        if (matrixListener != null && getDrawable() != null) {
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            matrix.mapRect(rect);
            matrixListener.onMatrixChanged(rect);
        }
    }
}
