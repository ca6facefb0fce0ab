package com.zensanor.commonlib.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        Object fieldValue = find(name).get(target);
        ReflectUtils result = new ReflectUtils(fieldValue);
        result.value = fieldValue;
        return result;
    }

    public Object get() {
        return value;
    }

    public ReflectUtils set(String name, Object newValue) throws Exception {
        find(name).set(target, newValue);
        return this;
    }

    /** A (hidden) method declared by clazz or a superclass, made accessible. */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Writes a field declared by clazz; target is null for a static field. */
    public static void setFieldValue(Class<?> clazz, Object target, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
