/*
 * Holds one menu entry's label, integer code, subtitle, icon string and enabled flag as a plain
 * mutable value object with getters and setters.
 */
package com.seltarel.light2345.baseservice.bean;

public class MenuItem {

    private String label;
    private int code;
    private String subtitle;
    private String icon;
    private boolean enabled;

    /**
     * Leaves every field at its Java default, so enabled starts false and code starts 0 until the
     * setters run.
     */
    public MenuItem() {
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Delegates to the five-argument constructor with enabled set to true, so entries built this
     * way start enabled, unlike those from the no-argument constructor.
     */
    public MenuItem(String label, int code, String subTitle, String icon) {
        this(label, code, subTitle, icon, true);
    }

    public String getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public MenuItem(String label, int code, String subtitle, String icon, boolean enabled) {
        this.label = label;
        this.code = code;
        this.subtitle = subtitle;
        this.icon = icon;
        this.enabled = enabled;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
