/*
 * Mutable holder pairing a label with a checked flag that starts false.
 */
package com.melrevik.libclean.bean;

/**
 * 初始化数据传递类
 */
public class StatusHolder {
    public String label;
    public boolean checked;

    public StatusHolder() {
        super();
        checked = false;
    }

}
