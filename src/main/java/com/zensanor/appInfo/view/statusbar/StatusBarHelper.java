/*
 * Configures an Activity's status bar through ImmersionBar: a transparent background, or a dark or
 * light font with a tint alpha. It also measures the bar's height so that a view can be pushed
 * below it. addStatusBarPadding unwraps the view's context to its Activity, asks
 * getStatusBarHeight for the height, and uses it as the view's top padding. getStatusBarHeight
 * reads the top of the window's visible frame and falls back to a reflective resource lookup when
 * that is 0. No state is kept between calls.
 */
package com.zensanor.appInfo.view.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.barlibrary.ImmersionBar;

import java.lang.reflect.Field;

/**
 * Android状态栏相关设置工具类
 */
public class StatusBarHelper {
    
    /**
     * 设置透明状态栏
     *
     * @param activity 需要设置的Activity
     */
    public static void setTranslucent(Activity activity) {
        // A null Activity is ignored silently; init() applies the chained settings in one step.
        if (activity == null) return;
        
        ImmersionBar.with(activity)
             .transparentStatusBar()
             .init();
    }
    
    /**
     * 设置状态栏字体为深色或浅色
     *
     * @param activity 需要设置的Activity
     * @param darkFont 是否设置为深色字体（适用于浅色背景）
     */
    public static void setDarkFont(Activity activity, boolean darkFont) {
        if (activity == null) return;
        
        // 使用默认透明度0.2f
        setDarkFontWithAlpha(activity, darkFont, 0.2f);
    }
    
    /**
     * 设置状态栏字体和状态栏颜色透明度
     *
     * @param activity 需要设置的Activity
     * @param darkFont 是否设置为深色字体（适用于浅色背景）
     * @param statusBarAlpha 状态栏透明度
     */
    public static void setDarkFontWithAlpha(Activity activity, boolean darkFont, float statusBarAlpha) {
        if (activity == null) return;
        
        // fitsSystemWindows(false) lets content extend under the status bar, which
        // addStatusBarPadding can then offset.
        ImmersionBar.with(activity)
             .statusBarDarkFont(darkFont, statusBarAlpha)
             .fitsSystemWindows(false)
             .init();
    }
    
    /**
     * 在视图上添加状态栏高度的内边距，避免内容被状态栏遮挡
     *
     * @param view 需要添加内边距的视图
     */
    public static void addStatusBarPadding(View view) {
        if (view == null) return;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context context = view.getContext();
            // Walks the ContextWrapper chain until an Activity or a non-wrapper is reached; when
            // no Activity is found, null is passed on and the height comes back as 0.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            int statusBarHeight = getStatusBarHeight(context instanceof Activity ? (Activity) context : null);
            // Replaces any existing top padding rather than adding to it.
            view.setPadding(view.getPaddingLeft(),
                    statusBarHeight,
                    view.getPaddingRight(),
                    view.getPaddingBottom());
            
            // 如果是具体高度，也需要相应增加
            if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT
                    && view.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                // A fixed height grows by the bar height so the content area keeps its size: 48px
                // with a 24px bar becomes 72px, of which 24px is padding; each further call adds
                // the bar height again.
                view.getLayoutParams().height += statusBarHeight;
            }
        } else {
            // 低于KitKat的版本，不处理状态栏内边距
            view.setPadding(view.getPaddingLeft(),
                    0,
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }
    
    /**
     * 获取状态栏高度
     *
     * @param activity Activity对象
     * @return 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) return 0;
        
        int statusBarHeight = 0;
        Rect frame = new Rect();
        // The top of the visible display frame sits below the status bar, so it equals the bar
        // height when the bar is shown; it is 0 when the frame starts at the screen top.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        
        // 如果上面的方法无法获取高度，使用另一种方法
        if (statusBarHeight == 0) {
            try {
                // Reads the status_bar_height field of the internal dimen class as a resource id
                // and converts it to pixels; any failure is printed and the height stays 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return statusBarHeight;
    }
}
