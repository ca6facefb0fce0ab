/*
 * Static factory for styled toasts and a loading dialog. Text-resource overloads check the
 * context, resolve the string and hand off to makeCustomToast for bottom or custom gravity, or to
 * the center success and fail builders. Each builder makes an empty Toast, wraps its internal
 * handler with hookToastHandler, inflates a layout as its view and sets gravity; if keepPrevious
 * is false it cancels the last toast and remembers the new one in currentToast. Nothing is shown
 * here: callers must call show on the returned Toast or Dialog. ToastConfig.apply sets
 * keepPrevious for all later toasts.
 */
package com.telnelor.ui.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.galdetix.goldcoin.StatusBarHelper;
import com.zensanor.commonlib.util.ReflectUtils;

public class ToastUtil {

    /**
     * Set only while keepPrevious is false; holds the most recent toast so the next builder can
     * cancel it.
     */
    private static Toast currentToast;

    /**
     * Process-wide switch: true leaves earlier toasts alone. Written by ToastConfig.apply and
     * resetDefaults.
     */
    private static boolean keepPrevious = true;

    /**
     * Copied into each new ToastConfig; resetDefaults writes 14 back.
     */
    private static int defaultTextSize = 14;


    /**
     * No instances; every member is static or nested.
     */
    private ToastUtil() {
    }


