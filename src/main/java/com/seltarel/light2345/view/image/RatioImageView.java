/*
 * An ImageView whose height follows its measured width times ratio. The ratio is read from XML
 * with a default of 0.3, or changed later through setRatio; a ratio of -1 hands measuring back to
 * ImageView.
 */
package com.seltarel.light2345.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltarel.light2345.R;

/**
 * <p>
 * Description:【按指定宽高比例显示的ImageView】
 * </p>
 */
public class RatioImageView extends androidx.appcompat.widget.AppCompatImageView {
    private final float defaultRatio = 0.3f;
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
        ratio = defaultRatio;
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio_f, defaultRatio);

        typedArray.recycle();
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio_f, defaultRatio);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only exactly -1 turns the ratio off.
        if (ratio == -1.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            //计算长宽
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height ignores the height spec. For example, a width of 1080 at ratio 0.3 gives
            // 324.
            int height = Math.round(width * ratio);

            //设置长宽
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Any ratio is stored. requestLayout makes the next measure pass use it.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;

        // 更新布局
        requestLayout();
    }
}
