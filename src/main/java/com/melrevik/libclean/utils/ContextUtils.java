package com.melrevik.libclean.utils;

import android.content.Context;

public class ContextUtils {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
