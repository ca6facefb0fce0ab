/*
 * A RelativeLayout that holds the guide's child views and paints a dim layer with holes cut in it.
 * setHighlights takes the union of all highlight bounds and makes a bitmap of that size filled
 * with the overlay colour. It also works out a padding large enough to reach the screen edges and
 * the given bottom. onDraw clears each highlight's shape out of the bitmap, draws the bitmap at
 * the union's position, and covers the area around it with a thick stroke. setHighlights must run
 * before the first draw, because onDraw uses its bitmap and canvas.
 */
package com.seltarel.light2345.main.guide.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seltarel.light2345.baseservice.utils.DisplayUtils;

import java.util.List;

public class GuideView extends RelativeLayout {
    public GuideView(Context context) {
        super(context);
        initPaint();
    }


    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private List<GuideHighlight> highlights;
    private PorterDuffXfermode clearMode;
    private Paint paint;
    /**
     * Used both to fill the bitmap and for the surrounding stroke, so both areas dim evenly.
     */
    private int overlayColor = 0xcc000000;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    /**
     * Starts empty, so the first union takes the first highlight's bounds; later unions grow it.
     */
    private RectF boundingRect;
    public float cornerRadius;

    /**
     * The largest distance from the union to an edge; it sets the stroke width.
     */
    private float padding;

    private void initPaint() {
        // cornerRadius is still 0 whenever a constructor calls this, so the 10dp default always
        // applies until it is changed.
        if (cornerRadius == 0) {
            cornerRadius = DisplayUtils.dpToPx(getContext(), 10);
        }
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(overlayColor);
        boundingRect = new RectF();
        // Clickable so touches anywhere on the overlay, holes included, stop here instead of
        // reaching views beneath.
        this.setClickable(true);
        // A ViewGroup skips onDraw by default; this flag makes the overlay paint.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlights != null && highlights.size() > 0) {
            // CLEAR makes each drawn shape transparent in the bitmap, punching the holes.
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL);
            for (GuideHighlight guideHighlight : highlights) {
                // A copy, so shifting it into bitmap coordinates, whose origin is the union's
                // top-left, leaves the highlight's own rect unchanged.
                RectF bounds = new RectF(guideHighlight.getBounds());
                bounds.offset(-boundingRect.left, -boundingRect.top);
                // Shapes outside 0 to 3 draw nothing, so their area stays dim.
                switch (guideHighlight.getShape()) {
                    case 0:
                        bitmapCanvas.drawCircle(bounds.centerX(), bounds.centerY(),
                                guideHighlight.getRadius(), paint);
                        break;
                    case 2:
                        bitmapCanvas.drawOval(bounds, paint);
                        break;
                    case 1:
                        bitmapCanvas.drawRect(bounds, paint);
                        break;
                    case 3:
                        bitmapCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                        break;
                }
            }
        }

        canvas.drawBitmap(bitmap, boundingRect.left, boundingRect.top, null);
        paint.setXfermode(null);
        //dim everything outside the highlight bitmap with a thick stroke
        paint.setStyle(Paint.Style.STROKE);
        // For example, union left 100, top 800, right 980 on a 1080px screen, bottom 1000 with a
        // lower bound of 2000: padding = max(100, 800, 100, 1000) = 1000. The stroke, centred 500
        // outside the union, covers 1000.1px outward, reaching every edge, and the extra 0.1
        // avoids a seam at the union's border.
        paint.setStrokeWidth(padding + 0.1f);
        canvas.drawRect(expandRect(boundingRect), paint);
    }

    private RectF expandRect(RectF rectF) {
        RectF newRect = new RectF();
        // Half the padding outward is the stroke's centre line, so its inner edge meets the union
        // exactly.
        newRect.left = rectF.left - padding / 2;
        newRect.top = rectF.top - padding / 2;
        newRect.right = rectF.right + padding / 2;
        newRect.bottom = rectF.bottom + padding / 2;
        return newRect;
    }

    public void setHighlights(List<GuideHighlight> highlights, int bottom) {
        this.highlights = highlights;
        if (this.highlights != null && !this.highlights.isEmpty()) {
            for (GuideHighlight guideHighlight : this.highlights) {
                boundingRect.union(guideHighlight.getBounds());
            }
        }
        // bottom comes from Guide.show and stands in for the screen height on the lower side.
        padding = Math.max(boundingRect.left, Math.max(boundingRect.top, Math.max(DisplayUtils.getScreenWidth() - boundingRect.right
                , bottom - boundingRect.bottom)));
        // An empty union falls back to a 10x10 bitmap so onDraw always has one; fractional widths
        // are truncated by the cast.
        if (boundingRect.width() > 0 && boundingRect.height() > 0) {
            bitmap = Bitmap.createBitmap((int) boundingRect.width(), (int) boundingRect.height(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        bitmapCanvas = new Canvas(bitmap);
        // Filled with the overlay colour so any part not cleared matches the stroke around it.
        bitmapCanvas.drawColor(overlayColor);
    }

    public void recycleBitmap() {
        // Guide.dismiss calls this just before detaching the view; after it, setHighlights must
        // run before another draw.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
