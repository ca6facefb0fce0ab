/*
 * Reports display density and pixel size of the default display. The width and height are cached
 * in static fields after the first positive read.
 */
package com.zalbevan.os.shell.device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {
    public static int cachedHeight;
    public static int cachedWidth;

    public static int getDensityDpi(Context context){
        if(context==null){
            // 160 is used as the fallback density when there is no context or no metrics.
            return 160;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if(dm!=null){
            return dm.densityDpi;
        }
        return 160;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Only a positive value is cached. The first reading is kept afterwards, so later size or
        // orientation changes are not reflected.
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            // If the window manager or display is missing, dm keeps its zero default. Zero is
            // stored, so the next call reads again.
            cachedHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return cachedHeight;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Same caching rule as getScreenHeight: only a positive width is kept, and it is kept from
        // the first successful read on.
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                }
            }
            cachedWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return cachedWidth;
    }
}
