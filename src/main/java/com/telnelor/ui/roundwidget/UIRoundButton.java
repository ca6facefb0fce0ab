/*
 * Button that paints a RoundDrawable background and takes its text color and press-alpha behavior
 * from the same UI2345RoundButton styleable. Every constructor stores the context and then runs
 * initAttributes, which builds the drawable, reads text color and alpha settings, and applies
 * them; setButtonStyle reruns it later with the button style attribute.
 */
package com.telnelor.ui.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.telnelor.ui.alpha.UIAlphaButton;
import com.telnelor.ui.button.R;
import com.telnelor.ui.util.ViewHelper;

public class UIRoundButton extends UIAlphaButton {
    /**
     * Set in each constructor after super returns; initAttributes does nothing while it is null.
     */
    private Context context ;

    public UIRoundButton(Context context) {
        super(context);
        this.context = context ;
        initAttributes(null, 0);
    }



    private void initAttributes(AttributeSet attrs, int defStyle) {
        if (context == null)
            return ;
        RoundDrawable roundDrawable = RoundDrawable.fromAttributes(context,attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.UI2345RoundButton, defStyle, 0);

        ColorStateList textColorList = a.getColorStateList(R.styleable.UI2345RoundButton_ui2345_textColor);

        boolean isTextColorStateList = false ;
        // White is the fallback when neither a color list nor a single color is given.
        int textColor = Color.WHITE;
        if (textColorList != null) {
            isTextColorStateList =true;
        } else {
            textColor = a.getColor(R.styleable.UI2345RoundButton_ui2345_textColor,
                    Color.WHITE);
            isTextColorStateList = false;
        }
        // pressAlpha is passed on only when pressAlphaEnable is true; otherwise alpha change on
        // press is switched off.
        float pressAlpha = a.getFloat(R.styleable.UI2345RoundButton_ui2345_pressAlpha, 1f);
        boolean isPressAlphaEnable = a.getBoolean(R.styleable.UI2345RoundButton_ui2345_pressAlphaEnable, false);

        a.recycle();

        if (isTextColorStateList) {
            setTextColor(textColorList);
        }else{
            setTextColor(textColor);
        }
        ViewHelper.setBackground(this, roundDrawable);
        if (isPressAlphaEnable) {
            setPressAlpha(pressAlpha, true);
        } else {
            setChangeAlphaWhenPress(false);
        }
        setChangeAlphaWhenDisable(false);

    }



    /**
     * Restyles an existing button from attrs with UI2345ButtonStyle as default style, replacing
     * background, text color and alpha settings.
     */
    public void setButtonStyle(AttributeSet attrs)
    {
        initAttributes(attrs, R.attr.UI2345ButtonStyle);
    }




    public UIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.UI2345ButtonStyle);
        this.context = context ;
        initAttributes(attrs, R.attr.UI2345ButtonStyle);
    }

    public UIRoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context ;
        initAttributes(attrs, defStyle);
    }



}
