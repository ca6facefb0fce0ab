/*
 * Shows a one-text prompt bar by inflating a layout into this LinearLayout and keeping references
 * to its root, title, left icon, right icon and a plain TextView for the message. Every setter
 * returns this for chaining and skips its work when the view was not found. Scrolling comes from
 * the TextView's own marquee ellipsizing, not from flipping between items. A caller sets the text,
 * turns scrolling on with setWarnTextMarquee(true), then calls requestWarnFocus, because a
 * TextView marquee generally only animates while the view is focused or selected.
 */
package com.telnelor.ui.marquee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*********
 * 提示栏
 */
public class UIWarnMarqueeView extends LinearLayout {
    /**
     * Stored before initViews because each constructor inflates the layout immediately.
     */
    private Context context;
    private View root;
    private TextView title;
    private ImageView leftIcon;
    private View rightIcon;
    private TextView warnText;
    public UIWarnMarqueeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UIWarnMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public UIWarnMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * attachToRoot true places the inflated views inside this view, so findViewById on this finds
     * them; missing ids leave fields null.
     */
    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.ui2345_warn_marquee_view,this,true);
        root = findViewById(R.id.rootView);
        title = findViewById(R.id.titleView);
        leftIcon = findViewById(R.id.leftIconView);
        warnText = findViewById(R.id.warnTextView);
        rightIcon = findViewById(R.id.rightIconView);
    }

    public UIWarnMarqueeView setTitleVisible(boolean show) {
        if (title != null) {
            title.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UIWarnMarqueeView setWarnTextColor(int color) {
        if (warnText != null) {
            warnText.setTextColor(color);
        }
        return this;
    }

    /**
     * Sizes of zero or below are ignored; a size of 48 sets width and height to 48 pixels.
     */
    public UIWarnMarqueeView setRightIconSize(int size){
        if (rightIcon != null && size > 0) {
            ViewGroup.LayoutParams layoutParams = rightIcon.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = size;
                layoutParams.height = size;
            }
            rightIcon.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * Uses TextView.setGravity, so type takes Gravity flags such as Gravity.CENTER_VERTICAL
     * combined with Gravity.START.
     */
    public UIWarnMarqueeView setWarnTextGravity(int type){
        if (warnText != null) {
            warnText.setGravity(type);
        }
        return this;
    }

    public UIWarnMarqueeView setTitleTextColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
        return this;
    }

    /**
     * Null or empty text is ignored, so the earlier message stays and the text cannot be cleared
     * here.
     */
    public UIWarnMarqueeView setWarnText(CharSequence text){
        if (!TextUtils.isEmpty(text)) {
            if (warnText != null) {
                warnText.setText(text);
            }
        }
        return this;
    }

    /**
     * Fixed to dp, so the title ignores the user's font scale, unlike the warn text set through
     * setWarnTextSize.
     */
    public UIWarnMarqueeView setTitleTextSize(float size) {
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        return this;
    }

    public UIWarnMarqueeView setRightIconVisible(boolean show) {
        if (rightIcon != null) {
            rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UIWarnMarqueeView setLeftIconSize(int size){
        if (leftIcon != null && size > 0) {
            ViewGroup.LayoutParams layoutParams = leftIcon.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = size;
                layoutParams.height = size;
            }
            leftIcon.setLayoutParams(layoutParams);
        }
        return this;
    }

    public UIWarnMarqueeView setTitle(String title) {
        if (this.title != null && !TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
        return this;
    }

    /**
     * Applied to both root and message view so the text area matches the bar.
     */
    public UIWarnMarqueeView setContentBackgroundColor(int color){
        if (root != null) {
            root.setBackgroundColor(color);
        }
        if (warnText != null) {
            warnText.setBackgroundColor(color);
        }
        return this;
    }

    public UIWarnMarqueeView setLeftIconDrawable(Drawable drawable) {
        if (leftIcon != null && drawable != null) {
            leftIcon.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * true gives one line with MARQUEE scrolling; false allows several lines and switches to an
     * END ellipsis.
     */
    public UIWarnMarqueeView setWarnTextMarquee(boolean isMarquee) {
        if (warnText != null){
            warnText.setEllipsize(isMarquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            warnText.setSingleLine(isMarquee);
        }
        return this;
    }

    /**
     * Skipped unless the message view is VISIBLE; requestFocus also has no effect when the view is
     * not focusable.
     */
    public void requestWarnFocus() {
        if (warnText != null && warnText.getVisibility() == View.VISIBLE) {
            warnText.requestFocus();
        }
    }

    public UIWarnMarqueeView setLeftIconVisible(boolean show){
        if (leftIcon != null) {
            leftIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * TextView.setTextSize(float) uses sp, so this size follows the user's font scale.
     */
    public UIWarnMarqueeView setWarnTextSize(float size) {
        if (warnText != null) {
            warnText.setTextSize(size);
        }
        return this;
    }

    /**
     * Only the height is set, in pixels; sizes of zero or below are ignored.
     */
    public UIWarnMarqueeView setRootHeight(int size) {
        if (root != null && size > 0) {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = size;
            }
            root.setLayoutParams(layoutParams);
        }
        return this;
    }
}
