package com.teltetec.pluginsdk.tool.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners whose flags are set, by the same radius; the others stay square.
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.teltetec.pluginsdk.tool.glide.CornerTransform";

    private final int radius;
    private final boolean topRight;
    private final boolean bottomRight;
    private final boolean bottomLeft;
    private final boolean topLeft;

    public CornerTransform(int radius, boolean topRight, boolean bottomRight, boolean bottomLeft, boolean topLeft) {
        this.radius = radius;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
        this.topLeft = topLeft;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        float[] radii = {
                topLeft ? r : 0, topLeft ? r : 0,
                topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0,
                bottomLeft ? r : 0, bottomLeft ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        return ID + radius + topRight + bottomRight + bottomLeft + topLeft;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
