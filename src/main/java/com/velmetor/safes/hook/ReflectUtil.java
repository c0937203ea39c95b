/*
 * Reflection helpers that look up a class by name, open a declared field or a public method with
 * setAccessible, and then read, swap or invoke it. Each helper prints the stack trace of any
 * failure and returns null instead of throwing.
 */
package com.velmetor.safes.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * When true, ActivityThreadHook logs the callback it replaces.
     */
    public static boolean enabled = true;

    public static Object getFieldValue(String className, String fieldName, Object object) {
        Class<?> clz;
        try {
            clz = Class.forName(className);
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object invokeMethod(String className, String methodName, Object object, Class<?>[] paramsType,
                                      Object[] paramsValue) {
        Class<?> clz;
        try {
            clz = Class.forName(className);
            // getMethod finds only public methods, including inherited ones, whereas the field
            // helpers use getDeclaredField.
            Method method = clz.getMethod(methodName, paramsType);
            method.setAccessible(true);
            return method.invoke(object, paramsValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object swapFieldValue(String className, String fieldName, Object object, Object swapValue) {

        Object fieldValue = null;
        Class<?> clz;
        try {
            clz = Class.forName(className);
            Field field = clz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // The old value is read before the set, so callers get back what they replaced; if the
            // set then fails, that old value is still returned.
            fieldValue = field.get(object);
            field.set(object, swapValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fieldValue;
    }

}
