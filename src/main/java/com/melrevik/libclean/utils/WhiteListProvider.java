package com.melrevik.libclean.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Packages that a memory boost never kills. */
public class WhiteListProvider {

    private static final String[] WHITE_LIST = {
            "android", "com.android.systemui", "com.android.phone", "system", "com.android.launcher",
            "com.android.launcher3", "com.android.inputmethod.latin"
    };

    public static List<String> getWhiteList() {
        List<String> list = new ArrayList<>(Arrays.asList(WHITE_LIST));
        String self = AppContextHolder.getPackageName();
        if (self != null) {
            list.add(self);
        }
        return list;
    }

    /** Keyboards and launchers the user set up themselves are added by the host through here. */
    public static List<String> getExtraWhiteList() {
        return new ArrayList<>(EXTRA);
    }

    private static final List<String> EXTRA = new ArrayList<>();
}
