/*
 * Renders a pill-shaped TextView whose corner radius follows its measured height, with a
 * state-based background and text colour taken either from one of the preset STYLE_ ids or from
 * colour attributes set in XML. The constructor only reads attributes; onMeasure sets the radius
 * to half the height and calls setStyle again whenever the height changes, so the background is
 * rebuilt with the current radius. setStyle builds a StateListDrawable through
 * DrawableUtils.StateDrawableBuilder, installs it and sets the text colour. The nested AnimHelper
 * is created lazily and plays scale animations on the button.
 */
package com.zenretec.cleansdk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.util.DrawableUtils;

import java.lang.ref.WeakReference;

/**
 * 胶囊按钮
 */
@SuppressLint("AppCompatCustomView")
public class CapsuleButton extends TextView {

    /**
     * Value of style that makes applyStyle skip setStyle; a missing capsuleStyle attribute yields
     * Integer.MIN_VALUE instead, so such a button still reaches setStyle's default branch.
     */
    private static final int UNSET = 0;
    /**
     * Kept to resolve colour resources in setStyle and setEnabled.
     */
    private Context context;

    /**
     * 圆角弧度
     */
    private float cornerRadius;
    /**
     * 按钮背景颜色
     */
    @ColorInt
    private int normalColor;

    /**
     * Defaults to 0; together with normalColor left at black, this sends setStyle's default branch
     * to the border-only path.
     */
    @ColorInt
    private int pressedColor;
    /**
     * Defaults to normalColor, so an unset disabled colour looks like the normal one.
     */
    private int disableColor;

    /**
     * Border colour and width are used only by setStyle's default branch, and only when
     * normalColor and pressedColor are both at their defaults.
     */
    private int borderColor;
    private float borderWidth;

    /**
     * 带边框的按钮中，边框的宽度
     */
    private static final int STROKE_WIDTH = 1;

    /**
     * 绘制的styles，若设置非0值，优先绘制
     */
    protected int style;

    /**
     * Height the radius was last computed for; it starts at 0, so a zero-height measure never
     * triggers styling.
     */
    int lastMeasuredHeight;

    /**
     * Null until getAnimHelper is first called.
     */
    private AnimHelper animHelper;


    /**
     * Preset ids that setStyle matches; any other value, including Integer.MIN_VALUE, falls to its
     * default branch using the XML colours.
     */
    public static final int STYLE_BLUE_OUTLINE = 101;
    public static final int STYLE_BLUE_SOLID = 102;
    public static final int STYLE_ORANGE_OUTLINE = 103;
    public static final int STYLE_RANKING_SOLID = 104;
    public static final int STYLE_GREY_OUTLINE = 105;
    public static final int STYLE_TASK_SOLID = 106;
    public static final int STYLE_TASK_DOWNLOAD = 107;
    public static final int STYLE_BANNER_BLUE = 108;
    public static final int STYLE_BANNER_ORANGE = 109;
    public static final int STYLE_TASK_GRADIENT = 110;
    public static final int STYLE_GREY_BORDERED = 111;
    public static final int STYLE_BLUE_GRADIENT = 112;
    public static final int STYLE_BLUE_GRADIENT_REVERSED = 113;
    public static final int STYLE_YELLOW_GRADIENT = 114;

    public CapsuleButton(Context context) {
        this(context, null, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: disableColor's default is the normalColor read just before it. No background
     * is built here; that first happens in onMeasure once the height is known.
     */
    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CapsuleButtonAttr);
        normalColor = a.getColor(R.styleable.CapsuleButtonAttr_normalColor, Color.BLACK);
        pressedColor = a.getColor(R.styleable.CapsuleButtonAttr_pressedColor, 0);
        disableColor = a.getColor(R.styleable.CapsuleButtonAttr_disableColor, normalColor);
        borderColor = a.getColor(R.styleable.CapsuleButtonAttr_borderColor, 0);
        borderWidth = a.getDimension(R.styleable.CapsuleButtonAttr_borderWidth3, 0);
        // A fractional width such as 0.4 is raised to 1, since setStyle truncates it with
        // intValue() and 0.4 would become a 0-pixel stroke.
        if (borderWidth > 0 && borderWidth < 1) {
            borderWidth = 1;
        }

        // Read with getColor and Integer.MIN_VALUE as the fallback when the attribute is absent.
        style = a.getColor(R.styleable.CapsuleButtonAttr_capsuleStyle, Integer.MIN_VALUE);
        a.recycle();
        super.setGravity(Gravity.CENTER);
    }

