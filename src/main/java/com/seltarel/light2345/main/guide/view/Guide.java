/*
 * Builds a dimming overlay with cut-out highlight areas and positioned tip views. Highlights from
 * rectangles or views, some with offsets, are gathered in a list. Child views, images, texts and
 * buttons go straight into a GuideView, placed by applyMargins: 0 centres, a positive value is a
 * left or top margin, and a negative value anchors to the right or bottom edge. show gives the
 * highlights and a lower bound to the GuideView, which computes its bounding area then, so
 * highlights must be added first. show then adds the GuideView to fill the parent. dismiss
 * recycles the overlay bitmap, detaches the view and notifies the listener.
 */
package com.seltarel.light2345.main.guide.view;

import android.content.Context;
import android.graphics.RectF;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarel.light2345.baseservice.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

//蒙层
public class Guide {
    /**
     * GuideView.onDraw draws shape 0 as a circle, 1 as a rectangle, 2 as an oval and 3 as a
     * rounded rectangle.
     */
    public static final int SHAPE_CIRCLE = 0;

    /**
     * Callbacks for when the guide page is shown or removed.
     */
    public interface OnGuideChangedListener {

        /**
         * this method will be called when the guide page showed.
         */
        void onShowed();

        /**
         * this method will be called when the guide page removed.
         */
        void onRemoved();
    }

    private Context context;
    /**
     * show adds the overlay to this group, and its context builds every child view.
     */
    private ViewGroup parent;
    private GuideView guideView;
    /**
     * Filled by the add*Highlight methods; show hands the list itself to GuideView.setHighlights.
     */
    private List<GuideHighlight> highlights;
    /**
     * When true, the default, show installs a touch listener that dismisses the guide on the first
     * touch.
     */
    private boolean dismissOnTouch = true;
    private OnGuideChangedListener listener;

    /**
     * constructor
     *
     * @param parent the parent of this guide page
     */
    public Guide(ViewGroup parent) {
        this.parent = parent;
        context = parent.getContext();
        guideView = new GuideView(context);
        highlights = new ArrayList<>();
    }


    /**
     * Replaces GuideView's 10dp default and affects only shape 3 highlights, at the next draw.
     */
    public void setCornerRadius(float radius) {
        if (guideView != null) {
            guideView.cornerRadius = radius;
        }
    }

    /**
     * add a RectF that should be included in this guide page
     *
     * @return this guide
     */
    public Guide addRectHighlight(RectF rectF, int shape) {
        GuideHighlight guideHighlight = new GuideHighlight(rectF, shape);
        highlights.add(guideHighlight);
        return this;
    }

    /**
     * create a highlight area with view
     *
     * @return this guide
     */
    public Guide addViewHighlight(View view, int shape) {
        GuideHighlight guideHighlight = new GuideHighlight(view, shape);
        highlights.add(guideHighlight);
        return this;

    }

    public Guide addHighlightWithMargin(View view, int shape, int leftMargin, int topMargin, int rightMargin, int bottomMargin){
        GuideHighlight guideHighlight = new GuideHighlight(view, shape);
        // ManorTabGuide passes (offsetX, offsetY, -offsetX, -offsetY) here to resize the tab's
        // area evenly around its centre.
        guideHighlight.setOffsets(leftMargin, topMargin, rightMargin, bottomMargin);
        highlights.add(guideHighlight);
        return this;
    }

    /**
     * add guide view at the given margins
     *
     * @return this guide
     */
    public Guide addViewAt(View view, int marginLeft, int marginTop) {
        // Added right away, so a tip can be added before or after show.
        guideView.addView(view, createPositionedParams(marginLeft, marginTop));
        return this;
    }

    /**
     * add guide view with the given layout params and margins
     *
     * @return this guide
     */
    public Guide addViewWithParams(View view, RelativeLayout.LayoutParams params, int marginLeft, int marginTop) {
        // applyMargins adds rules and margins to the caller's params object, and any rules already
        // on it stay.
        guideView.addView(view, applyMargins(params, marginLeft, marginTop));
        return this;
    }

    /**
     * add guide view
     *
     * @return this guide
     */
    public Guide addViewWithSize(View view, int width, int marginLeft, int marginTop) {
        // width fixes the view's layout width; its height wraps its content.
        guideView.addView(view, createSizedParams(width, marginLeft, marginTop));
        return this;
    }

    public Guide addClickableView(View view, int width, int marginLeft, int marginTop, View.OnClickListener listener) {
        guideView.addView(view, createSizedParams(width, marginLeft, marginTop));
        view.setOnClickListener(listener);
        return this;
    }

    public Guide addClickableViewAt(View view, int marginLeft, int marginTop, View.OnClickListener listener) {
        guideView.addView(view, createPositionedParams(marginLeft, marginTop));
        view.setOnClickListener(listener);
        return this;
    }

    public Guide addImageAt(int res, int marginLeft, int marginTop){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(res);
        // The image keeps its own drawable size; only its position comes from the margins.
        guideView.addView(imageView, createPositionedParams(marginLeft, marginTop));
        return this;
    }

    public Guide addClickableImage(int res, int marginLeft, int marginTop, View.OnClickListener listener){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(res);
        guideView.addView(imageView, createPositionedParams(marginLeft, marginTop));
        imageView.setOnClickListener(listener);
        return this;
    }

