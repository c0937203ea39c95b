/*
 * Reads, writes and invokes members by reflection, making each one accessible first. Failures
 * return null instead of throwing.
 */
package com.quaroza.baselib.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射开关
     */
    public static boolean enabled = true;

    /**
     * Searches the runtime class, then each superclass short of Object, and any exception moves
     * the search up. Null therefore means not found or unreadable as well as a null value. object
     * must be non-null, since getClass() sits outside the try.
     */
    public static Object getFieldValue(String fieldName, Object object) {
        Class<?> cla = object.getClass();
        while (cla != Object.class) {
            try {
                //获得字段
                Field field = cla.getDeclaredField(fieldName);
                //设置允许访问
                field.setAccessible(true);
                //获取字段的值
                return field.get(object);
            } catch (Exception e) {
                //也许找不到，继续往父类找
                cla = cla.getSuperclass();
            }
        }
        return null;
    }

    public static Object invokeMethod(
            String className, String methodName, Object object, Class<?>[] paramTypes, Object[] paramObjects
    ) {
        Object result = null;
        try {
            // getMethod sees only public methods, inherited ones included; pass a null object for
            // a static method, and note that a void method or any failure returns null.
            Method method = Class.forName(className).getMethod(methodName, paramTypes);
            method.setAccessible(true);
            result = method.invoke(object, paramObjects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object setFieldValue(String className, String fieldName, Object object, Object value) {
        Object oldFieldValue = null;
        try {
            Class<?> cls = Class.forName(className);
            // getDeclaredField looks only at the named class, not its superclasses; the old value
            // is returned so a caller can restore it.
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            oldFieldValue = field.get(object);
            field.set(object, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldFieldValue;
    }
}
