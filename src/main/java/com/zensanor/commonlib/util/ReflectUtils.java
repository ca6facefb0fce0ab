package com.zensanor.commonlib.util;

import java.lang.reflect.Field;

/**
 * Reads and writes (private) fields of an object, searching its class hierarchy.
 */
public class ReflectUtils {
    private final Object target;
    private Object value;

    private ReflectUtils(Object target) {
        this.target = target;
    }

    public static ReflectUtils on(Object target) {
        return new ReflectUtils(target);
    }

    private Field find(String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public ReflectUtils field(String name) throws Exception {
        ReflectUtils result = new ReflectUtils(target);
        result.value = find(name).get(target);
        return result;
    }

    public Object get() {
        return value;
    }

    public ReflectUtils set(String name, Object newValue) throws Exception {
        find(name).set(target, newValue);
        return this;
    }
}
