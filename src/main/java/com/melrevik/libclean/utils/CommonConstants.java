package com.melrevik.libclean.utils;

import android.os.Environment;

public class CommonConstants {

    /** Root of the primary external storage. */
    public static final String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
}
