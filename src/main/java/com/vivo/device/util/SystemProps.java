/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * returning the caller's default whenever a value cannot be obtained.
 */
package com.vivo.device.util;

import java.lang.reflect.Method;

public class SystemProps {
    private static Method getStringMethod;
    private static Method getIntMethod;
    private static Method getBooleanMethod;

    private static Class<?> systemPropertiesClass;

    static {
        try {
            // Looked up once; if the class is missing, as on a plain JVM, the field stays null and
            // every getter returns its default through the NullPointerException it catches.
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (Throwable ignored) {
        }
    }

    public static String getString(String key, String def) {
        try {
            if (getStringMethod == null) {
                // Each Method is resolved on first use and cached in its static field for later
                // calls.
                getStringMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            return (String) getStringMethod.invoke(null, key, def);
        } catch (Throwable ignored) {
            return def;
        }
    }

    public static int getInt(String key, int def) {
        try {
            if (getIntMethod == null) {
                getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            }
            return (int) getIntMethod.invoke(null, key, def);
        } catch (Throwable ignored) {
            return def;
        }
    }

    /**
     * 查询一个key的布尔值
     *
     * @param key 键
     * @param def 默认值
     * @return 键值
     */
    public static boolean getBoolean(String key, boolean def) {
        try {
            if (getBooleanMethod == null) {
                getBooleanMethod = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            }
            return (boolean) getBooleanMethod.invoke(null, key, def);
        } catch (Throwable ignored) {
            return def;
        }
    }
}
