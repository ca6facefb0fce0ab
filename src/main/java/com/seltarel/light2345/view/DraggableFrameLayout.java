/*
 * A FrameLayout that lets one chosen child be dragged vertically only, using ViewDragHelper. Touch
 * events reach the helper through onInterceptTouchEvent and onTouchEvent. The callback captures
 * only the view passed to setDragView, keeps its left edge fixed, and clamps its top between minY
 * and the layout height minus the child height minus clipY. Each move records the new left and
 * top, and onLayout puts the child back there after the parent lays out its children.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

/**
 *  可拖拽的FrameLayout
 */
public class DraggableFrameLayout extends FrameLayout {

    private ViewDragHelper dragHelper;
    private View dragView;
    /**
     * Smallest top the dragged child may reach.
     */
    private int minY;
    /**
     * Space kept free below the dragged child at the bottom of the layout.
     */
    private int clipY;
    /**
     * Set by the first move and cleared by setDragView, so a new drag view is laid out normally
     * until it has been moved.
     */
    private boolean positionChanged;
    private int left;
    private int top;

    public DraggableFrameLayout(Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                if (isDragView(child)) {
                    return true;
                }
                return false;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (isDragView(child)) {
                    if (top <= minY) {
                        return minY;
                    }

                    int maxTop = getMeasuredHeight() - child.getMeasuredHeight() - clipY;
                    if (top >= maxTop) {
                        return maxTop;
                    }
                }
                return top;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 保持横坐标不变
                if (isDragView(child)) {
                    return child.getLeft();
                }

                return left;
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                if (isDragView(child)) {
                    return child.getHeight();
                }

                return super.getViewVerticalDragRange(child);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                positionChanged = true;
                DraggableFrameLayout.this.left = left;
                DraggableFrameLayout.this.top = top;
            }
        });
    }

    private boolean isDragView(View child) {
        return dragView == child;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setClipY(int clipY) {
        this.clipY = clipY;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
        this.positionChanged = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after ACTION_DOWN, so the
        // helper sees the whole drag.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent places the dragged child by its own rules first; the recorded position then
        // overrides it.
        super.onLayout(changed, l, t, r, b);

        if (positionChanged) {
            // 重新布局后恢复拖拽视图的位置
            dragView.layout(left, top, left + dragView.getMeasuredWidth(),
                    top + dragView.getMeasuredHeight());
        }
    }
}