    /**
     * Called only from onMeasure after the radius changes.
     */
    private void applyStyle() {
        if (style != UNSET) {
            setStyle(style);
        }
    }

    /**
     * Returns the same helper on every later call.
     */
    public AnimHelper getAnimHelper() {
        if (animHelper == null) {
            animHelper = new AnimHelper(this);
        }
        return animHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentMeasuredHeight = getMeasuredHeight();
        // Rebuilding only on a height change avoids a new drawable on every measure pass; for
        // example, a 120 px height gives a 60 px radius, so the ends are full semicircles.
        if (lastMeasuredHeight != currentMeasuredHeight) {
            lastMeasuredHeight = currentMeasuredHeight;
            this.cornerRadius = (float) lastMeasuredHeight / 2.0f;
            applyStyle();
        }
    }

    /**
     * Only STYLE_BLUE_OUTLINE recolours its text here; other styles keep the text colour setStyle
     * gave them.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (style == STYLE_BLUE_OUTLINE) {
            int textColor;
            if (enabled) {
                textColor = R.color.main_blue;
                super.setTextColor(ContextCompat.getColor(context, textColor));
            } else {
                textColor = R.color.gray80;
                super.setTextColor(ContextCompat.getColor(context, textColor));
            }
        }
    }

    /**
     * Creates a fresh builder on each call and uses the current cornerRadius, which is still 0 if
     * called before the first non-zero measure; a later height change re-applies the style with
     * the new radius.
     */
    public void setStyle(int style) {
        this.style = style;
        DrawableUtils.StateDrawableBuilder builder = new DrawableUtils.StateDrawableBuilder();
        StateListDrawable background = null;
        int transparent = ContextCompat.getColor(context, android.R.color.transparent);
        // -1 marks that no text colour was chosen; every preset case sets one, so only the default
        // branch leaves it.
        int textColor = -1;
        switch (style) {
            // Outline style: passes STROKE_WIDTH to the builder along with six stroke colours.
            case STYLE_BLUE_OUTLINE:
                int colorBlue = ContextCompat.getColor(context, R.color.color_blue_border);
                int[] colorsBlue = {colorBlue,
                        transparent,
                        colorBlue,
                        ContextCompat.getColor(context, R.color.color_blue_pressed),
                        ContextCompat.getColor(context, R.color.main_divide_color),
                        transparent};
                background =
                        builder.setStrokeColorRes(STROKE_WIDTH).setRadius(cornerRadius).setStrokeColors(colorsBlue).build();
                // The enabled state is read only at this moment; later toggles are handled by
                // setEnabled.
                if (super.isEnabled()) {
                    textColor = R.color.color_new_blue;
                } else {
                    textColor = R.color.gray80;
                }
                break;
            case STYLE_BANNER_BLUE:
                int[] colorsBanner = {
                        ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.color_banner_blue_pressed),
                        ContextCompat.getColor(context, R.color.white)
                };
                // Same solid white look as the orange banner below; only the pressed colour and
                // the text colour differ.
                background = builder.setRadius(cornerRadius).setSolidColors(colorsBanner).build();
                if (super.isEnabled()) {
                    textColor = R.color.color_new_blue;
                } else {
                    textColor = R.color.gray80;
                }
                break;
            case STYLE_BANNER_ORANGE:
                int[] colorsOrangeBanner = {
                        ContextCompat.getColor(context, R.color.white),
                        ContextCompat.getColor(context, R.color.color_banner_orange_pressed),
                        ContextCompat.getColor(context, R.color.white)
                };
                background = builder.setRadius(cornerRadius).setSolidColors(colorsOrangeBanner).build();
                textColor = R.color.color_new_orange;
                break;
            // Solid presets pass three fill colours to setSolidColors.
            case STYLE_BLUE_SOLID:
                int colorStartBlue = ContextCompat.getColor(context, R.color.color_new_blue);
                int[] colorsBlueSolid = {colorStartBlue,
                        ContextCompat.getColor(context, R.color.btn_diagnostic_pressed),
                        ContextCompat.getColor(context, R.color.main_divide_color)};
                background = builder.setRadius(cornerRadius).setSolidColors(colorsBlueSolid).build();
                textColor = android.R.color.white;
                break;
            case STYLE_BLUE_GRADIENT:
                int[] colorsBlueGradient =
                        {ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.main_divide_color)
                        };
                // Gradient presets pass five colours; the reversed variant below swaps each start
                // and end pair.
                background = builder.setRadius(cornerRadius).setGradientColors(colorsBlueGradient).build();
                textColor = R.color.white;
                break;
            case STYLE_BLUE_GRADIENT_REVERSED:
                int[] colorsBlueGradientReversed =
                        {ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.color_blue_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.main_divide_color)
                        };
                background = builder.setRadius(cornerRadius).setGradientColors(colorsBlueGradientReversed).build();
                textColor = R.color.white;
                break;
            case STYLE_YELLOW_GRADIENT:
                int[] colorsYellowGradient =
                        {ContextCompat.getColor(context, R.color.color_yellow_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_yellow_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.color_yellow_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_yellow_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.main_divide_color)};
                background = builder.setRadius(cornerRadius).setGradientColors(colorsYellowGradient).build();
                textColor = R.color.color_red_d33a29;
                break;
            case STYLE_TASK_GRADIENT:
                int[] colorsGradientTask =
                        {ContextCompat.getColor(context, R.color.color_task_btn_bg_normal_start),
                                ContextCompat.getColor(context, R.color.color_task_btn_bg_normal_end),
                                ContextCompat.getColor(context, R.color.color_task_btn_bg_press_start),
                                ContextCompat.getColor(context, R.color.color_task_btn_bg_press_end),
                                ContextCompat.getColor(context, R.color.main_divide_color)};
                background = builder.setRadius(cornerRadius).setGradientColors(colorsGradientTask).build();
                textColor = R.color.white;
                break;

            case STYLE_TASK_SOLID:
                int[] colorsTask = {ContextCompat.getColor(context, R.color.color_taskdialog_btn),
                        ContextCompat.getColor(context, R.color.color_taskdialog_btn_pre),
                        ContextCompat.getColor(context, R.color.main_divide_color)};
                background = builder.setRadius(cornerRadius).setSolidColors(colorsTask).build();
                textColor = android.R.color.white;
                break;
            // Unlike the other solid presets, this passes only two colours.
            case STYLE_TASK_DOWNLOAD:
                int[] colorsDownload = {ContextCompat.getColor(context, R.color.color_taskdialog_btn),
                        ContextCompat.getColor(context, R.color.color_try_download_pressed)};
                background = builder.setRadius(cornerRadius).setSolidColors(colorsDownload).build();
                textColor = android.R.color.white;
                break;
            case STYLE_RANKING_SOLID:
                int[] colorsRankingSolid = {ContextCompat.getColor(context, R.color.ranking_down_color),
                        ContextCompat.getColor(context, R.color.recover_pressed),
                        ContextCompat.getColor(context, R.color.main_divide_color)};
                background = builder.setRadius(cornerRadius).setSolidColors(colorsRankingSolid).build();
                textColor = android.R.color.white;
                break;
            case STYLE_ORANGE_OUTLINE:
                int colorOrange = ContextCompat.getColor(context, R.color.color_orange_border);
                int[] colorsOrange = {colorOrange,
                        transparent,
                        colorOrange,
                        ContextCompat.getColor(context, R.color.color_orange_pressed)};
                background =
                        builder.setStrokeColorRes(STROKE_WIDTH).setRadius(cornerRadius).setStrokeColors(colorsOrange).build();
                textColor = R.color.color_new_orange;
                break;
            case STYLE_GREY_OUTLINE:
                // Grey outline uses four stroke colours, three of them the same grey.
                int[] colorsGrey = {ContextCompat.getColor(context, R.color.color_eeeeee), ContextCompat.getColor(context
                        , R.color.color_eeeeee), ContextCompat.getColor(context, R.color.pressed_ripple), ContextCompat
                        .getColor(context, R.color.color_eeeeee)};
                background = builder.setStrokeColorRes(STROKE_WIDTH).setRadius(cornerRadius).setStrokeColors(colorsGrey)
                        .build();
                textColor = R.color.color_text1;
                break;
            case STYLE_GREY_BORDERED:
                int[] colorsStrokeGreyGradient = {
                        ContextCompat.getColor(context, R.color.main_divide_color),
                        transparent,
                        ContextCompat.getColor(context, R.color.main_divide_color),
                        ContextCompat.getColor(context, R.color.pressed_ripple),
                        ContextCompat.getColor(context, R.color.main_divide_color),
                        transparent
                };
                background =
                        builder.setStrokeColorRes(STROKE_WIDTH).setRadius(cornerRadius).setStrokeColors(colorsStrokeGreyGradient)
                                .build();
                textColor = R.color.color_text5;
                break;
            default:
                // Both colours still at their defaults means no fill was configured, so only a
                // border is considered; with no border either, background stays null and the
                // existing background is kept.
                if (normalColor == Color.BLACK && pressedColor == 0) {
                    if (borderColor != 0 && borderWidth != 0) {
                        // The float width is truncated, e.g. 2.7 becomes a 2-pixel stroke.
                        background = builder.setRadius(cornerRadius).setStrokeColor(Float.valueOf(borderWidth).intValue()).setStrokeColors(borderColor,
                                transparent).build();
                    }
                } else {
                    // Any non-default normal or pressed colour gives a solid fill built from the
                    // three XML colours.
                    background = builder.setRadius(cornerRadius).setSolidColors(normalColor, pressedColor, disableColor).build();
                }

        }

        if (background != null) {
            DrawableUtils.setBackgroundCompat(this, background);
        }

        // Resolves the chosen resource id to a colour at the time of the call.
        if (textColor != -1) {
            super.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }


    /**
     * Scales the button through ObjectAnimator on its scaleX and scaleY properties, running at
     * most one AnimatorSet per helper at a time.
     */
    public static class AnimHelper {
        /**
         * Weak, so once the button is collected play returns early and stop cannot reset its
         * scale.
         */
        private WeakReference<CapsuleButton> buttonRef;
        private AnimatorSet animatorSet;

        public AnimHelper(CapsuleButton button) {
            buttonRef = new WeakReference<>(button);
        }

        /**
         * Loops forever with 600 ms passes from 1 to 0.95 and back on both axes, until stop is
         * called.
         */
        public void pulse() {
            float[] scaleValues = {1, 0.95f, 1};
            play(new AnimParams(600, ObjectAnimator.INFINITE, scaleValues, scaleValues));
        }

        /**
         * Returns without animating on null params or a collected button. Any exception inside is
         * caught and discarded.
         */
        public void play(AnimParams params) {
            if (params == null || buttonRef == null || buttonRef.get() == null) {
                return;
            }
            try {
                CapsuleButton button = buttonRef.get();
                // Cancels any previous set and restores scale 1, so the new animation starts from
                // full size.
                stop();
                animatorSet = new AnimatorSet();
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(button, "scaleX", params.scaleXValues);
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(button, "scaleY", params.scaleYValues);
                // Repeat count is set on each child animator, while duration and interpolator are
                // set on the AnimatorSet, which passes them to its children.
                scaleXAnim.setRepeatCount(params.repeatCount);
                scaleYAnim.setRepeatCount(params.repeatCount);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(params.duration);
                animatorSet.playTogether(scaleXAnim, scaleYAnim);
                animatorSet.start();
            } catch (Exception e) {

            }
        }

        public boolean isRunning() {
            return animatorSet != null && animatorSet.isRunning();
        }

        /**
         * Besides cancelling, this sets the scale back to 1, because cancel leaves the button at
         * whatever scale it had reached.
         */
        public void stop() {
            if (animatorSet != null) {
                animatorSet.cancel();
                if (buttonRef != null && buttonRef.get() != null) {
                    CapsuleButton button = buttonRef.get();
                    button.setScaleX(1);
                    button.setScaleY(1);
                }
            }
        }

        /**
         * Plain value holder; the two arrays are used as given, one keyframe per value.
         */
        public static class AnimParams {
            public long duration;
            public int repeatCount;
            public float[] scaleXValues;
            public float[] scaleYValues;

            public AnimParams(long duration, int repeatCount, float[] scaleXValues, float[] scaleYValues) {
                this.duration = duration;
                this.repeatCount = repeatCount;
                this.scaleXValues = scaleXValues;
                this.scaleYValues = scaleYValues;
            }
        }
    }

}
