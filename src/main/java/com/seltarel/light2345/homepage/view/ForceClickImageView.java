/*
 * Draws a state-dependent overlay over a rounded image so that press and focus show visually. The
 * constructor reads the overlay from styled attributes and, for a plain color or a view built
 * without attributes, wraps it in a pressed/focused selector. drawableStateChanged copies the view
 * state into the overlay and redraws. onSizeChanged records the full view area. onDraw paints the
 * overlay after the image, over the image drawable's bounds or else over that recorded area.
 */
package com.seltarel.light2345.homepage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.seltarel.light2345.R;

public class ForceClickImageView extends RoundedImageView {
    /**
     * Kept equal to the whole view by onSizeChanged; it is the overlay's area when no image
     * drawable is set.
     */
    private Rect foregroundBounds = new Rect();
    private Drawable foregroundDrawable;

    public ForceClickImageView(Context context) {
        this(context, null);
    }

    public ForceClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing true applies the default overlay when the view is created from code with no
        // attributes.
        initForeground(context, attrs, true);
        // Focusable so that the focused state, which shows the same color as pressed, can be
        // reached.
        setFocusable(true);
    }

    private void initForeground(Context context, AttributeSet attrs, boolean applyDefForegroundIfNeeded) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ForceClickImageView);
        // Null when the attribute is absent; if attrs were given and nothing matches below, no
        // overlay is drawn at all.
        this.foregroundDrawable = ta.getDrawable(R.styleable.ForceClickImageView_foregroundColor);
        boolean isColorFg = foregroundDrawable instanceof ColorDrawable;
        // && binds tighter than ||, so this reads isColorFg || (attrs == null &&
        // applyDefForegroundIfNeeded). A non-color drawable such as a selector is used as given.
        if (isColorFg || attrs == null && applyDefForegroundIfNeeded) {
            int foregroundColor = ta.getColor(R.styleable.ForceClickImageView_foregroundColor, 0x882B2B2B);
            foregroundDrawable = new StateListDrawable();
            ColorDrawable pressDrawable = new ColorDrawable(foregroundColor);
            ColorDrawable normalDrawable = new ColorDrawable(0x00000000);
            ((StateListDrawable) foregroundDrawable).addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            ((StateListDrawable) foregroundDrawable).addState(new int[]{android.R.attr.state_focused}, pressDrawable);
            ((StateListDrawable) foregroundDrawable).addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
            ((StateListDrawable) foregroundDrawable).addState(new int[]{}, normalDrawable);
        }
        if (foregroundDrawable != null) {
            // The callback lets the drawable ask this view to redraw when it changes.
            foregroundDrawable.setCallback(this);
        }
        ta.recycle();
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only a stateful overlay reacts to state; invalidate makes onDraw paint it again with the
        // new state.
        if (foregroundDrawable != null && foregroundDrawable.isStateful()) {
            foregroundDrawable.setState(getDrawableState());
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foregroundDrawable != null) {
            // With an image set, the overlay takes that drawable's bounds; otherwise it covers the
            // whole view.
            if (getDrawable() != null) {
                foregroundDrawable.setBounds(getDrawable().getBounds());
            } else {
                foregroundDrawable.setBounds(foregroundBounds);
            }
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundDrawable != null) {
            foregroundBounds.set(0, 0, w, h);
        }
    }

}
