package com.telnelor.ui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that turns translucent while pressed and, optionally, while disabled.
 */
public class UIAlphaButton extends Button {
    private static final float DISABLED_ALPHA = 0.5f;
    private float mPressAlpha = 0.5f;
    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;

    public UIAlphaButton(Context context) {
        super(context);
    }

    public UIAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPressAlpha(float pressAlpha, boolean changeAlphaWhenPress) {
        mPressAlpha = pressAlpha;
        setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        updateAlpha();
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        updateAlpha();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    private void updateAlpha() {
        float alpha = 1f;
        if (!isEnabled() && mChangeAlphaWhenDisable) {
            alpha = DISABLED_ALPHA;
        } else if (isPressed() && mChangeAlphaWhenPress) {
            alpha = mPressAlpha;
        }
        setAlpha(alpha);
    }
}
