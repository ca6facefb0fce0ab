package com.melrevik.libclean;

import android.content.Context;

/** The junk size record of {@link ScanRecorder}, under the name some callers use. */
public class JunkSizeRecorder {

    public static void saveJunkSize(Context context, long junkSize) {
        ScanRecorder.record(context, junkSize);
    }
}
