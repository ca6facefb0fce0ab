/*
 * Static helpers that set up the status and navigation bars through the ImmersionBar library. Each
 * applying method starts a builder with ImmersionBar.with, chains its settings and calls init to
 * apply them. Apply and size methods first check AppContextHolder.isActivityAlive and, for an
 * activity that fails it, do nothing, return false or return 0. The reset methods only check for
 * null. Fragment variants resolve the host activity and reuse the activity methods, while
 * getSystemStatusBarHeight reads the height by reflection instead of through ImmersionBar.
 */
package com.seltarel.light2345.baseservice.statusbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;

public class StatusBarUtil {

    /**
     * Alpha handed to statusBarDarkFont together with the dark-font flag.
     */
    private static final float DEFAULT_ALPHA = 0.2f;
    private static final float NAV_ALPHA = 0.2f;

    public static void setStatusBarMode(@NonNull Activity activity, boolean statusDarkMode) {
        // The status bar is transparent, so its -1 color is unused. When supported, the navigation
        // bar gets dark icons and -1 as its color, which as an ARGB int is opaque white.
        applyStatusAndNavBar(activity, statusDarkMode, true, -1,
                true, -1);
    }

    public static boolean hasNavigationBar(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) && ImmersionBar.hasNavigationBar(activity);
    }

    public static void applyFragmentBar(@NonNull Fragment fragment, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor) {
        // A null fragment is ignored; otherwise its current activity goes through applyStatusBar's
        // liveness check.
        if (fragment != null) {
            applyStatusBar(fragment.getActivity(), statusDarkFont, statusTransparent, statusBgColor);
        }
    }

    public static void setNavigationBarHidden(@NonNull Activity activity, boolean hide) {
        if (AppContextHolder.isActivityAlive(activity)) {
            // When hide is false, FLAG_SHOW_BAR is passed and both bars are shown; the status bar
            // is made transparent either way.
            ImmersionBar.with(activity)
                    .transparentStatusBar()
                    .hideBar(hide ? BarHide.FLAG_HIDE_NAVIGATION_BAR : BarHide.FLAG_SHOW_BAR)
                    .init();
        }
    }

    public static int getStatusBarHeight(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) ? ImmersionBar.getStatusBarHeight(activity) : 0;
    }

    public static void applyStatusBar(Activity activity, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar immersionBar = ImmersionBar.with(activity);
            immersionBar.statusBarDarkFont(statusDarkFont, getAlpha(statusDarkFont));
            if (statusTransparent) {
                immersionBar.transparentStatusBar();
            } else {
                // statusBgColor is read only when statusTransparent is false.
                immersionBar.statusBarColorInt(statusBgColor);
            }
            immersionBar.init();
        }
    }

    public static int getNavigationBarHeight(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) ? ImmersionBar.getNavigationBarHeight(activity) : 0;
    }

    public static void applyFragmentBarFull(@NonNull Fragment fragment, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor, boolean navDarkFont, @ColorInt int navBgColor) {
        if (fragment != null) {
            applyStatusAndNavBar(fragment.getActivity(), statusDarkFont, statusTransparent, statusBgColor, navDarkFont, navBgColor);
        }
    }

    /**
     * Navigation-bar font and color are set only when ImmersionBar.isSupportNavigationIconDark() is true; the status-bar
     * part is always applied for a live activity.
     */
    public static void applyStatusAndNavBar(@NonNull Activity activity,
                                            boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor,
                                            boolean darkNavFont, @ColorInt int navBgColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar immersionBar = ImmersionBar.with(activity);
            //状态栏字体颜色
            immersionBar.statusBarDarkFont(statusDarkFont, getAlpha(statusDarkFont));
            if (statusTransparent) {
                immersionBar.transparentStatusBar();
            } else {
                immersionBar.statusBarColorInt(statusBgColor);
            }
            //导航栏图标与颜色，仅在支持时设置
            if (ImmersionBar.isSupportNavigationIconDark()) {
                immersionBar.navigationBarDarkIcon(darkNavFont);
                immersionBar.navigationBarColorInt(navBgColor);
            }
            immersionBar.init();
        }
    }

    public static void applyDarkModeColor(@NonNull Activity activity, boolean fullScreenMode,
                                          @ColorInt int barColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            if (ImmersionBar.isSupportNavigationIconDark()) {
                // fullScreenMode is passed as the dark-icon flag, and nothing is applied on
                // devices that lack dark navigation icons.
                ImmersionBar.with(activity).navigationBarDarkIcon(fullScreenMode).navigationBarColorInt(barColor).init();
            }
        }
    }

    public static void setNavigationBarDark(@NonNull Activity activity, boolean fullScreenMode) {
        if (AppContextHolder.isActivityAlive(activity)) {
            // Only ImmersionBar's fullScreen setting is changed here, using the given flag.
            ImmersionBar.with(activity).fullScreen(fullScreenMode).init();
        }
    }

    public static void setTitleBarPadding(@NonNull Context context, @NonNull View bar) {
        if (AppContextHolder.isActivityAlive(context)) {
            // The context is cast to Activity, so callers must pass an Activity.
            ImmersionBar.setTitleBar((Activity) context, bar);
        }
    }

    public static void resetStatusBar(@NonNull Activity activity) {
        if (activity != null) {
            // Guarded only by the null check, so it runs even for an activity that isActivityAlive
            // would reject.
            ImmersionBar.with(activity).destroy();
        }
    }

    public static void resetFragmentBar(@NonNull Fragment fragment) {
        if (fragment != null) {
            ImmersionBar.with(fragment).destroy();
        }
    }

    // 通过系统内部资源读取状态栏高度，读取失败时返回 24
    public static int getSystemStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            if (context != null) {
                // Reads the int resource id stored in the static field status_bar_height of the
                // internal dimen class. An instance is built only because Field.get takes one, and
                // it is ignored when reading a static field.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                // The pixel size is converted with DisplayUtils.pxToDp, so the result is in dp
                // rather than pixels.
                statusBarHeight = DisplayUtils.pxToDp(context, context.getResources().getDimensionPixelSize(height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null context, any reflection or resource failure, or a converted height of 0 all yield
        // 24.
        return statusBarHeight == 0 ? 24 : statusBarHeight;
    }

    /**
     * Ignores its flag and returns 0.2 for both light and dark fonts.
     */
    @FloatRange(from = 0.0f, to = 1.0f)
    private static float getAlpha(boolean statusDarkFont) {
        return DEFAULT_ALPHA;
    }

}
