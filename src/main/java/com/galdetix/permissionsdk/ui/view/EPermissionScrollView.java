/*
 * A ScrollView that can cap its height with the maxHeight XML attribute. When that value is
 * positive, the parent's height spec is swapped for an AT_MOST spec of that size. Otherwise it
 * measures like a plain ScrollView.
 */
package com.galdetix.permissionsdk.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galdetix.epermission.R;

public class EPermissionScrollView extends ScrollView {
    private int maxHeight;

    public EPermissionScrollView(Context context) {
        super(context);
    }

    public EPermissionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public EPermissionScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EPermissionScrollView);
        // The fallback is the field's current value, 0, so leaving maxHeight unset means no cap.
        this.maxHeight = ta.getLayoutDimension(R.styleable.EPermissionScrollView_maxHeight,maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 300px, shorter content keeps its own height and taller content stops at
        // 300 and scrolls. The parent's spec is replaced, not combined.
        int measureHeight = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec,measureHeight );
    }
}
