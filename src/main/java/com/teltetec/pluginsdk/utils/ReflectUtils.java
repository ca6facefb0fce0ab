package com.teltetec.pluginsdk.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection over a class or an object: methods (declared anywhere in the class hierarchy,
 * private ones included) and constructors, made accessible.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object target;

    private ReflectUtils(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static ReflectUtils on(Object target) {
        return new ReflectUtils(target.getClass(), target);
    }

    public static ReflectUtils onClass(String className) throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className), null);
    }

    public static ReflectUtils forName(String className, boolean initialize, ClassLoader loader)
            throws ClassNotFoundException {
        return new ReflectUtils(Class.forName(className, initialize, loader), null);
    }

    public Constructor<?> constructor(Class<?>[] parameterTypes) throws NoSuchMethodException {
        Constructor<?> constructor = type.getDeclaredConstructor(parameterTypes);
        constructor.setAccessible(true);
        return constructor;
    }

    public BoundMethod method(String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new BoundMethod(method, target);
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /** A method together with the object it is called on (null for a static method). */
    public static class BoundMethod {
        private final Method method;
        private final Object target;

        BoundMethod(Method method, Object target) {
            this.method = method;
            this.target = target;
        }

        public Object invoke(Object[] args) throws Exception {
            return method.invoke(target, args);
        }
    }
}
