/*
 * Reads Android system properties by calling the hidden SystemProperties get and getInt methods
 * through reflection. Each Method is resolved on first use and reused afterwards. Any failure is
 * logged at debug level and the caller's default is returned.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

/**
 * SystemProperties反射
 */
public class SystemPropertiesUtils
{
    /**
     * Filled on first use. Each getter also stores the shared class object in
     * systemPropertiesClass when it resolves its own method.
     */
    private static Method getMethod = null;
    private static Method getIntMethod = null;
    private static Class<?> systemPropertiesClass = null;
    /**
     * 用反射读取SystemProperties类，调用get函数。
     *
     * @param key key值
     * @param defValue 默认值
     * @return 值
     */
    public static String getString(String key, String defValue)
    {
        String value = defValue;
        try {
            if (getMethod == null) {
                Class<?> clazz = systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", String.class, String.class);
                getMethod = method;
            }

            // The target methods are static, so invoke ignores the class object passed as the
            // receiver.
            value = (String)getMethod.invoke(systemPropertiesClass, key, defValue);
        } catch (Exception e) {
            LogUtils.logDebug("SystemProperties", "get(<String>), e = " + e);
        }
        return value;
    }

    /**
     * 用反射读取SystemProperties类，调用getInt函数。
     *
     * @param key key值
     * @param defValue 默认值
     * @return 值
     */
    public static int getInt(String key, int defValue)
    {
        int value = defValue;
        try {
            if (getIntMethod == null) {
                Class<?> clazz = systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("getInt", String.class, int.class);
                getIntMethod = method;
            }

            value = (Integer)getIntMethod.invoke(systemPropertiesClass, key, defValue);
        } catch (Exception e) {
            LogUtils.logDebug("SystemProperties", "get(<int>), e = " + e);
        }
        return value;
    }

}
