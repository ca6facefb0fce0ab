/*
 * Creates instances of the framework class android.content.pm.ParceledListSlice by reflection,
 * looking up its List constructor once when the class loads.
 */
package com.galdetix.magician.loader.hotplug.handler;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcelable;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Constructor;
import java.util.List;

@TargetApi(21)
@RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
class ParceledListSliceFactory {

    private static Constructor constructor;

    static {
        try {
            constructor = Class.forName("android.content.pm.ParceledListSlice").getConstructor(List.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, after printing the stack trace, when the constructor lookup failed or
     * construction throws; the list goes straight to the constructor.
     */
    static <T extends Parcelable> Object create(List<T> list) {
        Object result = null;
        try {
            result = constructor.newInstance(list);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
