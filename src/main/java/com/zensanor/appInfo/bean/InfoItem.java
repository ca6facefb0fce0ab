package com.zensanor.appInfo.bean;

/**
 * One row of the app-info page's menu: its key (handed to the menu click listener), its name, an
 * optional icon url, the status text shown at its end, and whether it shows an arrow and a divider.
 */
public class InfoItem {
    public String key;
    public String name;
    public String iconUrl;
    public String statusText;
    public boolean showArrow;
    public boolean showDivider;

    public InfoItem(String key, String name, String iconUrl, String statusText, boolean showArrow, boolean showDivider) {
        this.key = key;
        this.name = name;
        this.iconUrl = iconUrl;
        this.statusText = statusText;
        this.showArrow = showArrow;
        this.showDivider = showDivider;
    }
}