    /**
     * 可设置Gravity的文字
     *
     * @return TextView
     */
    public TextView addTextWithGravity(String text, int marginLeft, int marginTop, int gravity) {
        // Returns the TextView rather than this, so the caller can style it further.
        TextView textView = createTextView(text, gravity);
        guideView.addView(textView, createPositionedParams(marginLeft, marginTop));
        return textView;
    }
    /**
     * 可设置Gravity和字号的文字
     *
     * @return TextView
     */
    public TextView addSpannableText(SpannableString text, int marginLeft, int marginTop, int gravity, int textSize) {
        TextView textView = createSpannableTextView(text, gravity, textSize);
        guideView.addView(textView, createPositionedParams(marginLeft, marginTop));
        return textView;
    }

    /**
     * add text view that dismisses the guide when clicked
     *
     * @return this guide
     */
    public Guide addText(String text, int marginLeft, int marginTop) {
        // A null listener makes createButton set a click that dismisses the whole guide.
        TextView textView = createButton(text, null);
        guideView.addView(textView, createPositionedParams(marginLeft, marginTop));
        return this;
    }

    /**
     * add text view with a click listener
     *
     * @return this guide
     */
    public Guide addClickableText(String text, int marginLeft, int marginTop, View.OnClickListener listener) {
        TextView textView = createButton(text, listener);
        guideView.addView(textView, createPositionedParams(marginLeft, marginTop));
        return this;
    }

    private TextView createTextView(String text, int gravity) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        // Sizes given to setTextSize without a unit are in sp; the line spacing adds 5dp between
        // lines.
        textView.setTextSize(14);
        textView.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
        textView.setGravity(gravity);
        return textView;
    }

    private TextView createSpannableTextView(SpannableString text, int gravity, int textSize) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        // textSize is taken as sp, like the fixed 14 used for plain text.
        textView.setTextSize(textSize);
        textView.setLineSpacing(DisplayUtils.dpToPx(context, 5), 1);
        textView.setGravity(gravity);
        return textView;
    }

    /**
     * create text view, dismissing the guide on click when no listener is given
     */
    private TextView createButton(String text, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(15);
        // 15dp side padding and 5dp top and bottom padding enlarge the tap area around the text.
        textView.setPadding(DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 5), DisplayUtils.dpToPx(context, 15), DisplayUtils.dpToPx(context, 5));
        textView.setText(text);
        if (listener != null) {
            textView.setOnClickListener(listener);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guide.this is needed because plain this would mean the anonymous listener.
                    Guide.this.dismiss();
                }
            });
        }
        return textView;
    }

    /**
     * create layout params
     *
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams createSizedParams(final int width, final int marginLeft, final int marginTop) {
        // Height is WRAP_CONTENT; only the width is fixed by the caller.
        return applyMargins(new RelativeLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT), marginLeft, marginTop);
    }

    /**
     * create layout params
     *
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams createPositionedParams(final int marginLeft,
                                                               final int marginTop) {
        return applyMargins(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), marginLeft, marginTop);
    }

    /**
     * apply margins: 0 centers, a negative value aligns to the right/bottom edge
     *
     * @return RelativeLayout.LayoutParams
     */
    private RelativeLayout.LayoutParams applyMargins(RelativeLayout.LayoutParams params,
                                                     final int marginLeft,
                                                     final int marginTop) {
        // For example, marginLeft -30 and marginTop 200 align the view to the parent's right edge
        // with a 30px right margin and place it 200px from the top. A value of 0 centres the view,
        // so nothing can be placed at exactly 0 from the left or top.
        if (marginLeft == 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            if (marginLeft < 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.rightMargin = -marginLeft;
            } else {
                params.leftMargin = marginLeft;
            }
        }

        if (marginTop == 0) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else {
            if (marginTop < 0) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.bottomMargin = -marginTop;
            } else {
                params.topMargin = marginTop;
            }
        }
        return params;
    }

    /**
     * show guide page
     */
    public void show(int bottom) {
        // GuideView computes its bitmap and dim padding here from the highlights added so far,
        // with bottom as the lower edge the dim layer must reach.
        guideView.setHighlights(highlights, bottom);
        parent.addView(guideView, new ViewGroup.LayoutParams(-1, -1));
        if (listener != null) {
            listener.onShowed();
        }
        if (dismissOnTouch) {
            // Returning false lets the GuideView still handle the touch; it is clickable, so the
            // touch does not pass to views beneath.
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Guide.this.dismiss();
                    return false;
                }
            });
        }
    }

    /**
     * hide guide page
     */
    public void dismiss() {
        // The parent check means a second dismiss does nothing, so onRemoved fires once per show.
        if (guideView != null && guideView.getParent() != null) {
            // The bitmap is released before the view is detached; a later show makes a new one in
            // setHighlights.
            guideView.recycleBitmap();
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            if (listener != null) {
                listener.onRemoved();
            }
        }
    }

    /**
     * hide guide page when user touch this page
     *
     * @return this guide
     */
    public Guide setDismissOnTouch(boolean dismissOnTouch) {
        // Read only in show, so it must be set before show; ManorTabGuide turns it off there.
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    /**
     * set current guide page's OnGuideChangedListener
     */
    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        // show calls it after attaching the view; dismiss calls it after detaching.
        this.listener = listener;
    }
}
