/*
 * Draws a download button in layers: a rounded progress fill with an optional sliding gradient
 * highlight, then the label and an optional icon, with the part of the label over the filled area
 * redrawn in white. setDownloadInfo turns a DownloadInfo status code into text, colors,
 * background, icon and progress and passes them to updateButton, which stores them, sets the
 * background drawable and invalidates. onMeasure must run before drawing, as it supplies the size,
 * center and bounds each draw step uses. While downloading, each onDraw requests another frame, so
 * the highlight keeps moving until a new state clears the animating flag.
 */
package com.telnelor.ui.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telnelor.ui.button.R;
import com.telnelor.ui.util.DimensionUtil;

/**
 * Description: 下载按钮
 */

public class UIDownloadButton extends View {

    /**
     * Label shown until updateButton receives a non-empty text; null or empty text never replaces
     * it.
     */
    private String text = "下载";

    /**
     * Compared against DownloadInfo.code in setDownloadInfo; STATE_NONE leaves the display
     * untouched.
     */
    public static final int STATE_DEFAULT = 100;
    public static final int STATE_DISABLED = 105;
    public static final int STATE_WAITING = 101;
    public static final int STATE_DOWNLOADING = 102;
    public static final int STATE_PAUSED = 103;
    public static final int STATE_FINISHED = 104;
    public static final int STATE_NONE = 200;

    private static final int MAX_PROGRESS = 100;
    /**
     * Percent of the bar to fill, 0 to 100; a negative value makes drawProgress draw nothing.
     */
    private int progress = 0;
    /**
     * When true, drawContent draws only the centered label, with no icon and no white overlay.
     */
    private boolean textOnly = false;

    /**
     * These hold resource ids, not color values; colors are resolved through getResources at draw
     * time.
     */
    private int defaultTextColor;
    private int textColor;
    private int background;
    private int defaultBg;
    private int defaultIcon;

    private int centerX;
    private int centerY;
    private int height;

    private RectF bounds;
    private int workingBg;
    private int doneBg;
    private Paint fillPaint;
    private Paint textPaint;

    private int textSize;
    private int progressRadius;
    private boolean showIcon = true;
    private int disableTextColor;
    private int workingTextColor;
    private int doneTextColor;
    private int disableBg;

    private int continueIcon;
    private int pauseIcon;
    private Bitmap icon;
    private int iconWidth;
    private int iconHalfHeight;

    /**
     * Offscreen buffer for the white overlay label, created on the first draw and cleared on each
     * later draw.
     */
    private Bitmap textBitmap;
    private Canvas textCanvas;
    private PorterDuffXfermode srcInXfermode;
    private float progressWidth = 0;
    private Paint gradientPaint;
    private BitmapShader shader;
    private Bitmap progressBitmap;
    private Canvas progressCanvas;

    public UIDownloadButton(Context context) {
        this(context, null, 0);
    }

