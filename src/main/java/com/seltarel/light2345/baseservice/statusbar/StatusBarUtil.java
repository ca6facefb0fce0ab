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

    private static final float DEFAULT_ALPHA = 0.2f;
    private static final float NAV_ALPHA = 0.2f;

    public static void setStatusBarMode(@NonNull Activity activity, boolean statusDarkMode) {
        applyStatusAndNavBar(activity, statusDarkMode, true, -1,
                true, -1);
    }

    /**
     * False for a dead activity, so the bar library is never queried with a finishing activity.
     */
    public static boolean hasNavigationBar(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) && ImmersionBar.pqe8(activity);
    }

    public static void applyFragmentBar(@NonNull Fragment fragment, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor) {
        if (fragment != null) {
            applyStatusBar(fragment.getActivity(), statusDarkFont, statusTransparent, statusBgColor);
        }
    }

    public static void setNavigationBarHidden(@NonNull Activity activity, boolean hide) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar.k7mf(activity)
                    .l3oi()
                    .t3je(hide ? BarHide.FLAG_HIDE_NAVIGATION_BAR : BarHide.FLAG_SHOW_BAR)
                    .rg5t();
        }
    }

    /**
     * Returns 0 when the activity is no longer alive, so callers get a usable number instead of an
     * error.
     */
    public static int getStatusBarHeight(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) ? ImmersionBar.f8lz(activity) : 0;
    }

    /**
     * Status-bar font, then either transparency or a solid color, then apply; nothing is set if
     * the activity is no longer alive.
     */
    public static void applyStatusBar(Activity activity, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar immersionBar = ImmersionBar.k7mf(activity);
            immersionBar.pqe8(statusDarkFont, getAlpha(statusDarkFont));
            if (statusTransparent) {
                immersionBar.l3oi();
            } else {
                immersionBar.yi3n(statusBgColor);
            }
            immersionBar.rg5t();
        }
    }

    public static int getNavigationBarHeight(@NonNull Activity activity) {
        return AppContextHolder.isActivityAlive(activity) ? ImmersionBar.x2fi(activity) : 0;
    }

    public static void applyFragmentBarFull(@NonNull Fragment fragment, boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor, boolean navDarkFont, @ColorInt int navBgColor) {
        if (fragment != null) {
            applyStatusAndNavBar(fragment.getActivity(), statusDarkFont, statusTransparent, statusBgColor, navDarkFont, navBgColor);
        }
    }

    /**
     * Navigation-bar font and color are set only when ImmersionBar.qid5() is true; the status-bar
     * part is always applied for a live activity.
     */
    public static void applyStatusAndNavBar(@NonNull Activity activity,
                                            boolean statusDarkFont, boolean statusTransparent, @ColorInt int statusBgColor,
                                            boolean darkNavFont, @ColorInt int navBgColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar immersionBar = ImmersionBar.k7mf(activity);
            //状态栏字体颜色
            immersionBar.pqe8(statusDarkFont, getAlpha(statusDarkFont));
            if (statusTransparent) {
                immersionBar.l3oi();
            } else {
                immersionBar.yi3n(statusBgColor);
            }
            //导航栏图标与颜色，仅在支持时设置
            if (ImmersionBar.qid5()) {
                immersionBar.a5ud(darkNavFont);
                immersionBar.k7mf(navBgColor);
            }
            immersionBar.rg5t();
        }
    }

    public static void applyDarkModeColor(@NonNull Activity activity, boolean fullScreenMode,
                                          @ColorInt int barColor) {
        if (AppContextHolder.isActivityAlive(activity)) {
            if (ImmersionBar.qid5()) {
                ImmersionBar.k7mf(activity).a5ud(fullScreenMode).k7mf(barColor).rg5t();
            }
        }
    }

    public static void setNavigationBarDark(@NonNull Activity activity, boolean fullScreenMode) {
        if (AppContextHolder.isActivityAlive(activity)) {
            ImmersionBar.k7mf(activity).m4nh(fullScreenMode).rg5t();
        }
    }

    /**
     * The context is cast to Activity, so only a live Activity context should be passed here.
     */
    public static void setTitleBarPadding(@NonNull Context context, @NonNull View bar) {
        if (AppContextHolder.isActivityAlive(context)) {
            ImmersionBar.x2fi((Activity) context, bar);
        }
    }

    /**
     * Unlike the other setters, this skips the alive check and only guards against null.
     */
    public static void resetStatusBar(@NonNull Activity activity) {
        if (activity != null) {
            ImmersionBar.k7mf(activity).t3je();
        }
    }

    public static void resetFragmentBar(@NonNull Fragment fragment) {
        if (fragment != null) {
            ImmersionBar.t3je(fragment).t3je();
        }
    }

    // 通过系统内部资源读取状态栏高度，读取失败时返回 24
    public static int getSystemStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            if (context != null) {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                statusBarHeight = DisplayUtils.pxToDp(context, context.getResources().getDimensionPixelSize(height));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight == 0 ? 24 : statusBarHeight;
    }

    /**
     * The font flag is ignored; both dark and light fonts get the same 0.2 alpha.
     */
    @FloatRange(from = 0.0f, to = 1.0f)
    private static float getAlpha(boolean statusDarkFont) {
        return DEFAULT_ALPHA;
    }

}
