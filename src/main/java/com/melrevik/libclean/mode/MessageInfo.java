/*
 * Data for one message entry: title, summary and description text, an icon given as a resource id,
 * URL or Uri, a package name, a checked flag and an action Uri.
 */
package com.melrevik.libclean.mode;

import android.net.Uri;

public class MessageInfo {

    /**
     * Twelve codes from 1 to 12; nothing in this class reads them.
     */
    public static final int TYPE_1 = 0X1;
    public static final int TYPE_2 = 0X2;
    public static final int TYPE_3 = 0X3;
    public static final int TYPE_4 = 0X4;
    public static final int TYPE_5 = 0X5;
    public static final int TYPE_6 = 0X6;
    public static final int TYPE_7 = 0X7;
    public static final int TYPE_8 = 0X8;
    public static final int TYPE_9 = 0X9;
    public static final int TYPE_10 = 0XA;
    public static final int TYPE_11 = 0XB;
    public static final int TYPE_12 = 0XC;

    public CharSequence title;
    public CharSequence summary;
    public CharSequence description;
    public int iconResId;
    public boolean isChecked;
    public String packageName;
    public String iconUrl;
    public Uri actionUri;
    public Uri iconUri;

}
