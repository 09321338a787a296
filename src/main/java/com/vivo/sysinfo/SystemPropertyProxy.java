/*
 * Reads an Android system property by reflectively calling the hidden
 * SystemProperties.get(String), looking up the class and method again on every call. Any lookup or
 * invocation failure is logged and treated like an unset property.
 */
package com.vivo.sysinfo;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyProxy {
    private static Method getPropertyMethod;
    private static String cachedString = "";
    private static String cachedPropertyValue;
    private static final byte[] lock = new byte[0];
    private static String propertyValue;

    public static String getSystemProperty(String key, String defaultValue) {
        String propertyValue = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            getPropertyMethod = cls.getMethod("get", String.class);
            propertyValue = (String) getPropertyMethod.invoke(null, key);
        } catch (ClassNotFoundException e) {
            DnsLog.d("ProxySystemUtils", "ClassNotFoundException, e is " + e);
        } catch (Exception e) {
            DnsLog.d("ProxySystemUtils", "Exception, e is " + e);
        }
        // Null and empty values both become defaultValue, so with an empty default an unset key
        // returns "".
        if (TextUtils.isEmpty(propertyValue)) {
            propertyValue = defaultValue;
        }
        return propertyValue;
    }
}
