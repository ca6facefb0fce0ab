/*
 * Builds a scrolling notice bar by inflating a layout into this LinearLayout and keeping
 * references to its root, title, left icon, right icon and a SimpleMarqueeView. Every setter
 * returns this so calls can be chained, and each one does nothing when its view was not found in
 * the layout. setTexts wraps the given list in a TextMarqueeFactory and hands it to the marquee
 * view. startMarquee and stopMarquee act only once more than one text has been set, so setTexts
 * has to be called before them.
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

import com.gongwen.marqueen.SimpleMarqueeView;

import java.util.List;

/*********
 * 滚动通知栏
 */
public class UISimpleMarqueeView extends LinearLayout {
    /**
     * Stored before initViews runs because the constructors inflate the layout straight away and
     * need it.
     */
    private Context context;
    private View root;
    private TextView title;
    private ImageView leftIcon;
    private View rightIcon;
    private SimpleMarqueeView warnText;
    /**
     * Kept by reference, so startMarquee and stopMarquee read the list's size at call time, not
     * the size it had when setTexts ran.
     */
    private List<CharSequence> texts;
    public UISimpleMarqueeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UISimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public UISimpleMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById here finds them; an id absent from the layout leaves its field null, which each
     * setter checks.
     */
    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.ui2345_simple_marquee_view,this,true);
        root = findViewById(R.id.rootView);
        title = findViewById(R.id.titleView);
        leftIcon = findViewById(R.id.leftIconView);
        warnText = findViewById(R.id.warnTextView);
        rightIcon = findViewById(R.id.rightIconView);
    }

    public UISimpleMarqueeView setWarnTextColor(int color) {
        if (warnText != null) {
            warnText.setTextColor(color);
        }
        return this;
    }

    /**
     * Sizes of zero or below are ignored; otherwise the raw value goes into LayoutParams, so 48
     * makes the icon 48 by 48 pixels, not dp.
     */
    public UISimpleMarqueeView setRightIconSize(int size){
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
     * Passes the value unchanged to the marquee view's own text gravity setter, not to this view's
     * gravity.
     */
    public UISimpleMarqueeView setWarnTextGravity(int type){
        if (warnText != null) {
            warnText.setTextGravity(type);
        }
        return this;
    }

    public UISimpleMarqueeView setTitleTextColor(int color) {
        if (title != null) {
            title.setTextColor(color);
        }
        return this;
    }

    /**
     * A null or empty list is still stored but leaves any earlier factory on the marquee view;
     * each non-empty call builds a new factory from the whole list.
     */
    public UISimpleMarqueeView setTexts(List<CharSequence> texts){
        this.texts = texts;
        if (texts != null && texts.size() > 0){
            TextMarqueeFactory<CharSequence> marqueeFactory = new TextMarqueeFactory<>(getContext());
            marqueeFactory.setData(texts);
            if (warnText != null) {
                warnText.setMarqueeFactory(marqueeFactory);
            }
        }
        return this;
    }

    /**
     * The unit is fixed to dp here, whereas setWarnTextSize passes its raw value to the marquee
     * view.
     */
    public UISimpleMarqueeView setTitleTextSize(float size) {
        if (title != null) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        return this;
    }

    public UISimpleMarqueeView setRightIconVisible(boolean show) {
        if (rightIcon != null) {
            rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UISimpleMarqueeView setLeftIconSize(int size){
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

    public UISimpleMarqueeView setTitleVisible(boolean show) {
        if (title != null) {
            title.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * A null or empty string is ignored, so the title cannot be cleared through this method.
     */
    public UISimpleMarqueeView setTitle(String title) {
        if (this.title != null && !TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
        return this;
    }

    /**
     * Painted on both the root and the marquee view so the marquee's own background matches the
     * rest of the bar.
     */
    public UISimpleMarqueeView setContentBackgroundColor(int color){
        if (root != null) {
            root.setBackgroundColor(color);
        }
        if (warnText != null) {
            warnText.setBackgroundColor(color);
        }
        return this;
    }

    public UISimpleMarqueeView setLeftIconDrawable(Drawable drawable) {
        if (leftIcon != null && drawable != null) {
            leftIcon.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Uses the same more-than-one-text check as startMarquee, so it does nothing for a single
     * text.
     */
    public void stopMarquee() {
        if (warnText != null && texts != null && texts.size() > 1) {
            warnText.stopFlipping();
        }
    }

    public UISimpleMarqueeView setLeftIconVisible(boolean show){
        if (leftIcon != null) {
            leftIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public UISimpleMarqueeView setWarnTextSize(float size) {
        if (warnText != null) {
            warnText.setTextSize(size);
        }
        return this;
    }

    /**
     * Only the height changes; the width keeps its layout value, and the size is in pixels.
     */
    public UISimpleMarqueeView setRootHeight(int size) {
        if (root != null && size > 0) {
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = size;
            }
            root.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * With three texts startFlipping is called; with one text, or before setTexts, no call is
     * made.
     */
    public void startMarquee() {
        if (warnText != null && texts != null && texts.size() > 1) {
            warnText.startFlipping();
        }
    }
}