    /**
     * Reads XML attributes, keeping colors, drawables and icons as resource ids; the fallbacks 12
     * and 10 are raw pixels, since getDimension returns its default unconverted. The TypedArray is
     * recycled even if a lookup throws.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UIDownloadButton);
        try {
            textSize = (int) ta.getDimension(R.styleable.UIDownloadButton_dl_textSize, 12);
            progressRadius =
                    (int) ta.getDimension(R.styleable.UIDownloadButton_dl_progressradius, 10);

            showIcon = ta.getBoolean(R.styleable.UIDownloadButton_dl_showIcon, true);
            workingTextColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_workingTextColor,
                    R.color.ui2345_download_working_text_color);
            defaultTextColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_defaultTextColor,
                    R.color.ui2345_download_before_download);
            textColor = defaultTextColor;
            disableTextColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_disableTextColor,
                    R.color.ui2345_config_color_white);
            doneTextColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_doneTextColor,
                    R.color.ui2345_config_color_white);

            workingBg = ta.getResourceId(R.styleable.UIDownloadButton_dl_workingBg,
                    R.drawable.ui2345_download_working_bg);
            disableBg = ta.getResourceId(R.styleable.UIDownloadButton_dl_disableBg,
                   R.drawable.ui2345_download_disable_bg);
            doneBg = ta.getResourceId(R.styleable.UIDownloadButton_dl_doneBg,
                    R.drawable.ui2345_download_finish_bg);
            defaultBg = ta.getResourceId(R.styleable.UIDownloadButton_dl_defaultBg,
                    R.drawable.ui2345_download_default_bg);
            background = defaultBg;

            pauseIcon = ta.getResourceId(R.styleable.UIDownloadButton_dl_pauseIcon,
                    R.drawable.ui2345_icon_download_pause_blue);
            continueIcon = ta.getResourceId(R.styleable.UIDownloadButton_dl_continueIcon,
                    R.drawable.ui2345_download_continue_blue);
            defaultIcon = ta.getResourceId(R.styleable.UIDownloadButton_dl_defaultIcon,
                    R.drawable.ui2345_icon_download);
            currentIcon = defaultIcon;

            highLightStartColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_highLightStartColor,
                    R.color.ui2345_download_acceleration_ball_wave_front_start_blue);
            highLightEndColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_highLightEndColor,
                    R.color.ui2345_download_acceleration_ball_wave_front_end_blue);
            progressColor = ta.getResourceId(R.styleable.UIDownloadButton_dl_progressbarColor,
                    R.color.ui2345_dialog_button_color_blue);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Set by drawProgress and reused by drawContent for the overlay width, so drawProgress must
     * run first in onDraw.
     */
    private float progressFraction;
    private float step;
    private int highLightStartColor;
    private int highLightEndColor;
    private int progressColor;
    private int state;
    private boolean animating;
    private static final int GRADIENT_WIDTH = 80;

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        fillPaint.setDither(true);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextAlign(Paint.Align.LEFT);
        fillPaint.setTextSize(DimensionUtil.sp2px(getContext(), 17));
        fillPaint.setTypeface(Typeface.MONOSPACE);

