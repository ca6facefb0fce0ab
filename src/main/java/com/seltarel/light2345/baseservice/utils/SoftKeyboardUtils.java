/*
 * Estimates and remembers the soft keyboard height in a static field backed by the persistent
 * entry "key_soft_keyboard_height", and shows or hides the keyboard through the input method
 * service. listenKeyboardHeight measures the height from a shrink of the window's visible frame.
 * saveKeyboardHeight uses computeKeyboardHeight. getKeyboardHeight tries memory, then storage,
 * then a 280 dp default.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;

public class SoftKeyboardUtils {
    /**
     * Zero means not yet known; once it is non-zero, the layout listener stops measuring.
     */
    private static int keyboardHeight;
    /**
     * The first visible frame height seen by any listener. It is set once and then serves as the
     * baseline for every later layout, across activities, since it is static.
     */
    private static int lastVisibleHeight;
    private static final int DEFAULT_KEYBOARD_DP = 280;
    private static final int MIN_KEYBOARD_DP = 100;

    /**
     * 保存键盘高度
     */
    public static void saveKeyboardHeight(FragmentActivity fragmentActivity) {
        if (!AppContextHolder.isActivityAlive(fragmentActivity)) {
            return;
        }
        int h = computeKeyboardHeight(fragmentActivity);

        // Non-positive and unchanged heights are not written, so repeated calls do not rewrite
        // storage.
        if (h > 0 && h != keyboardHeight) {
            keyboardHeight = h;
            //保存
            CacheUtil.putInt(CacheUtil.getMainKeepMmkv(), "key_soft_keyboard_height", keyboardHeight);
        }
    }


    /**
     * 监听键盘高度变化
     */
    public static void listenKeyboardHeight(FragmentActivity fragmentActivity) {
        if (!AppContextHolder.isActivityAlive(fragmentActivity)) {
            return;
        }
        View decorView = fragmentActivity.getWindow().getDecorView();
        // Runs on every layout of the window and returns at once when a height is already known.
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            if (keyboardHeight != 0) {
                return;
            }
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.height();
            // The first layout only records the baseline.
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = displayHeight;
                return;
            }
            if (lastVisibleHeight == displayHeight) {
                return;
            }
            // A drop of more than 200 px is taken as the keyboard opening; smaller changes are
            // ignored. With a baseline of 2000, a current 1100 and a 120 navigation bar, the
            // height is 2000 - 1100 - 120 = 780.
            if (lastVisibleHeight - displayHeight > 200) {
                keyboardHeight = lastVisibleHeight - displayHeight - StatusBarUtil.getNavigationBarHeight(fragmentActivity);
                //保存
                CacheUtil.putInt(CacheUtil.getMainKeepMmkv(), "key_soft_keyboard_height", keyboardHeight);
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    /**
     * 计算界面键盘高度
     */
    public static int computeKeyboardHeight(FragmentActivity fragmentActivity) {
        int k;

        int screenHeight = DisplayUtils.getScreenHeight();
        int defaultKeyboardHeight = DisplayUtils.dpToPx(fragmentActivity, DEFAULT_KEYBOARD_DP);
        int minKeyboardHeightPx = DisplayUtils.dpToPx(fragmentActivity, MIN_KEYBOARD_DP);

        if (AppContextHolder.isActivityAlive(fragmentActivity)
                && fragmentActivity.getWindow() != null) {
            Rect rect = new Rect();
            fragmentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            // The screen height hidden beyond the visible frame, minus the status bar.
            k = screenHeight - rect.height() - StatusBarUtil.getStatusBarHeight(fragmentActivity);

            // A result more than 100 dp from the 280 dp default is replaced by the default. At 3
            // px per dp, the default is 840 and the tolerance 300, so a measured 700 is kept while
            // 0 (keyboard closed) becomes 840.
            if(Math.abs(k - defaultKeyboardHeight) > minKeyboardHeightPx) {
                k = defaultKeyboardHeight;
            }
        } else {
            // A dead activity or missing window falls back to the default.
            k = defaultKeyboardHeight;
        }
        return k;
    }


    /**
     * 显示软键盘
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        try {
            // Uses the application context; any failure, including a null service, is printed and
            // ignored.
            InputMethodManager imManager = (InputMethodManager) AppContextHolder.getApplication2().getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.showSoftInput(view, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取键盘高度
     */
    public static int getKeyboardHeight() {
        if (keyboardHeight != 0) {
            return keyboardHeight;
        }
        // If nothing is stored, the 280 dp default is returned but not cached, so storage is read
        // again on the next call.
        keyboardHeight = CacheUtil.getInt(CacheUtil.getMainKeepMmkv(), "key_soft_keyboard_height", 0);
        if (keyboardHeight == 0) {
            return DisplayUtils.dpToPx(AppContextHolder.getApplication2(), DEFAULT_KEYBOARD_DP);
        }
        return keyboardHeight;
    }

    /**
     * 隐藏软键盘
     *
     * @param focusView 获取焦点的元素
     */
    public static void hideKeyboard(View focusView) {
        if (focusView == null) {
            return;
        }
        // A view that is not attached has a null window token, so nothing happens.
        hideKeyboardFromWindow(focusView.getWindowToken());
    }

    /**
     * 隐藏软键盘
     *
     * @param windowToken 获取焦点元素的windowToken
     */
    public static void hideKeyboardFromWindow(IBinder windowToken) {
        if (windowToken == null) {
            return;
        }
        try {
            InputMethodManager imManager = (InputMethodManager) AppContextHolder.getApplication2().getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.hideSoftInputFromWindow(windowToken, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
