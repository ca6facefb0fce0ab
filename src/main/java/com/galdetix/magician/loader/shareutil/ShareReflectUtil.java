package com.galdetix.magician.loader.shareutil;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Finds a method, declared or inherited, of any visibility, and makes it accessible.
 */
public class ShareReflectUtil {
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> clazz = instance instanceof Class ? (Class<?>) instance : instance.getClass();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes)
                + " not found in " + clazz);
    }
}
