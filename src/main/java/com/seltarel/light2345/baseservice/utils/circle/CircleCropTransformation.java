/*
 * Crops a Glide-loaded bitmap to a centered circle and, when the two-argument constructor built a
 * border paint, strokes a colored ring on top. Glide calls transform, which hands off to
 * cropCircle. cropCircle cuts a centered square from the source and paints it through a bitmap
 * shader onto an ARGB_8888 bitmap. That bitmap is reused from the pool when one is available. The
 * side of the result depends only on the source and the border width, not on the requested output
 * size.
 */
package com.seltarel.light2345.baseservice.utils.circle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆形裁切变换，支持边界
 *
 */
public class CircleCropTransformation extends BitmapTransformation {

    /**
     * 边框宽度
     */
    private float borderWidth;
    /**
     * 边框颜色
     */
    private Paint borderPaint;



    /**
     * 默认不带边框
     */
    public CircleCropTransformation() {

    }

    /**
     * 构造函数
     *
     * @param width 边框宽度
     * @param color 边框颜色
     */
    public CircleCropTransformation(float width, int color) {
        // The width is given in dp, converted to pixels for the current screen and truncated to
        // whole pixels, so 1.5dp at density 2 becomes 3px.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                Resources.getSystem().getDisplayMetrics());

        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);

    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }



    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square's side is the shorter edge minus half the border, truncated. A 200x300 source
        // with a 4px border gives 198, and x = 1, y = 51 center it. Without a border the side is
        // just the shorter edge.
        int id = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));

        //裁剪边界模型源位图
        int x = (source.getWidth() - id) / 2;
        int y = (source.getHeight() - id) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, id, id);


        // Falls back to a freshly allocated bitmap when the pool yields none of this size and
        // config.
        Bitmap avatar = pool.get(id, id, Bitmap.Config.ARGB_8888);
        if (avatar == null) {
            avatar = Bitmap.createBitmap(id, id, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint();
        // The square has the same size as the canvas, so the clamped shader lines its pixels up
        // with the circle drawn below.
        BitmapShader shader = new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);


        float r = id / 2f;
        canvas.drawCircle(r, r, r, paint);

        //draw border 绘制带边界的圆形
        if (borderPaint != null) {
            // A stroke is centered on its path, so pulling the radius in by half the stroke width
            // keeps the ring's outer edge on the bitmap's edge.
            float borderRadius = r - (borderWidth / 2);
            canvas.drawCircle(r, r, borderRadius, borderPaint);
        }
        return avatar;
    }

}
