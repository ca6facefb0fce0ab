/*
 * RelativeLayout whose background is a RoundDrawable built from the UI2345RoundButton attributes.
 * Every constructor builds and sets the drawable after the superclass is set up.
 */
package com.telnelor.ui.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telnelor.ui.button.R;
import com.telnelor.ui.util.ViewHelper;

public class UIRoundRelativeLayout extends RelativeLayout {
    public UIRoundRelativeLayout(Context context) {
        super(context);
        initAttributes(context,null,0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        RoundDrawable roundDrawable = RoundDrawable.fromAttributes(context,attrs,defStyleAttr);
        ViewHelper.setBackground(this,roundDrawable);
    }

    /**
     * The superclass gets no default style, but the drawable is read with UI2345ButtonStyle, so a
     * theme's button style can shape this layout's background.
     */
    public UIRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs,R.attr.UI2345ButtonStyle);
    }

    public UIRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs,defStyleAttr);
    }
}
