/*
 * Sizes an image view from the width it is offered, setting its height to that width times a ratio
 * read from XML (default 1).
 */
package com.zenretec.cleansdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zenretec.cleansdk.R;

public class FixedRatioImageView extends AppCompatImageView {

    /**
     * Public and read in every measure pass; changing it takes effect only at the next measure.
     */
    public float ratio;

    public FixedRatioImageView(Context context) {
        this(context, null);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
        try {
            ratio = arr.getFloat(R.styleable.FixedRatioImageView_ratio, 1f);
        } finally {
            arr.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 300 px width with ratio 0.5 gives 150 px. The height spec and the
        // drawable size are ignored, so an unspecified width of 0 gives a 0 × 0 view.
        int height = Math.round(specWidthSize * ratio);
        setMeasuredDimension(specWidthSize, height);
    }


}
