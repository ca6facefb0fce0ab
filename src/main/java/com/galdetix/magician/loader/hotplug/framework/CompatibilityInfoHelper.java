/*
 * Reads the static DEFAULT_COMPATIBILITY_INFO field of android.content.res.CompatibilityInfo by
 * reflection and caches it together with the class, so later calls return the stored object
 * without reflective lookups. A null field value is read again on the next call.
 */
package com.galdetix.magician.loader.hotplug.framework;

import com.galdetix.magician.loader.reflect.FieldAccessor;

public class CompatibilityInfoHelper {

    public static Object getDefaultCompatibilityInfo()
            throws ClassNotFoundException, IllegalAccessException {
        if (defaultCompatibilityInfo == null) {
            Class clz = getCompatibilityInfoClass();
            defaultCompatibilityInfo = FieldAccessor.getStaticField(clz, "DEFAULT_COMPATIBILITY_INFO");
        }
        return defaultCompatibilityInfo;
    }

    private static Class compatibilityInfoClass;
    private static Object defaultCompatibilityInfo;

    private static Class getCompatibilityInfoClass() throws ClassNotFoundException {
        if (compatibilityInfoClass == null) {
            compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
        }
        return compatibilityInfoClass;
    }
}
