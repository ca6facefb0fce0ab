/*
 * Helpers that convert between dp and pixels from the display density, build a rounded background
 * whose look changes while pressed, and set background resources on views. The null and zero
 * checks return early instead of throwing. createPressableDrawable uses dp2px for its default
 * radius and stroke width.
 */
package permission.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DrawableUtils {

    /**
     * Scales by display density and adds 0.5 before truncating, so positive results round to
     * nearest: at density 2.0, 1.3dp gives 2.6 + 0.5 = 3.1, which becomes 3. A null context yields
     * 0.
     */
    public static int dp2px(@NonNull Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dp2px, rounded the same way: at density 3.0, 10px gives 3.33 + 0.5 = 3.83,
     * which becomes 3.
     */
    public static int px2dp(@NonNull Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static Drawable createPressableDrawable(Context context, int normalColor, int radiusDp, boolean isNeedStroke) {
        if (context == null) {
            return null;
        }
        // Only a non-positive radiusDp falls back to 18dp converted to pixels. A positive value
        // goes to setCornerRadius, which takes pixels, without conversion.
        int radius = radiusDp <= 0 ? dp2px(context, 18f) : radiusDp;
        int stroke = dp2px(context, 1f);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setColor(normalColor);
        if (isNeedStroke) {
            normalDrawable.setStroke(stroke, Color.parseColor("#FFD9D9D9"));
        }
        int pressColor = Color.parseColor("#1A000000");

        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(radius);
        pressDrawable.setColor(pressColor);
        if (isNeedStroke) {
            pressDrawable.setStroke(stroke, pressColor);
        }

        // The translucent press layer is stacked above the normal shape, so pressing darkens the
        // normal color instead of replacing it.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{normalDrawable, pressDrawable});
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, and an empty state set matches
        // anything, so the pressed entry must be added before the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        return stateListDrawable;
    }

    public static void setTextViewBackground(TextView textView, int bgResId) {
        if (textView == null) {
            return;
        }
        // Zero is treated as "no resource" and leaves the current background unchanged.
        if (bgResId == 0) {
            return;
        }
        // Any exception from setting the background, such as an unknown resource id, is printed
        // and swallowed, so callers never see a failure.
        try {
            textView.setBackgroundResource(bgResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImageViewBackground(ImageView imageView, int bgResId) {
        if (imageView == null) {
            return;
        }
        if (bgResId == 0) {
            return;
        }
        try {
            imageView.setBackgroundResource(bgResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
