/*
 * WebView built on BridgeWebView that can overlay one native view at given margins and shares
 * touch scrolling with outer scroll containers. showNativeView converts the dp margins to pixels,
 * stores the size and adds the view as a child. While that child is visible, onMeasure and
 * onLayout size it and place it at those margins, and hideNativeView removes it. On touch down,
 * the view asks the nearest outer ViewPager, list or scroll view not to intercept. Once horizontal
 * scrolling hits an edge, onOverScrolled lets that parent intercept again. Vertical scroll offsets
 * are forwarded to an optional listener.
 */
package com.zenretec.cleansdk;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.melrevik.libclean.utils.DensityUtils;

public class ScrollerWebView extends BridgeWebView {
    /**
     * Threshold in pixels, compared directly against raw touch deltas from getX and getY.
     */
    private static final float TOUCH_SLOP = 10;
    /**
     * Touch-down position in this view's coordinates; the drag distance is measured from here.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean dragging = false;
    private View nativeView;
    private int nativeMarginLeft;
    private int nativeMarginRight;
    private int nativeMarginTop;
    private int nativeWidth;
    private int nativeHeight;
    private ObjectAnimator fadeAnimator;

    private IScrollChangeListener scrollChangeListener;

    public ScrollerWebView(Context context) {
        super(context);
    }

    public ScrollerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showNativeView(View view, float leftMargin, float rightMargin, float topMargin, int width, int height, boolean animate) {
        if (view == null) {
            return;
        }
        // Any previous native view is removed first, so at most one is attached at a time.
        hideNativeView();
        nativeMarginLeft = DensityUtils.dp2px(getContext(), leftMargin);
        nativeMarginRight = DensityUtils.dp2px(getContext(), rightMargin);
        nativeMarginTop = DensityUtils.dp2px(getContext(), topMargin);
        width = Math.max(width, 0);
        height = Math.max(height, 0);
        // The width passed in is treated as pixels. For example, 360 with 16 dp margins at density
        // 2 gives 360 − 32 − 32 = 296. A result of zero or less makes onMeasure fall back to this
        // view's measured width.
        nativeWidth = width - nativeMarginLeft - nativeMarginRight;
        // A height of zero makes onMeasure keep the child's own measured height instead.
        nativeHeight = height;
        nativeView = view;
        nativeView.setVisibility(VISIBLE);
        addView(nativeView);

        if (animate) {
            // Alpha is set to 0 before the animator starts, so the 300 ms fade always begins fully
            // transparent.
            nativeView.setAlpha(0f);
            fadeAnimator = ObjectAnimator.ofFloat(nativeView, "alpha", 0f, 1f);
            fadeAnimator.setDuration(300);
            fadeAnimator.start();
        }
    }

    public void hideNativeView() {
        if (nativeView != null) {
            // Cancelling stops a running fade before the view is detached.
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            removeView(nativeView);
            nativeView = null;
        }
    }

    public void setNativeViewVisibility(int visibility) {
        if (nativeView != null) {
            nativeView.setVisibility(visibility);
        }
    }

    private ViewParent findOuterParent(View v) {
        // Returns null when v has no parent. If the walk reaches a parent that is not a View, such
        // as the view root, that parent is returned instead of null.
        if (v == null || v.getParent() == null) {
            return null;
        }
        ViewParent parent = v.getParent();
        // Only these four container kinds stop the walk; any other parent, even one that scrolls,
        // is passed over and the walk continues upward.
        if ((parent instanceof ViewPager) || (parent instanceof AbsListView) || (parent instanceof ScrollView) || (parent instanceof HorizontalScrollView)) {
            return parent;
        }
        if (parent instanceof View) {
            return findOuterParent((View) parent);
        }
        return parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Calling onTouchEvent early on down makes the outer container get
        // requestDisallowInterceptTouchEvent before the following move events; super then
        // dispatches the same down event as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // down事件未被拦截时，先交给onTouchEvent处理
            if (!onInterceptTouchEvent(event)) {
                onTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 横向或竖向移动超过阈值即视为拖动
                dragging = Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }

        // 拖动时拦截事件
        if (dragging) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时禁止外层滚动容器拦截事件
            ViewParent parent = findOuterParent(this);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (nativeView != null && nativeView.getVisibility() == VISIBLE) {
            // Placed at the left and top margins with the size chosen in onMeasure; the right
            // margin affects only the width.
            nativeView.layout(nativeMarginLeft, nativeMarginTop, nativeMarginLeft + nativeView.getMeasuredWidth(), nativeMarginTop + nativeView.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured after super, so getMeasuredWidth already holds this view's width
        // for the fallback below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (nativeView != null && nativeView.getVisibility() == VISIBLE) {
            // A positive stored size wins. Otherwise the child's current measured height is used,
            // and the width is this view's measured width with both margins subtracted.
            int width = nativeWidth > 0 ? nativeWidth : Math.max(getMeasuredWidth() - nativeMarginLeft - nativeMarginRight, 0);
            int height = nativeHeight > 0 ? nativeHeight : nativeView.getMeasuredHeight();
            // Both dimensions use EXACTLY, so the child cannot choose a different size.
            width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            nativeView.measure(width, height);
        }
    }

    /**
     * 横向滚动到边界时，允许外层滚动容器重新拦截事件
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        // clampedX is true when horizontal scrolling is stopped at an edge; releasing the parent
        // then lets an outer pager take over the rest of the swipe. Vertical clamping does not
        // release the parent.
        if (clampedX) {
            ViewParent parent = findOuterParent(this);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setScrollChangeListener(IScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // Only the new vertical offset t is passed on, so a horizontal scroll still calls the
            // listener with an unchanged t.
            scrollChangeListener.onScroll(t);
        }
    }

    public interface IScrollChangeListener {
        void onScroll(int t);
    }

}
