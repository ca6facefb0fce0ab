package com.seltarel.light2345.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that can sit centred on the text line: alignment 2 centres the image on the font's
 * ascent/descent box; 0 (bottom) and 1 (baseline) behave as in ImageSpan.
 */
public class AlignedImageSpan extends ImageSpan {
    private static final int ALIGN_TEXT_CENTER = 2;

    private final int alignment;

    public AlignedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment == ALIGN_TEXT_CENTER ? ALIGN_BASELINE : verticalAlignment);
        this.alignment = verticalAlignment;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (alignment != ALIGN_TEXT_CENTER) {
            return super.getSize(paint, text, start, end, fm);
        }
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            int textHeight = textFm.descent - textFm.ascent;
            int center = textFm.ascent + textHeight / 2;
            // The line grows only when the image is taller than the text.
            fm.ascent = Math.min(textFm.ascent, center - rect.height() / 2);
            fm.descent = Math.max(textFm.descent, center + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (alignment != ALIGN_TEXT_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
