package com.zensanor.appInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.zensanor.appInfo.bean.InfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the app-info ("about") page: the host sets the page's texts, logo and menu here once,
 * then opens the page with {@link #enterAppInfoPage(Context)}.
 */
public class AppInfoManager {

    public interface OnMenuClickListener {
        void onClick(View view, int itemPos, Object key);
    }

    private static SettingsBuilder settings;
    private static final List<InfoItem> menuList = new ArrayList<>();
    private static OnMenuClickListener menuClickListener;
    private static View.OnClickListener logoClickListener;

    public static SettingsBuilder getSettingsBuilder(Context context) {
        if (settings == null) {
            settings = new SettingsBuilder().initDefaultSettings(context);
        }
        return settings;
    }

    public static void initMenuList(List<InfoItem> items) {
        menuList.clear();
        if (items != null) {
            menuList.addAll(items);
        }
    }

    public static void setMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }

    public static void setLogoClickListener(View.OnClickListener listener) {
        logoClickListener = listener;
    }

    public static void enterAppInfoPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AppInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<InfoItem> getMenuList() {
        return menuList;
    }

    static OnMenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    static View.OnClickListener getLogoClickListener() {
        return logoClickListener;
    }

    /** The page's settings, changed in place by each setter. */
    public static class SettingsBuilder {
        boolean statusBarHighLight;
        String titleBarText;
        String slogan;
        String subSlogan;
        int logoDrawableResId;

        /** Title "About us", the app's icon as logo and its label as slogan, no sub slogan. */
        public SettingsBuilder initDefaultSettings(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            statusBarHighLight = false;
            titleBarText = context.getString(R.string.app_info_default_title);
            slogan = String.valueOf(context.getPackageManager().getApplicationLabel(info));
            subSlogan = "";
            logoDrawableResId = info.icon;
            return this;
        }

        public SettingsBuilder setStatusBarHighLight(boolean highLight) {
            statusBarHighLight = highLight;
            return this;
        }

        public SettingsBuilder setTitleBarText(String text) {
            titleBarText = text;
            return this;
        }

        public SettingsBuilder setSlogan(String text) {
            slogan = text;
            return this;
        }

        public SettingsBuilder setSubSlogan(String text) {
            subSlogan = text;
            return this;
        }

        public SettingsBuilder setLogoDrawableResId(int resId) {
            logoDrawableResId = resId;
            return this;
        }
    }
}
