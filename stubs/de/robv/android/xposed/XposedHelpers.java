package de.robv.android.xposed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the Xposed API's reflection helpers. Fields are found up the class chain; methods
 * and constructors by name and by the arguments' types.
 */
public final class XposedHelpers {
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            // A null loader falls back to this class's loader, and a missing class gives
            // NoClassDefFoundError; Xposed uses the boot class loader and throws its own
            // ClassNotFoundError.
            return Class.forName(className, false, classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(className);
        }
    }

    /** The parameter types as classes, the callback last. */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        int last = parameterTypesAndCallback.length - 1;
        // Only Class objects are taken as parameter types, and nothing is returned, unlike Xposed,
        // which also takes class names and returns an Unhook.
        Class<?>[] parameterTypes = Arrays.copyOf(parameterTypesAndCallback, last, Class[].class);
        try {
            XposedBridge.hookMethod(clazz.getDeclaredMethod(methodName, parameterTypes),
                    (XC_MethodHook) parameterTypesAndCallback[last]);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(parameterTypes));
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
    }

    public static boolean getBooleanField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).getBoolean(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> type = MethodType.methodType(parameterTypes[i]).wrap().returnType();
            if (args[i] == null ? parameterTypes[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first declared method that accepts the arguments wins, whereas Xposed picks
                // the best match.
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(obj, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalAccessError(e.getMessage());
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
        throw new NoSuchMethodError(obj.getClass().getName() + "#" + methodName);
    }

    public static Object newInstance(Class<?> clazz, Object... args) {
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new InstantiationError(e.getMessage());
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
        throw new NoSuchMethodError(clazz.getName() + "#<init>");
    }
}
