/*
 * FrameLayout whose background is a RoundDrawable built from the UI2345RoundButton attributes.
 * Each constructor calls the superclass first, then initAttributes with the same attrs; the
 * two-argument form uses default style 0, so only the attribute set and the theme supply values.
 */
package com.telnelor.ui.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telnelor.ui.util.ViewHelper;

public class UIRoundFrameLayout extends FrameLayout {

    public UIRoundFrameLayout(Context context) {
        super(context);
        initAttributes(context,null,0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundDrawable roundDrawable = RoundDrawable.fromAttributes(context,attrs,defStyleAttr);
        ViewHelper.setBackground(this,roundDrawable);
    }

    public UIRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs,0);
    }

    public UIRoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs,defStyleAttr);
    }
}