    /**
     * Resource overloads call checkContext before context.getString, so a null context fails with
     * that message rather than inside getString.
     */
    @CheckResult
    public static Toast makeShortIconToast(@NonNull Context context, @StringRes int textId, Drawable iconDrawable) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, iconDrawable, Toast.LENGTH_SHORT);
    }

    @CheckResult
    public static Toast makeSuccessToast(@NonNull Context context, @StringRes int textId, Drawable iconDrawable) {
        checkContext(context);
        return makeCenterSuccessToast(context, context.getString(textId), iconDrawable);
    }

    /**
     * Throws NullPointerException with a fixed message for a null context; any non-null context
     * passes.
     */
    private static void checkContext(Context context) {
        if (context == null) {
            throw new NullPointerException("the context is null!");
        }
    }


    @CheckResult
    public static Toast makeShortToast(@NonNull Context context, @StringRes int textId) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, null, Toast.LENGTH_SHORT);
    }


    /**
     * Pixels per dp for the context's display, for example 2.0 on a 320 dpi screen.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }


    @CheckResult
    public static Toast makeLongToast(@NonNull Context context, @StringRes int textId) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, null, Toast.LENGTH_LONG);
    }

    /**
     * CharSequence overloads skip the check here because makeCustomToast performs it first.
     */
    @CheckResult
    public static Toast makeShortToast(@NonNull Context context, @NonNull CharSequence text) {
        return makeCustomToast(context, text, Gravity.BOTTOM, null, Toast.LENGTH_SHORT);
    }

    @CheckResult
    public static Toast makeLongIconToast(@NonNull Context context, @StringRes int textId, Drawable iconDrawable) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, iconDrawable, Toast.LENGTH_LONG);
    }


    @CheckResult
    public static Toast makeLongToast(@NonNull Context context, @NonNull CharSequence text) {
        return makeCustomToast(context, text, Gravity.BOTTOM, null, Toast.LENGTH_LONG);
    }

    @CheckResult
    public static Toast makeLongIconToast(@NonNull Context context, @NonNull CharSequence text, Drawable iconDrawable) {
        return makeCustomToast(context, text, Gravity.BOTTOM, iconDrawable, Toast.LENGTH_LONG);
    }


    @CheckResult
    public static Toast makeShortIconToast(@NonNull Context context, @NonNull CharSequence text, Drawable iconDrawable) {
        return makeCustomToast(context, text, Gravity.BOTTOM, iconDrawable, Toast.LENGTH_SHORT);
    }


    @CheckResult
    public static Toast makeToastWithDuration(@NonNull Context context, @StringRes int textId, int duration) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, null, duration);
    }

    @CheckResult
    public static Toast makeShortGravityIconToast(@NonNull Context context, @NonNull CharSequence text, Drawable iconDrawable, int gravity) {
        return makeCustomToast(context, text, gravity, iconDrawable, Toast.LENGTH_SHORT);
    }


    /**
     * Always LENGTH_SHORT and centered with no offset, using the center tip layout; a null icon
     * falls back to the built-in success icon.
     */
    @CheckResult
    public static Toast makeCenterSuccessToast(@NonNull Context context, String text, Drawable iconDrawable) {
        checkContext(context);
        // Empty text only creates the Toast; its default view is replaced by the inflated layout
        // before return.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Hooked right after creation, before any caller can show it.
        hookToastHandler(toast);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.ui2345_toast_center_tip, null);
        ImageView tipIcon = (ImageView) toastView.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) toastView.findViewById(R.id.tip_content);
        if (iconDrawable != null) {
            tipIcon.setImageDrawable(iconDrawable);
        } else {
            tipIcon.setImageResource(R.drawable.ui2345_icon_toast_success);
        }

        tipContent.setText(text);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Cancelling before replacing currentToast means at most one toast from these builders
        // stays visible in this mode.
        if (!keepPrevious) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = toast;
        }
        return toast;
    }


    @CheckResult
    public static Toast makeToastWithDuration(@NonNull Context context, @NonNull CharSequence text, int duration) {
        return makeCustomToast(context, text, Gravity.BOTTOM, null, duration);
    }


    @CheckResult
    public static Toast makeIconToastWithDuration(@NonNull Context context, @StringRes int textId, int duration, Drawable iconDrawable) {
        checkContext(context);
        return makeCustomToast(context, context.getString(textId), Gravity.BOTTOM, iconDrawable, duration);
    }

    @CheckResult
    public static Toast makeIconToastWithDuration(@NonNull Context context, @NonNull CharSequence text, int duration, Drawable iconDrawable) {
        return makeCustomToast(context, text, Gravity.BOTTOM, iconDrawable, duration);
    }


    @CheckResult
    public static Toast makeLongGravityIconToast(@NonNull Context context, @NonNull CharSequence text, Drawable iconDrawable, int gravity) {
        return makeCustomToast(context, text, gravity, iconDrawable, Toast.LENGTH_LONG);
    }


    @SuppressLint("ShowToast")
    @CheckResult
    public static Toast makeCustomToast(@NonNull Context context, @NonNull CharSequence text, int gravity, Drawable iconDrawable, int duration) {
        checkContext(context);
        Toast toast = Toast.makeText(context, "", duration);
        hookToastHandler(toast);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.ui2345_toast_normal, null);
        ImageView tipIcon = (ImageView) toastView.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) toastView.findViewById(R.id.tip_content);
        if (iconDrawable != null) {
            tipIcon.setImageDrawable(iconDrawable);
        } else {
            // GONE removes the icon from layout, so the text is not pushed aside by an empty
            // image.
            tipIcon.setVisibility(View.GONE);
        }

        tipContent.setText(text);
        toast.setView(toastView);
        // Only exact Gravity.BOTTOM is lifted 60 dp; at density 2.625 that is (int)(157.5 + 0.5) =
        // 158 px. BOTTOM combined with another flag, or any other gravity, gets no offset.
        toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? dpToPx(context, 60) : 0);
        if (!keepPrevious) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = toast;
        }
        return toast;
    }

    @CheckResult
    public static Toast makeFailToast(@NonNull Context context, @StringRes int textId, Drawable iconDrawable) {
        checkContext(context);
        return makeCenterFailToast(context, context.getString(textId), iconDrawable);
    }

    /**
     * Mirror of makeCenterSuccessToast with the fail icon as fallback; same short duration, center
     * gravity and keepPrevious handling.
     */
    @CheckResult
    public static Toast makeCenterFailToast(@NonNull Context context, String text, Drawable iconDrawable) {
        checkContext(context);
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        hookToastHandler(toast);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.ui2345_toast_center_tip, null);
        ImageView tipIcon = (ImageView) toastView.findViewById(R.id.tip_icon);
        TextView tipContent = (TextView) toastView.findViewById(R.id.tip_content);
        if (iconDrawable != null) {
            tipIcon.setImageDrawable(iconDrawable);
        } else {
            tipIcon.setImageResource(R.drawable.ui2345_icon_toast_fail);
        }
        tipContent.setText(text);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (!keepPrevious) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = toast;
        }
        return toast;
    }

    @CheckResult
    public static Dialog createLoadingDialog(@NonNull Context context) {
        return createLoadingDialog(context, true);
    }


    /**
     * cancelable governs back-key dismissal only; cancelling on outside touches is turned off both
     * here and in LoadingDialog. The text always comes from R.string.ui2345_loading_str.
     */
    @CheckResult
    public static Dialog createLoadingDialog(@NonNull Context context,
                                             boolean cancelable) {
        checkContext(context);
        Dialog loadingDialog = new LoadingDialog(context);

        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.ui2345_toast_center_loading, null);
        TextView tipContent = (TextView) toastView.findViewById(R.id.tip_content);

        loadingDialog.setContentView(toastView);
        tipContent.setText(context.getString(R.string.ui2345_loading_str));
        return loadingDialog;
    }

    /**
     * checkContext rejects a null activity before StatusBarHelper.show receives the color.
     */
    public static void applyStatusBar(@NonNull Activity activity, @NonNull int color) {
        checkContext(activity);
        StatusBarHelper.show(activity, color);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: 1.5 density times 15 dp
     * is 22.5, giving 23.
     */
    public static int dpToPx(Context context, double dp) {
        return (int) (getDensity(context) * dp + 0.5);
    }


    // replaces the toast's internal handler with one that swallows errors while showing it
    public static void hookToastHandler(Toast toast) {
        // Walks Toast.mTN and then its mHandler, wraps that handler in ForwardingHandler and
        // writes it back. Any Throwable, such as a missing field, is printed and the toast keeps
        // its own handler.
        try {
            Object tn = ReflectUtils.on(toast).field("mTN").get();
            Object origHandler = ReflectUtils.on(tn).field("mHandler").get();
            Handler forwardingHandler = new ForwardingHandler((Handler) origHandler);
            ReflectUtils.on(tn).set("mHandler", forwardingHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builder for the shared toast settings; nothing changes until apply is called.
     */
    public static class ToastConfig {
        private int textSize = ToastUtil.defaultTextSize;
        /**
         * Starts true, so create().apply() restores keeping previous toasts.
         */
        private boolean keepPrevious = true;

        private ToastConfig() {
        }

        /**
         * Static, so it resets both shared defaults without needing a built config.
         */
        public static void resetDefaults() {
            defaultTextSize = 14;
            ToastUtil.keepPrevious = true;
        }

        @CheckResult
        public static ToastConfig create() {
            return new ToastConfig();
        }

        @CheckResult
        public ToastConfig setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        @CheckResult
        public ToastConfig setKeepPrevious(boolean keepPrevious) {
            this.keepPrevious = keepPrevious;
            return this;
        }

        /**
         * Copies this config's keepPrevious into ToastUtil, affecting every toast built
         * afterwards.
         */
        public void apply() {
            ToastUtil.keepPrevious = keepPrevious;
        }
    }
}
