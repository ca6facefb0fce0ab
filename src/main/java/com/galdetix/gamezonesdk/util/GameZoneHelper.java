/*
 * Detects whether the activity's screen has a display cutout and how tall the top inset is, and
 * caches the result in this object. getNotchInfo takes one detection path: the platform
 * DisplayCutout API on API 28 and above, or else a device-specific probe chosen by Build.BRAND or
 * Build.MANUFACTURER that uses reflection, system features or framework resources. Each path fills
 * a NotchInfo whose status is 2 when a cutout is found, 1 when none is found, and 0 when the probe
 * failed or could not run. getDimensionByName supplies pixel heights from framework dimen
 * resources, and attachActivity and getActivity keep a weak handle on the current activity.
 */
package com.galdetix.gamezonesdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.galdetix.gamezonesdk.ActivityChecker;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameZoneHelper {
    public static GameZoneHelper instance;
    /**
     * Cached detection result. Once it is non-null, later getNotchInfo calls skip detection and
     * only refresh the height of non-cutout results.
     */
    public NotchInfo notchInfo;
    /**
     * Weak, so holding it does not keep a finished activity reachable.
     */
    public WeakReference<Activity> activityRef;

    public GameZoneHelper() {
    }

    /**
     * 记住当前游戏页所在的 Activity，js 桥查询刘海、微信授权时使用
     */
    public void attachActivity(Activity activity) {
        // Passing null clears the handle instead of wrapping null.
        activityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public Activity getActivity() {
        // Returns null both when nothing was attached and when the activity has since been
        // garbage-collected, so callers must check for null.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Detection runs only on the first call, but the activity is used again on every call for the
     * height refresh at the end. For example, on API 30 with a cutout whose safe top inset is 80
     * px the result is status 2 and height 80; with no cutout it is status 1 and height
     * status_bar_height.
     */
    public NotchInfo getNotchInfo(Activity activity) {
        if (this.notchInfo == null) {
            GameZoneHelper.NotchInfo info;
            boolean hasNotch;
            // On API 28 and above this branch wins over every vendor probe.
            if (Build.VERSION.SDK_INT >= 28) {
                info = new GameZoneHelper.NotchInfo();
                try {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView != null) {
                        // Status 1 means checked with no cutout, unless it is raised to 2 below.
                        // Call this method after the window is attached: getRootWindowInsets
                        // returns null before that, and whatever this call finds is cached.
                        info.status = 1;
                        WindowInsets insets = decorView.getRootWindowInsets();
                        if (insets != null) {
                            DisplayCutout cutout = insets.getDisplayCutout();
                            if (cutout != null) {
                                List<Rect> rects = cutout.getBoundingRects();
                                // A cutout counts only when it reports at least one bounding rect.
                                // The height is the top safe inset, so a cutout that only affects
                                // another edge can give status 2 with height 0, which the refresh
                                // at the end does not replace.
                                if (rects != null && rects.size() > 0) {
                                    info.status = 2;
                                    info.height = cutout.getSafeInsetTop();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure resets status to 0, even if it was already set to 1.
                    info.status = 0;
                }
            } else if ((!"huawei".equalsIgnoreCase(Build.BRAND) && !"huawei".equalsIgnoreCase(Build.MANUFACTURER)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();

                try {
                    info.status = 1;
                    // The utility class is loaded by name through the activity's class loader, so
                    // on devices that lack it this throws into the catch with status 0.
                    Class notchUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Object result = notchUtil.getMethod("hasNotchInScreen").invoke(notchUtil);
                    // The reflective result is compared as upper-cased text against "TRUE", so a
                    // Boolean true and the string "true" both count.
                    if (result != null && TextUtils.equals("TRUE", result.toString().toUpperCase())) {
                        hasNotch = true;
                    } else {
                        hasNotch = false;
                    }

                    if (hasNotch) {
                        info.status = 2;
                        int[] notchSize = (int[]) notchUtil.getMethod("getNotchSize").invoke(notchUtil);
                        // Element 1 of the returned array is used as the height. A null or
                        // one-element array falls back to status_bar_height instead.
                        if (notchSize == null || notchSize.length <= 1) {
                            info.height = this.getDimensionByName(activity, "status_bar_height");
                        } else {
                            info.height = notchSize[1];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.status = 0;
                }
            } else if ((!"oppo".equalsIgnoreCase(Build.BRAND) && !"oppo".equalsIgnoreCase(Build.MANUFACTURER)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();
                // When ActivityChecker.isSupported rejects the activity, status is 0 and no probe
                // runs.
                if (ActivityChecker.isSupported(activity)) {
                    // Only a system-feature flag decides the cutout here; it carries no size, so
                    // status_bar_height becomes the height.
                    hasNotch = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    info.status = hasNotch ? 2 : 1;
                    if (hasNotch) {
                        info.height = this.getDimensionByName(activity, "status_bar_height");
                    }
                } else {
                    info.status = 0;
                }
            } else if ((!"vivo".equalsIgnoreCase(Build.BRAND) && !"vivo".equalsIgnoreCase(Build.MANUFACTURER)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();

                try {
                    Class ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
                    // Calls the static isFeatureSupport reflectively with an int argument. A null
                    // return would fail on unboxing and land in the catch.
                    hasNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class).invoke(ftFeature, 32);
                    info.status = hasNotch ? 2 : 1;
                    if (hasNotch) {
                        info.height = this.getDimensionByName(activity, "status_bar_height");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.status = 0;
                }
            } else if ((!"xiaomi".equalsIgnoreCase(Build.BRAND) && !"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();

                try {
                    Class systemProperties = activity.getClassLoader().loadClass("android.os.SystemProperties");
                    // Reads a system property through the hidden SystemProperties class via
                    // reflection. Any value containing the character 1 counts as a cutout.
                    Object notchProperty = systemProperties.getMethod("get", String.class).invoke(systemProperties, "ro.miui.notch");
                    if (notchProperty != null && notchProperty.toString().contains("1")) {
                        hasNotch = true;
                    } else {
                        hasNotch = false;
                    }

                    info.status = hasNotch ? 2 : 1;
                    if (hasNotch) {
                        // Tries a notch_height dimen first. getDimensionByName returns 0 when it
                        // is missing, which triggers the status_bar_height fallback.
                        info.height = this.getDimensionByName(activity, "notch_height");
                        if (info.height <= 0) {
                            info.height = this.getDimensionByName(activity, "status_bar_height");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.status = 0;
                }
            } else if ((!"samsung".equalsIgnoreCase(Build.BRAND) && !"samsung".equalsIgnoreCase(Build.MANUFACTURER)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();

                try {
                    String cutoutConfig = null;
                    String resourceName = "config_mainBuiltInDisplayCutout";

                    if (ActivityChecker.isSupported(activity)) {
                        int identifier = 0;
                        if (!TextUtils.isEmpty(resourceName)) {
                            identifier = activity.getResources().getIdentifier(resourceName, "dimen", "android");
                        }

                        // An identifier of 0 means the lookup failed; cutoutConfig then stays null
                        // and the device is treated as having no cutout.
                        if (identifier > 0) {
                            cutoutConfig = activity.getResources().getString(identifier);
                        }
                    }

                    // Any non-empty configuration string means a cutout.
                    hasNotch = !TextUtils.isEmpty(cutoutConfig);
                    info.status = hasNotch ? 2 : 1;
                    if (hasNotch) {
                        info.height = this.getDimensionByName(activity, "status_bar_height");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.status = 0;
                }
            } else if ((!"meizu".equalsIgnoreCase(Build.BRAND) && !"meizu".equalsIgnoreCase(Build.MANUFACTURER) && !"22c4185e".equalsIgnoreCase(Build.BRAND)) ? false : true) {
                info = new GameZoneHelper.NotchInfo();

                try {
                    // Reads a static boolean field reflectively; Class.forName resolves it with
                    // this class's loader, not the activity's.
                    hasNotch = (Boolean) Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").get(null);
                    info.status = hasNotch ? 2 : 1;
                    if (hasNotch) {
                        info.height = this.getDimensionByName(activity, "notch_height");
                        if (info.height <= 0) {
                            info.height = this.getDimensionByName(activity, "status_bar_height");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    info.status = 0;
                }
            } else {
                // Other brands below API 28 get status 0 and height 0; the height is replaced by
                // the refresh below.
                info = new GameZoneHelper.NotchInfo();
            }

            // Stored even when status is 0, so a failed probe is not retried on later calls.
            notchInfo = info;
        }

        // On every call, any result without a confirmed cutout (status 0 or 1) gets its height
        // reset from status_bar_height. For example, status 1 with a 72 px status bar gives height
        // 72.
        if (notchInfo != null && notchInfo.status != 2) {
            notchInfo.height = this.getDimensionByName(activity, "status_bar_height");
        }

        return notchInfo;
    }

    /**
     * Looks up a dimen in the android package by name and returns its pixel size from
     * getDimensionPixelSize. Returns 0 when ActivityChecker.isSupported rejects the context, the
     * name is empty or the resource is not found; callers treat 0 as absent.
     */
    public final int getDimensionByName(Context context, String name) {
        if (ActivityChecker.isSupported(context)) {
            int identifier = 0;
            if (!TextUtils.isEmpty(name)) {
                identifier = context.getResources().getIdentifier(name, "dimen", "android");
            }

            if (identifier > 0) {
                return context.getResources().getDimensionPixelSize(identifier);
            }
        }

        return 0;
    }

    /**
     * Height is in pixels; status is 0 for failed or unknown, 1 for no cutout and 2 for a cutout.
     */
    public static class NotchInfo {
        public int height;
        public int status;

        public NotchInfo() {
        }

        @Override
        public String toString() {
            return "NotchInfo{status=" + this.status + ", height=" + this.height + '}';
        }
    }
}
