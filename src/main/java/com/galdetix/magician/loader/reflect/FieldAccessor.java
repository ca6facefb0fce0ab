package com.galdetix.magician.loader.reflect;

import java.lang.reflect.Field;

/**
 * Reads a field by name, of any visibility, declared on the object's class or a superclass.
 */
public class FieldAccessor {

    /**
     * null when no such field exists.
     */
    public static Object getField(Object target, String name) throws IllegalAccessException {
        Field field = findField(target.getClass(), name);
        return field == null ? null : field.get(target);
    }

    public static Object getStaticField(Class<?> clazz, String name) throws IllegalAccessException {
        Field field = findField(clazz, name);
        return field == null ? null : field.get(null);
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
