/*
 * Draws the ImageView's drawable clipped to either a circle or a rounded rectangle, chosen by type
 * from XML or from setType. onDraw rebuilds a BitmapShader from the current drawable on every
 * draw. In round-rect mode it scales the bitmap in the manner of center-crop and fills rect with
 * corners of borderRadius; in circle mode it scales the bitmap to a square of the canvas's shorter
 * side and draws a circle of the measured radius. onMeasure keeps circle views square and sets
 * radius, onSizeChanged refreshes rect, and type and borderRadius are saved and restored through a
 * Bundle.
 */
package com.seltarel.light2345.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltarel.light2345.R;

public class CircleImageView extends AppCompatImageView {

    // 切割形状的识别符，0为圆形，1为圆角矩形
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    private static final String KEY_INSTANCE_STATE = "state_instance";
    private static final String KEY_TYPE_STATE = "state_type";
    private static final String KEY_BORDER_RADIUS_STATE = "state_border_radius";
    /**
     * This value is in dp and is converted to px in initAttributes.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;
    //>圆角矩形的圆角大小
    private int borderRadius;
    //>矩形辅助矩形
    private RectF rect;
    //>圆形的半径
    private int radius;
    //>用以渲染图片的着色器
    private BitmapShader shader;
    //>用以对着色器应用变换
    private Matrix matrix;
    //>画笔
    private Paint paint;
    //>形状参数
    private int type;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化操作
        initAttributes(context, attrs);
    }

    /**
     * Example: for a 200x100 image in a 100x100 view, 200*100 > 100*100, so scale = 100/100 = 1
     * and dx = (100 - 200) * 0.5 = -50, which shows the middle 100 px of the width.
     */
    private void setUpShader(Canvas canvas) {
        //获取图片的drawable
        final Drawable drawable = getDrawable();
        if (drawable == null) return;

        //构建着色器
        Bitmap bitmap = drawableToBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        //图片和控件大小
        final int imageW = drawable.getIntrinsicWidth();
        final int imageH = drawable.getIntrinsicHeight();
        final int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewH = getHeight() - getPaddingTop() - getPaddingBottom();

        //缩放比例、水平和竖直方向上的偏移量
        float scale;
        float dx = 0.0f;
        float dy = 0.0f;

        //针对不同的比较结果进行不同情况的缩放与裁切
        //匹配效果为：CENTER_CROP
        if (imageW * viewH > viewW * imageH) {
            scale = viewH / (float) imageH;
            dx = (viewW - imageW * scale) * 0.5f;
        } else {
            scale = viewW / (float) imageW;
            dy = (viewH - imageH * scale) * 0.5f;
        }

        //应用变换
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    private void setUpShaderCircle(Canvas canvas) {
        //获取图片的drawable
        final Drawable drawable = getDrawable();
        if (drawable == null) return;

        //构建着色器
        Bitmap bitmap = drawableToBitmap(drawable);

        // The side length is the shorter of the canvas width and height. The bitmap is stretched
        // to that square without filtering, so its aspect ratio is not kept.
        int width = canvas.getWidth() > canvas.getHeight() ? canvas.getHeight() : canvas.getWidth();

        Bitmap b = Bitmap.createScaledBitmap(bitmap, width, width, false);

        shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * 构建画笔、matrix和构建辅助绘图相关变量
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        // The type defaults to circle, and the radius defaults to 10dp converted to px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        //获取切割形状参数
        type = typedArray.getInt(R.styleable.CircleImageView_type_circleImageView, TYPE_CIRCLE);

        //获取圆角的大小，默认为10dp
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.CircleImageView_border_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.e("TAG", "onDraw");
        if (getDrawable() == null) return;

        if (type == TYPE_ROUND_RECT) {
            setUpShader(canvas);
            // rect is set in onSizeChanged whatever the type, so it follows the current size.
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } else {
            setUpShaderCircle(canvas);
            // The circle is centred at (radius, radius), using the radius that onMeasure stored.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: with spec sizes 300 and 200, size is 200 and radius is 100. Round-rect views
        // keep the measurement from super.
        if (type == TYPE_CIRCLE) {
            //如果是圆形，在measure过程中强制保持长宽相等
            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

            //记录半径，在后期会有使用
            radius = size / 2;

            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle produced by onSaveInstanceState is unpacked; any other state goes straight
        // to super.
        if (state instanceof Bundle) {
            Bundle bundle = ((Bundle) state);
            Parcelable parcelable = bundle.getParcelable(KEY_INSTANCE_STATE);
            super.onRestoreInstanceState(parcelable);

            type = bundle.getInt(KEY_TYPE_STATE);
            borderRadius = bundle.getInt(KEY_BORDER_RADIUS_STATE);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_INSTANCE_STATE, parcelable);
        bundle.putInt(KEY_TYPE_STATE, type);
        bundle.putInt(KEY_BORDER_RADIUS_STATE, borderRadius);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 更新矩形大小
        rect = new RectF(0, 0, w, h);
    }

    /**
     * 对外提供的修改圆角大小的接口
     *
     * @param borderRadius 圆角的大小
     */
    public void setBorderRadius(int borderRadius) {
        // The argument is in dp. The view is redrawn only when the converted px value changes.
        int pxVal = this.dpToPx(borderRadius);

        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;

            invalidate();
        }
    }

    /**
     * 对外提供的修改裁剪形状的接口
     *
     * @param type 裁剪的形状
     */
    public void setType(int type) {
        // Any value other than the two types falls back to circle. For example, setType(5) on a
        // round-rect view stores TYPE_CIRCLE and requests a layout.
        if (this.type != type) {
            this.type = type;

            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }

            // 调整布局
            requestLayout();
        }
    }

    /**
     * Drawable转Bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
        // new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // Drawables without intrinsic size report -1, which createBitmap rejects, so the view size is used.
        if (w <= 0) w = Math.max(getWidth(), 1);
        if (h <= 0) h = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * DP转PX
     */
    public int dpToPx(int dpVal) {
        // The result is truncated. For example, 10dp at a density of 2.75 is 27.5, which becomes
        // 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, this.getResources().getDisplayMetrics());
    }


}
