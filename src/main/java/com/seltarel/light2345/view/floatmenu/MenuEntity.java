/*
 * Holds one float-menu entry: an id, a plain icon and title, and an optional selected icon and
 * title together with a checked flag that FloatMenu reads and flips on tap.
 */
package com.seltarel.light2345.view.floatmenu;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description 菜单实体
 *
 */
public class MenuEntity implements Serializable {
    public int resId;
    public int selResId;
    public int id;
    public String menuTitle;
    public String selMenuTitle;
    public boolean isChecked;

    public MenuEntity(int id, int resId, String menuTitle) {
        this.id = id;
        this.resId = resId;
        this.menuTitle = menuTitle;
    }

    public MenuEntity(int id, int resId, int selResId, String menuTitle, String selMenuTitle, boolean isChecked) {
        this.id = id;
        this.resId = resId;
        this.selResId = selResId;
        this.menuTitle = menuTitle;
        this.selMenuTitle = selMenuTitle;
        this.isChecked = isChecked;
    }

    /**
     * The three-argument constructor leaves selResId at 0 and selMenuTitle null, so entries built
     * that way never switch.
     */
    public boolean canSwitch() {
        return selResId > 0 && (!TextUtils.isEmpty(selMenuTitle));
    }
}
