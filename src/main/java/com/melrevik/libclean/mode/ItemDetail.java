/*
 * Plain data for one scanned entry: text, sizes, the owning app and package, a kind code, and a
 * path or Uri.
 */
package com.melrevik.libclean.mode;

import android.net.Uri;

public class ItemDetail {

    /**
     * Codes stored in count; ApkModelImpl treats TYPE_4 as the mark of a repeated item.
     */
    public static final int TYPE_1 = 0x1;
    public static final int TYPE_2 = 0x2;
    public static final int TYPE_3 = 0x3;
    public static final int TYPE_4 = 0x4;
    public static final int TYPE_5 = 0x5;
    public static final int TYPE_6 = 0x6;
    public static final int TYPE_7 = 0x7;

    /**
     * Strings start empty rather than null, so key building in ApkModelImpl sees an empty title.
     */
    public String title = "";

    public String summary = "";

    public int count;

    public long dataSize;

    public CharSequence label = "";

    public String packageName = "";

    public long fileSize;
    public String appName = "";
    public int kind;

    public String path = "";

    public Uri uri;

}
