/*
 * Wraps Java reflection to test for a class by name and to read or write a named field declared
 * directly on a given class, including private fields.
 */
package com.alibaba.cg.ott.joystick.client.idc.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    /**
     * Class.forName also initializes the class; only ClassNotFoundException maps to false, and
     * other errors propagate.
     */
    public static boolean haveCls(String clsName) {
        Class<?> c = null;

        try {
            c = Class.forName(clsName);
        } catch (ClassNotFoundException e) {
        }

        return (c != null);
    }

    /**
     * obj may be null when the field is static; a field whose type cannot convert to int makes
     * getInt throw IllegalArgumentException.
     */
    public static int getInt(Object obj, Class<?> c, String filedName) throws IllegalAccessException, NoSuchFieldException {
        return getField(c, filedName).getInt(obj);
    }

    public static void setInt(Object obj, Class<?> c, String filedName, int val) throws IllegalAccessException, NoSuchFieldException {
        getField(c,filedName).setInt(obj,val);
    }

    public static String getString(Object obj, Class<?> c, String filedName) throws IllegalAccessException, NoSuchFieldException {
        return (String)getField(c,filedName).get(obj);
    }

    public static void setString(Object obj, Class<?> c, String filedName, String val) throws IllegalAccessException, NoSuchFieldException {
        getField(c,filedName).set(obj, val);
    }

    public static Object getObj(Object obj, Class<?> c, String filedName) throws IllegalAccessException, NoSuchFieldException {
        return getField(c,filedName).get(obj);
    }

    public static void setObj(Object obj, Class<?> c, String filedName, Object value) throws IllegalAccessException, NoSuchFieldException {
        getField(c,filedName).set(obj, value);
    }

    /**
     * getDeclaredField searches only c itself, not its superclasses, so c must be the class that
     * declares the field; setAccessible lifts the private access check.
     */
    private static Field getField(Class<?> c, String filedName) throws NoSuchFieldException {
        final Field f = c.getDeclaredField(filedName);
        f.setAccessible(true);
        return f;
    }
}
