/*
 * Plain mutable model for one row of the settings list. viewType picks which layout and holder the
 * adapter uses. type decides whether a click toggles the row and which child page it opens. The
 * flag fields control what a sub entry shows on the right.
 */
package com.zenretec.cleansdk.settings;

import androidx.annotation.StringRes;

/**
 * 单条设置信息
 */
public class SettingItem {
    // 展示类型（viewType）
    public static final int ITEM_GROUP_HEADER = 1;
    /**
     * The three viewType values map one to one to the three holders the adapter can create; any
     * other value gets no holder.
     */
    public static final int ITEM_SUB_ENTRY = 2;
    public static final int ITEM_ABOUT_ENTRY = 3;

    // 条目类型（type）
    public static final int ITEM_GROUP_TITLE = 1;
    /**
     * The type values are kept apart from viewType. Types 11, 12, 14, 15 and 16 open child pages
     * when clicked, and types 1 and 2 are never flipped on click.
     */
    public static final int ITEM_SUB_SWITCH = 2;
    public static final int ITEM_ABOUT_INFO = 3;
    public static final int ITEM_SCAN_SETTING = 4;
    public static final int ITEM_LANGUAGE = 5;
    public static final int ITEM_ABOUT_HEADER = 6;
    public static final int ITEM_DIVIDER = 7;
    public static final int ITEM_SPACER = 8;
    public static final int ITEM_AUTO_CLEAN_SWITCH = 9;
    public static final int ITEM_NOTIFICATION_ENTRY = 10;
    public static final int ITEM_CHARGING_PROTECTION = 11;
    public static final int ITEM_AUTO_CLEAN = 12;
    public static final int ITEM_NOTIFICATION_SWITCH = 13;
    public static final int ITEM_INSTALLED_APK = 14;
    public static final int ITEM_UNINSTALL_CLEAN = 15;
    public static final int ITEM_WIFI_SAFE_SCAN = 16;
    public static final int ITEM_ABOUT_TERMS = 17;
    public static final int ITEM_ABOUT_PRIVACY = 18;
    public static final int ITEM_ABOUT_LINK = 19;
    public static final int ITEM_ABOUT_FEEDBACK = 20;

    public int type;
    /**
     * Defaults to the sub entry layout unless set otherwise.
     */
    public int viewType = ITEM_SUB_ENTRY;
    @StringRes
    public int titleRes;
    @StringRes
    public int summaryRes;
    /**
     * Used by about rows: a non-empty value becomes the row title and allows the update spinner.
     */
    public CharSequence summaryText;
    /**
     * When true, an about row whose summaryText is not empty shows a rotating loading icon.
     */
    public boolean hasUpdate;
    /**
     * On/off state for toggle rows, shown through the selected state of the switch icon.
     */
    public boolean checked;
    /**
     * 是否为开关样式，点击时切换选中状态
     */
    public boolean toggleable = true;
    /**
     * 是否显示右侧图标
     */
    public boolean arrowVisible = true;
    /**
     * 是否有分割线
     */
    public boolean showDivider = true;
}
