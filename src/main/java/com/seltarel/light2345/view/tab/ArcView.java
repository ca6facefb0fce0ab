/*
 * Draws a horizontal line across the view with a circular bump rising in its middle, and fills
 * everything below that line. The bump's height comes from currentAngle: updatePath rebuilds both
 * paths from the view size and that angle, and onDraw paints the fill first and the stroke over
 * it. animateToggle moves the angle between minAngle and maxAngle, snapping the first time in each
 * direction and animating after that; close and scheduleClose are the public ways to start it. The
 * paths stay empty until onSizeChanged supplies a size.
 */
package com.seltarel.light2345.view.tab;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.seltarel.light2345.R;

public class ArcView extends View {
    /** 左右拉起距离 */
    private float popDistance;
    private int lineWidth;
    private Paint strokePaint;
    private Paint fillPaint;
    /** 最大张开幅度 */
    private int maxAngle;
    /** 最大闭合幅度 */
    private int minAngle = 0;
    private int height;
    private int width;
    /**
     * Half of the angle the arc covers, in degrees; the arc spans 2 × currentAngle of a circle
     * whose chord is popDistance.
     */
    private int currentAngle;
    private Path linePath;
    private Path fillPath;
    private ValueAnimator animator;
    /** 底边的纵向高度 */
    private int baseY;
    /**
     * Rewritten by updatePath from currentAngle, so it follows the shape actually drawn.
     */
    private boolean expanded = false;
    private RectF arcRect = new RectF();
    private int closeDelay;
    private int lineColor;
    private int fillColor;
    private int duration;
    private int paddingTop;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void updateSize() {
        height = getHeight();
        width = getWidth();
        currentAngle = expanded ? maxAngle : minAngle;
        updatePath();
    }

    private void updatePath() {
        int width = this.width;
        int height = this.height;
        //获得圆弧半径
        int r = (int) (popDistance / 2 / Math.sin(currentAngle / 180.0 * Math.PI));
        int d = 2 * r;
        int arcLeft = (width - d) / 2;
        // The bump's height is r − r·cos(asin(half chord / r)); for r 32 that is 32 − 19 = 13, so
        // the box top sits 13 px above baseY and the chord lands on baseY.
        int arcCy = baseY - (r - (int) (r * Math.cos(Math.asin(popDistance / 2 / r))));
        arcRect.left = arcLeft;
        arcRect.top = arcCy;
        arcRect.right = arcLeft + (2 * r);
        arcRect.bottom = arcCy + (2 * r);

        // Android angles run clockwise from the positive x axis, so −90 points straight up;
        // starting currentAngle left of it and sweeping twice that ends symmetrically on the
        // right, over the top.
        float startAngel = -90 + -currentAngle;
        float sweepAngel = currentAngle * 2;
        linePath.reset();
        linePath.moveTo(0, baseY);
        linePath.lineTo((width - popDistance) / 2f, baseY);

        // At minAngle the arc rectangle is ignored and the line stays flat.
        if (currentAngle != minAngle) {
            linePath.arcTo(arcRect, startAngel, sweepAngel);
            linePath.lineTo(width, baseY);
            expanded = true;
        } else {
            linePath.lineTo(width, baseY);
            expanded = false;
        }
        fillPath.reset();
        // The fill copies the line and drops to the bottom corners; filling closes the contour,
        // shading everything under the curve.
        fillPath.set(linePath);
        fillPath.lineTo(width, height);
        fillPath.lineTo(0, height);
    }

    /**
     * Each flag lets one open and one close skip the animation; nothing here sets them back to
     * true.
     */
    private boolean openAvailable = true;
    private boolean closeAvailable = true;

    /**
     * 动画
     */
    private void animateToggle() {
        // Ending a running animator jumps it to its final value, whose update settles expanded
        // before the direction is read below.
        if (animator != null) {
            animator.end();
        }
        if (expanded && closeAvailable||!expanded&&openAvailable) {
            if (expanded) {
                closeAvailable = false;//禁用折叠动画
            } else {
                openAvailable = false;//禁用打开动画
            }
            currentAngle = expanded ? minAngle : maxAngle;
            updatePath();
            invalidate();
            return;
        }

        // Goes from the current limit to the other one: closing uses the duration attribute,
        // opening a fixed 250 ms.
        animator = ValueAnimator.ofInt(expanded ? maxAngle : minAngle, expanded ? minAngle : maxAngle).setDuration(expanded ? duration : 250);
        animator.setInterpolator(new OvershootInterpolator(2.5f));
        animator.addUpdateListener(animation -> {
            currentAngle = (int) animator.getAnimatedValue();
            updatePath();
            postInvalidate();
        });
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        linePath = new Path();
        fillPath = new Path();

        strokePaint = new Paint();
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(lineWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Same geometry as updatePath at maxAngle, so the tallest bump fits above baseY with its
        // peak at paddingTop; the defaults give r 32, height 13 and baseY 13 + paddingTop.
        int r = (int) (popDistance / 2 / Math.sin(maxAngle / 180.0 * Math.PI));
        baseY = r - (int) (r * Math.cos(Math.asin(popDistance / 2 / r))) + paddingTop;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attr5 = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        //默认距离
        popDistance = attr5.getDimensionPixelSize(R.styleable.ArcView_pop_distance, 50);
        //默认线宽
        lineWidth = attr5.getDimensionPixelSize(R.styleable.ArcView_pop_line_width, Color.BLACK);
        //最大角度
        maxAngle = attr5.getInt(R.styleable.ArcView_pop_max_angel, 50);
        //关闭动画延迟
        closeDelay = attr5.getInt(R.styleable.ArcView_pop_close_delay, 50);

        ////默认颜色
        lineColor = attr5.getColor(R.styleable.ArcView_pop_line_color, Color.GRAY);
        ////默认颜色
        fillColor = attr5.getColor(R.styleable.ArcView_pop_fill_color, Color.WHITE);
        duration = attr5.getInt(R.styleable.ArcView_pop_duration, 150);
        paddingTop = attr5.getDimensionPixelSize(R.styleable.ArcView_pop_padding_top, 0);
        attr5.recycle();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(linePath, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize();
    }

    /**
     * Forces the collapsed state before toggling, so this always moves the arc toward maxAngle.
     */
    public void close() {
        expanded = false;
        animateToggle();
    }

    private final Runnable closeRunnable = this::animateToggle;

    /**
     * Removing the pending runnable keeps repeated calls from stacking, and ending the animator
     * settles expanded so the toggle posted closeDelay ms later starts from a limit.
     */
    public void scheduleClose() {
        removeCallbacks(closeRunnable);
        if (animator != null) {
            animator.end();
        }
        postDelayed(closeRunnable, closeDelay);
    }
}
