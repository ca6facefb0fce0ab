/*
 * Describes one area to highlight, tied either to a live View or to a fixed RectF, together with a
 * shape constant. getBounds and getRadius both check the view first, then the rect, and fall back
 * to an empty rect or a radius of 0 when neither is set.
 */
package com.seltarel.light2345.main.guide.view;

import android.graphics.RectF;
import android.view.View;

/**
 * <p>描述：高亮信息绑定类</p>
 */
public class GuideHighlight {

    /**
     * 矩形区域
     */
    public static final int SHAPE_RECT = 1;

    /**
     * 圆形区域
     */
    public static final int SHAPE_CIRCLE = 0;

    /**
     * 圆角矩形区域
     */
    public static final int SHAPE_ROUND_RECT = 3;

    /**
     * 椭圆形区域
     */
    public static final int SHAPE_OVAL = 2;

    private int offsetLeft;
    private int offsetRight;
    private int offsetTop;
    private int offsetBottom;
    private View view;
    private RectF rect;

    private int shape;

    public GuideHighlight(View view, int shape) {
        this.view = view;
        this.shape = shape;
    }

    public GuideHighlight(RectF rect, int shape) {
        this.rect = rect;
        this.shape = shape;
    }

    public int getShape() {
        return shape;
    }

    /**
     * Offsets are added to the edges only when the bounds come from a view; a fixed rect is
     * returned unchanged. For a view at screen position (100,200) that is 50x40, with offsets
     * (-10,-10,10,10), the bounds are (90,190,160,250).
     */
    public void setOffsets(int dLeft, int dTop, int dRight, int dBottom) {
        this.offsetLeft = dLeft;
        this.offsetTop = dTop;
        this.offsetRight = dRight;
        this.offsetBottom = dBottom;
    }

    /**
     * Reads the screen position again on every call, so the result follows the view if it moves.
     * In the rect case it returns the stored instance itself, not a new RectF.
     */
    public RectF getBounds() {
        if (view != null) {
            RectF result = new RectF();
            int[] locations = new int[2];
            view.getLocationOnScreen(locations);
            result.left = locations[0] + offsetLeft;
            result.top = locations[1] + offsetTop;
            result.right = locations[0] + view.getWidth() + offsetRight;
            result.bottom = locations[1] + view.getHeight() + offsetBottom;
            return result;
        }
        if (rect != null) {
            return rect;
        }
        return new RectF();
    }

    /**
     * @return 区域短边的一半
     */
    public int getRadius() {
        // Offsets are ignored here, and integer division rounds down: a 50x40 view gives
        // min(50,40)/2 = 20.
        int radius = 0;
        if (view != null) {
            radius = Math.min(view.getWidth(), view.getHeight()) / 2;
        } else if (rect != null) {
            radius = (int) (Math.min((rect.right - rect.left), (rect.bottom - rect.top)) / 2f);
        }
        return radius;
    }
}
