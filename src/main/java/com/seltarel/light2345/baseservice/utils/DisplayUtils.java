/*
 * Converts between px, dp and sp with the Context's display metrics, and reads screen size and
 * density. It measures views and text. It widens a view's hit area through a TouchDelegate on its
 * parent, briefly disables a view, and filters rapid clicks against one timestamp shared by all
 * callers. blendColors mixes two ARGB colors, interpolating RGB in an approximate linear light
 * space built from toLinear and toSrgb.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class DisplayUtils {
    public static int pxToSp(@NonNull Context context, float pxValue) {
        if (context == null) {
            return 0;
        } else {
            float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            // Adding 0.5 before the int cast rounds to nearest for non-negative results; with
            // scaledDensity 3, 31 px gives 10.33 + 0.5 = 10.83, truncated to 10 sp. Despite
            // @NonNull, a null Context yields 0.
            return (int)(pxValue / fontScale + 0.5F);
        }
    }

    public static int spToPx(@NonNull Context context, float spValue) {
        if (context == null) {
            return 0;
        } else {
            float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int)(spValue * fontScale + 0.5f);
        }
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * dp转px
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        if (context == null) {
            return 0;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px; all four
            // converters round half up the same way.
            return (int)(dp * scale + 0.5f);
        }
    }

    /**
     * px转dp
     */
    public static int pxToDp(@NonNull Context context, float px) {
        if (context == null) {
            return 0;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int)(px / scale + 0.5f);
        }
    }

    /**
     * 获取文字的宽度和高度
     */
    public static Rect getTextBounds(String text, float textSize) {
        if (TextUtils.isEmpty(text)) {
            // Empty or null text returns null, so callers must check before reading the Rect.
            return null;
        } else {
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            // The bounds are relative to the text origin on the baseline, so top is usually
            // negative and the height comes from bounds.height().
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds;
        }
    }

    public static Point measureView(@NonNull View view) {
        Point result;
        if (view == null) {
            result = new Point(0, 0);
            return result;
        } else {
            // 1073741823 is 2^30 - 1, the largest size a MeasureSpec can carry, so AT_MOST lets
            // the view take its natural size in both directions.
            view.measure(View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1073741823, View.MeasureSpec.AT_MOST));
            result = new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
            return result;
        }
    }

    public static int getScreenDensityDpi(@NonNull Context context) {
        if (context == null) {
            return 0;
        } else {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                return displayMetrics.densityDpi;
            } catch (Exception e) {
                // A missing window service or display lands here and yields 0, the same value a
                // null Context gives.
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * 增大控件的点击区域
     */
    public static void expandTouchArea(final View view, final int top, final int left, final int right, final int bottom) {
        if (view == null) {
            return;
        }
        // 使用OnGlobalLayoutListener来保证view全部画出
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can pass with zero width, so the listener stays registered until the view
                // has real size. Top and left are moved out by subtraction and right and bottom by
                // addition, after dp conversion. Example: hit rect (100, 200, 150, 250) with top
                // 10 dp at density 2 moves top to 180.
                if (view.getWidth() > 0) {
                    Rect delegateArea = new Rect();
                    final Context context = view.getContext();
                    view.getHitRect(delegateArea);
                    delegateArea.bottom += dpToPx(context, bottom);
                    delegateArea.right += dpToPx(context, right);
                    delegateArea.top -= dpToPx(context, top);
                    delegateArea.left -= dpToPx(context, left);

                    TouchDelegate delegate = new TouchDelegate(delegateArea, view);
                    //绑定到父layout上
                    ViewParent parent = view.getParent();
                    // A parent holds a single TouchDelegate, so this replaces any delegate set
                    // earlier for a sibling.
                    if (View.class.isInstance(parent)) {
                        ((View)parent).setTouchDelegate(delegate);
                    }

                    //只需要绑定一次
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    public static void disableViewTemporarily(View view) {
        disableViewForDelay(view, 100);
    }

    public static void disableViewForDelay(final View targetView, int mSeconds) {
        if (targetView == null) {
            return;
        }

        // Delays above 500 ms fall back to 100 ms rather than being capped, so 800 becomes 100
        // while 500 is kept.
        if (mSeconds > 500) {
            mSeconds = 100;
        }
        targetView.setEnabled(false);
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != targetView) {
                    targetView.setEnabled(true);
                }
            }
        }, mSeconds);
    }

    /**
     * Shared by every isFastClick caller, so clicks on different views are measured against one
     * another.
     */
    private static long lastClickTime;

    /**
     * 判断是否连续点击
     */
    public static boolean isFastClick(long timeDif) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The stored time moves only when false is returned, so a burst is measured from the last
        // accepted click. Accepted at 1000 ms with timeDif 500, a call at 1300 returns true, and
        // one at 1600 returns false and records 1600. A difference of 0 counts as not fast.
        if (0 < timeD && timeD < timeDif) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static int blendColors(float ratio, int a, int b) {
        float ai = (a >> 24 & 255) / 255.0F;
        float ar = toLinear(a >> 16 & 255);
        float ag = toLinear(a >> 8 & 255);
        float ab = toLinear(255 & a);
        float br = toLinear(b >> 16 & 255);
        float bg = toLinear(b >> 8 & 255);
        float bb = toLinear(255 & b);
        // Alpha is interpolated directly and only the color channels go through linear space.
        // Example: opaque black and white at ratio 0.5 give linear 0.5, which toSrgb turns into
        // 0.7297, so each channel is 186 and the result is 0xFFBABABA.
        float abi = ai + ((b >> 24 & 255) / 255.0F - ai) * ratio;
        float abr = toSrgb(ar + (br - ar) * ratio);
        float abg = toSrgb(ag + (bg - ag) * ratio);
        float abb = toSrgb(ab + (bb - ab) * ratio);
        return Math.round(255.0F * abi) << 24 | Math.round(255.0F * abr) << 16 | Math.round(255.0F * abg) << 8 | Math.round(255.0F * abb);
    }

    /**
     * Converts a discrete sRGB color channel value to a linear space value.
     */
    private static float toLinear(int value) {
        return (float)Math.pow(value / 255.0f, 2.2d);
    }

    /**
     * Converts a linear space color value back to the sRGB range 0..1.
     */
    private static float toSrgb(float value) {
        return (float)Math.pow(value, 1.f / 2.2d);
    }

}