        // drawContent uses this so its white rectangle paints only where label or icon pixels
        // already exist.
        srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        gradientWidth = (int) DimensionUtil.dp2px(getContext(), (double) GRADIENT_WIDTH);
        // Starting one gradient width to the left puts the highlight fully outside the bar, so it
        // slides in from the left edge.
        shaderOffset = -gradientWidth;
        // Runs from the end color on the left to the start color on the right over gradientWidth
        // pixels; CLAMP holds the edge colors beyond that span.
        LinearGradient shader = new LinearGradient(0, 0, gradientWidth, 0, new int[]{ContextCompat.getColor(getContext(), highLightEndColor), ContextCompat.getColor(getContext(), highLightStartColor)}, null,
                Shader.TileMode.CLAMP);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setShader(shader);
    }

    public UIDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes load before paints because initPaints reads textSize and the highlight color
        // ids.
        loadAttributes(attrs);
        initPaints();
    }

    public void updateButton(boolean enable, String text, int textColor, int bg, int progress, boolean imageOnly) {
        setEnabled(enable);
        // Uses the currentIcon chosen by setDownloadInfo; loadIcon skips decoding when that id is
        // already loaded.
        loadIcon(currentIcon);

        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
        this.textColor = textColor;
        this.background = bg;
        this.progress = progress;
        // The imageOnly argument is stored as textOnly, so true hides the icon and the overlay.
        this.textOnly = imageOnly;
        // A non-positive id falls back to the default background drawable.
        if (bg > 0) {
            setBackgroundResource(bg);
        } else {
            setBackgroundResource(R.drawable.ui2345_download_default_bg);
        }
        invalidate();
    }


    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress goes first so the content layers on top and progressFraction is current when
        // drawContent reads it.
        drawProgress(canvas);
        drawContent(canvas, textOnly);
        // Requesting another frame from inside onDraw keeps the highlight moving until animating
        // is cleared.
        if (animating) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        centerX = width / 2;
        height = getMeasuredHeight();
        centerY = height / 2;

        // Bounds are made on the first measure and resized on every later measure.
        if (bounds == null) {
            bounds = new RectF(0, 0, width, height);
        } else {
            bounds.set(0, 0, width, height);
        }
    }

    private int gradientWidth;
    private float shaderOffset;
    private int width;

    /**
     * Builds the fill on a fresh width-by-height bitmap each draw, then paints it through the
     * rounded bounds with a BitmapShader so the fill gets rounded corners.
     */
    private void drawProgress(Canvas canvas) {
        if (canvas == null || progress < 0) {
            return;
        }

        try {
            progressBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        if (progressBitmap == null) {
            return;
        }
        progressCanvas = new Canvas(progressBitmap);

        shader = new BitmapShader(progressBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // For width 300 and progress 40, the fraction is 0.4 and the filled width 120 px.
        progressFraction = ((float) progress / MAX_PROGRESS);
        progressWidth = width * progressFraction;

        progressCanvas.save();
        // The clip keeps both the solid color and the highlight inside the filled part; at
        // progress 0 the bitmap stays transparent.
        progressCanvas.clipRect(0, 0, progressWidth, height);
        progressCanvas.drawColor(ContextCompat.getColor(getContext(), progressColor));
        if (animating) {
            // Speed grows with progress: for width 300 and filled width 120, step = 300/300 +
            // (0.4/0.1) * 300/800 = 1 + 1.5 = 2.5 px per frame.
            step = (width / 300f + (progressWidth / width) / 0.1f * width / 800f);
            shaderOffset = shaderOffset + step;
            // Once the highlight's left edge reaches the end of the fill, it wraps back to fully
            // off the left side.
            if (shaderOffset >= progressWidth) {
                shaderOffset = -gradientWidth;
            }
            progressCanvas.translate(shaderOffset, 0);
            progressCanvas.drawRect(0, 0, gradientWidth, height,
                    gradientPaint);
        }
        progressCanvas.restore();

        fillPaint.setShader(shader);
        canvas.drawRoundRect(bounds, progressRadius, progressRadius, fillPaint);
    }

    private int currentIcon;

    /**
     * Draws the label, plus the icon unless imageOnly; in that case label and icon are drawn again
     * onto textBitmap, kept white only within the filled width, and laid over the first drawing.
     */
    private void drawContent(Canvas canvas, boolean imageOnly) {
        if (canvas == null) {
            return;
        }
        float textWith = 0;

        //下载中且进度大于0时，按"99%"的宽度计算文字位置
        if (state == STATE_DOWNLOADING && progress > 0) {
            textWith = textPaint.measureText("99%") / 2;
        } else {
            textWith = textPaint.measureText(text) / 2;
        }

        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        textPaint.setColor(getResources().getColor(textColor));
        // Text bounds are relative to the baseline: with top -20 and bottom 4, centerY is -8, so
        // the baseline sits 8 px below the view center and the glyphs end up vertically centered.
        float resetTextSize = -rect.centerY();
        if (imageOnly) {
            canvas.drawText(text, centerX - textWith, centerY + resetTextSize,
                    textPaint);
        } else {
            if (icon == null) {
                loadIcon(currentIcon);
            }

            // The text's left edge sits calcIconOffset pixels left of center, so icon and text
            // stay centered together.
            canvas.drawText(text, centerX - (showIcon ? calcIconOffset(iconWidth, textWith,
                    5, true) : textWith), centerY + resetTextSize, textPaint);
            float iconTop = 0;
            float iconLeft = 0;
            if (showIcon) {
                iconLeft = centerX - iconWidth - calcIconOffset(iconWidth, textWith, 5,
                        false);
                iconTop = centerY - iconHalfHeight;
                if (icon != null) {
                    canvas.drawBitmap(icon, iconLeft, iconTop, textPaint);
                }
            }

            // The buffer is sized from the width and height at the first draw; later draws clear
            // it with CLEAR mode instead of reallocating.
            if (textBitmap == null) {
                textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                textCanvas = new Canvas(textBitmap);
            } else {
                textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                textCanvas.drawPaint(textPaint);
                textPaint.setXfermode(null);
            }

            textPaint.setColor(getResources().getColor(textColor));
            if (showIcon && icon != null) {
                textCanvas.drawBitmap(icon, iconLeft, iconTop, textPaint);
            }

            textCanvas.drawText(text, centerX - (showIcon ? calcIconOffset(iconWidth, textWith,
                    5, true) : textWith), centerY + resetTextSize, textPaint);

            // SRC_IN keeps white only where label or icon pixels exist, within the filled width,
            // so glyphs over the fill turn white while the rest stays transparent and the first
            // drawing shows through.
            textPaint.setXfermode(srcInXfermode);
            textPaint.setColor(getResources().getColor(R.color.ui2345_config_color_white));
            RectF rectF = new RectF(0, 0, width * progressFraction, height);
            textCanvas.drawRect(rectF, textPaint);
            canvas.drawBitmap(textBitmap, 0, 0, null);
            textPaint.setXfermode(null);
        }
    }

    private int iconRes;

    /**
     * Caches by resource id, so the same id returns at once. If decoding fails, icon becomes null
     * and the id is not recorded, so the next call retries.
     */
    private void loadIcon(int currentIcon) {
        if (iconRes == currentIcon) {
            return;
        }
        icon = BitmapFactory.decodeResource(getResources(), currentIcon);
        if (icon != null) {
            iconWidth = icon.getWidth();
            iconHalfHeight = icon.getHeight() / 2;
            iconRes = currentIcon;
        }
    }

    /**
     * Returns how far left of center an item starts so icon, padding and text are centered
     * together. With iconWidth 30, half text width 40 and 5 dp as 10 px, the total is 120; the
     * text offset is 60 - 30 - 5 = 25 and the icon offset 30, so the icon spans centerX-60 to
     * centerX-30.
     */
    private float calcIconOffset(float iconWidth, float textWith, float padding,
                                 boolean isRight) {
        float iconOffset;
        float totalWidth = DimensionUtil.dp2px(getContext(),
                (double) padding) + iconWidth + textWith * 2;
        if (isRight) {
            iconOffset = totalWidth / 2 - iconWidth - padding;
        } else {
            iconOffset = totalWidth / 2 - iconWidth;
        }
        return iconOffset;
    }

    /**
     * Resets icon, background, text color, text-only mode and animation to their defaults, then
     * each case overrides what its state needs.
     */
    public void setDownloadInfo(DownloadInfo info) {
        boolean enable = true;
        currentIcon = defaultIcon;
        background = defaultBg;
        textColor = defaultTextColor;
        int progressValue = 0;
        this.textOnly = false;
        animating = false;

        // With no info, the label and stored progress stay as they are and only the defaults above
        // are applied.
        if (info == null){
            updateButton(enable, text, textColor, background, progress, false);
            return;
        }

        float progress = info.progress;
        int downloadStatus = info.code;
        state = downloadStatus;
        String lastText = text;

        switch (downloadStatus) {
            case STATE_NONE:
                // Returns without calling updateButton, so no redraw is requested, although the
                // defaults above are already written.
                return;
            case STATE_DEFAULT:
                text = info.text;
                enable = true;
                break;
            case STATE_DISABLED:
                text = info.text;
                textColor = disableTextColor;
                background = disableBg;
                this.textOnly = true;
                enable = false;
                break;
            case STATE_WAITING:
                text = info.text;
                enable = true;
                textColor = workingTextColor;
                currentIcon = pauseIcon;
                background = workingBg;
                break;
            case STATE_DOWNLOADING:
                text = info.text;
                animating = true;
                enable = true;
                currentIcon = pauseIcon;
                textColor = workingTextColor;
                background = workingBg;
                // Only the downloading and paused states carry progress, truncated so 42.9 becomes
                // 42; every other state resets it to 0.
                progressValue = (int) progress;
                break;
            case STATE_PAUSED:
                text = info.text;
                enable = true;
                currentIcon = continueIcon;
                textColor = workingTextColor;
                background = workingBg;
                progressValue = (int) progress;
                break;
            case STATE_FINISHED:
                text = info.text;
                enable = true;
                textOnly = true;
                textColor = doneTextColor;
                background =doneBg;
                break;
            // An unknown code keeps the previous text and shows the defaults with progress 0.
            default:
                break;
        }
        if (text == null) {
            text = lastText;
        }
        updateButton(enable, text, textColor, background, progressValue, textOnly);
    }

    /**
     * Restores the default icon and icon-plus-text mode, leaving text, colors, progress and state
     * as they are.
     */
    public void reset(){
        this.currentIcon = defaultIcon;
        loadIcon(currentIcon);
        this.textOnly = false;
        invalidate();
    }
}
