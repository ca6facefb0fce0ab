package com.melrevik.libclean.utils;

import com.melrevik.libclean.common.StorageUtils;

/** A size as its number and its unit, for screens that show them in two text views. */
public class SizeFormatter {

    /** {"12.50", "MB"} for 13107200 bytes, the text of {@link StorageUtils#formatSize} split before its unit. */
    public static String[] splitSize(long sizeInBytes) {
        String text = StorageUtils.formatSize(sizeInBytes);
        int unit = text.length() - 2;
        return new String[]{text.substring(0, unit), text.substring(unit)};
    }
}
