package com.seltarel.light2345.baseservice.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 手机品牌（推送通道按品牌选择）
 */
public class BrandUtil {

    /**
     * @return 小写品牌名; honor 归为 huawei, redmi 归为 xiaomi
     */
    public static String getBrand() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        switch (brand) {
            case "honor":
                return "huawei";
            case "redmi":
                return "xiaomi";
            default:
                return brand;
        }
    }

    /**
     * 华为系手机（其 Android 10 起读取应用列表受限）
     */
    public static boolean isTargetBrand() {
        return "huawei".equals(getBrand());
    }
}
