/*
 * Builds a GradientDrawable background whose fill and border colors can follow view state and
 * whose corners can be rounded to half the shorter side. fromAttributes reads the
 * UI2345RoundButton styleable, applies fill, stroke and radii, then sets autoRadius, which
 * onBoundsChange checks on each resize. On API 21 and later the color lists go straight to
 * GradientDrawable; below that they are kept in fields and re-resolved in onStateChange.
 */
package com.telnelor.ui.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telnelor.ui.button.R;

public class RoundDrawable extends GradientDrawable {
    /**
     * Starts true, but fromAttributes always overwrites it, so only direct construction keeps this
     * default.
     */
    private boolean autoRadius = true;


    /**
     * Kept on the pre-21 path because setStroke needs the width again whenever onStateChange picks
     * a new stroke color.
     */
    private int strokeWidth  = 0 ;



    /**
     * Both lists stay null on API 21 and later, so isStateful and onStateChange then defer to the
     * superclass.
     */
    private ColorStateList  solidColor ;
    private ColorStateList strokeColor ;

    /**
     * Reporting stateful when either stored list is stateful makes the view deliver its drawable
     * state, which is what triggers onStateChange.
     */
    @Override
    public boolean isStateful() {
        return (solidColor != null && solidColor.isStateful())
                || (strokeColor != null && strokeColor.isStateful())
                || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        // Half the shorter side gives a pill or circle; bounds of 300 by 81 px give 81/2 = 40 by
        // integer division.
        if(autoRadius){
            setCornerRadius(Math.min(b.width(),b.height())/2);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean newState = super.onStateChange(state);
        if(solidColor != null){
            // A state with no match and no default resolves to 0, a fully transparent fill.
            int color = solidColor.getColorForState(state, 0);
            setColor(color);
            newState = true ;
        }
        if (strokeColor != null) {
            int color = strokeColor.getColorForState(state, 0);
            setStroke(strokeWidth,color);
            newState = true ;
        }
        return newState;
    }


    /**
     * On the old path a null list stores null and paints color 0, so the fill becomes transparent.
     */
    public void setSolidColor(@Nullable ColorStateList colorList) {
        if(isLollipopOrLater()){
            super.setColor(colorList);
        }
        else{
            solidColor = colorList ;
            int color = colorList != null ? colorList.getColorForState(getState(), 0) : 0;
            setColor(color);
        }
    }


    public void applyStroke(int width, @Nullable ColorStateList colorList) {
        if(isLollipopOrLater()){
            super.setStroke(width,colorList);
        }
        else{
            this.strokeWidth = width ;
            strokeColor = colorList ;
            int color = colorList != null ? colorList.getColorForState(getState(), 0) : 0;
            setStroke(width, color);
        }
    }



    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;

    }

    public void setAutoRadius(boolean autoRadius) {
        this.autoRadius = autoRadius;
    }

    public static RoundDrawable fromAttributes(Context context, @Nullable AttributeSet attrs,
                                               int defStyleAttr){
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UI2345RoundButton,
                defStyleAttr, 0);

        ColorStateList bgColorList = a.getColorStateList(R.styleable.UI2345RoundButton_ui2345_backgroundColor);
        ColorStateList borderColor = a.getColorStateList(R.styleable.UI2345RoundButton_ui2345_borderColor);
        int borderWidth = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_borderWidth,0);
        boolean radiusAdjustBounds = a.getBoolean(R.styleable.UI2345RoundButton_ui2345_isRadiusAdjustBounds,false);
        int radius = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_radius, 0);

        int radiusTopLeft = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_radiusTopLeft, 0);
        int radiusTopRight = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_radiusTopRight, 0);
        int radiusBottomLeft = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_radiusBottomLeft, 0);
        int radiusBottomRight = a.getDimensionPixelSize(R.styleable.UI2345RoundButton_ui2345_radiusBottomRight, 0);
        // Recycled only after every value has been read out; the TypedArray must not be used
        // afterwards.
        a.recycle();

        RoundDrawable roundDrawable = new RoundDrawable();
        roundDrawable.setSolidColor(bgColorList);

        roundDrawable.applyStroke(borderWidth, borderColor);

        // an explicit radius or per-corner radii turn off the half-height rounding
        if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomLeft > 0 || radiusBottomRight > 0) {
            // setCornerRadii takes x and y pairs clockwise from top-left: top-left, top-right,
            // bottom-right, bottom-left.
            float[] radiusArray = new float[8];
            radiusArray[0] = radiusArray[1] = radiusTopLeft;
            radiusArray[2] = radiusArray[3] = radiusTopRight;
            radiusArray[4] = radiusArray[5] = radiusBottomRight;
            radiusArray[6] = radiusArray[7] = radiusBottomLeft;
            roundDrawable.setCornerRadii(radiusArray);
            radiusAdjustBounds = false;
        } else {
            roundDrawable.setCornerRadius(radius);
            // Auto rounding survives only without an explicit radius: isRadiusAdjustBounds true
            // with radius 0 keeps it, while radius 8 px drops it.
            radiusAdjustBounds = radiusAdjustBounds && radius <= 0;
        }
        roundDrawable.setAutoRadius(radiusAdjustBounds);


        return roundDrawable;
    }
}
