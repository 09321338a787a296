/*
 * Wraps reflective access to hidden platform classes and to arbitrary constructors, methods and
 * fields, turning most failures into null, 0, false or a fallback value instead of an exception.
 * ROM version, overseas flag and OS name come from static methods of a platform build class and
 * are cached in static fields. The two night-mode setters cache their Method objects. The field
 * and method lookups climb the superclass chain through findFieldInHierarchy and
 * findMethodInHierarchy, which the get and invoke helpers build on.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectionUtils {

    private static float romVersion = -1;
    private static Method getRomVersionMethod;


    /**
     * 获取当前系统的rom版本。
     * 反射获取失败时从系统属性解析，解析不到返回0。
     *
     * @return rom版本
     */
    public static float getRomVersion() {
        try {
            // The field starts at -1, so any stored value is returned without another lookup. This
            // includes 0 from a failed parse.
            if (romVersion > -1) {
                return romVersion;
            }
            if (getRomVersionMethod == null) {
                getRomVersionMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion");
            }
            // The cast unboxes the returned Float. Any other return type throws, and the catch
            // falls back to parsing system properties.
            romVersion =  (float) getRomVersionMethod.invoke(null);
            return romVersion;
        } catch (Exception e) {
            LogUtils.logError("ReflectionUtils", "getRomVersion failed: " + e.getMessage());
            romVersion = parseRomVersion();
            return romVersion;
        }
    }

    /**
     * 从系统属性解析rom版本
     */
    private static float parseRomVersion() {
        String osVersion = SystemPropertiesUtils.getString("ro.vivo.os.version", "");
        // Uses the first property, or the second when the first is empty. A value such as
        // "abc_13.0" splits on "_" and yields its second part, 13.0. A value without "_" is parsed
        // whole, with 0 as the fallback given to toFloat.
        String vivoRomVersion = BooleanUtils.isNullOrEmpty(osVersion) ? SystemPropertiesUtils.getString("ro.vivo.rom.version", "") : osVersion;
        if (BooleanUtils.isNullOrEmpty(vivoRomVersion)) {
            return 0;
        } else {
            String[] versions = vivoRomVersion.split("_");
            if (CollectionUtils.arrayLength(versions) >= 2) {
                return BooleanUtils.toFloat(versions[1], 0f);
            } else {
                return BooleanUtils.toFloat(vivoRomVersion, 0f);
            }
        }
    }

    private static boolean overseasChecked = false;
    private static boolean overseas = false;

    /**
     * 是否是国外版本
     * 获取成功后结果会被缓存
     *
     * @return true 国外版本
     */
    public static boolean isOverseas() {
        // Only a successful call sets overseasChecked. After a failure, each call tries again and
        // returns false in the meantime.
        if (overseasChecked) {
            return overseas;
        }
        try {
            Method isOverSeasMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("isOverSeas");
            overseas = (boolean) isOverSeasMethod.invoke(null);
            LogUtils.logInfo("ReflectionUtils", "isOverSeas sOverSeas : " + overseas);
            overseasChecked = true;
        } catch (Exception e) {
            LogUtils.logError("ReflectionUtils", "isOverSeas failed: " + e.getMessage());
        }
        return overseas;
    }

    private static Method setViewNightModeMethod;

    public static void setViewNightMode(View v, int mode) {
        try {
            if (setViewNightModeMethod == null) {
                // From Q onward the method is looked up on View, and before that on a platform
                // subclass. The Method is then cached, so this choice is made only once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setViewNightModeMethod = Class.forName("android.view.View").getDeclaredMethod("setNightMode", int.class);
                } else {
                    setViewNightModeMethod = Class.forName("android.view.VivoBaseView").getDeclaredMethod("setNightMode", int.class);
                }
                setViewNightModeMethod.setAccessible(true);
            }
            // Any failure, including a missing method, is logged with only the exception message.
            setViewNightModeMethod.invoke(v, mode);
        } catch (Exception e) {
            LogUtils.logError(e.getMessage());
        }
    }

    private static Method setCanvasNightModeMethod;

    /**
     * 通过反射调用 BaseCanvas 的 setNightMode，失败时忽略
     */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        try {
            if (setCanvasNightModeMethod == null) {
                Class cc = Class.forName("android.graphics.BaseCanvas");
                setCanvasNightModeMethod = cc.getDeclaredMethod("setNightMode", int.class);
                setCanvasNightModeMethod.setAccessible(true);
            }
            // Failures are swallowed, so callers cannot tell whether the mode was applied.
            setCanvasNightModeMethod.invoke(canvas, mode);
        } catch (Exception e) {
        }
    }

    /**
     * 通过反射创建一个对象。
     *
     * @param className 类的全路径名称
     * @param paramCls  构造参数类型
     * @param param     构造参数值
     * @return 创建的对象，失败时返回 null
     */
    public static Object newInstance(String className, Class<?>[] paramCls, Object[] param) {
        Object result = null;
        try {
            Class<?> cls = Class.forName(className);
            // The parameter types must match a constructor declared by that exact class. Any
            // failure is logged, and null is returned.
            Constructor<?> cons = cls.getDeclaredConstructor(paramCls);
            result = cons.newInstance(param);
        } catch (Exception e) {
            LogUtils.logExceptionWithTag("ReflectionUtils", "newInstance: ", e);
        }
        return result;
    }

    /**
     * 通过反射调用某个方法
     *
     * @param object    要操作的对象
     * @param method    方法名称
     * @param paramCls  参数类型
     * @param param     请求参数
     * @return 返回值，void 方法或调用失败时返回 null
     */
    public static Object invokeMethod(Object object, String method, Class<?>[] paramCls, Object[] param) {
        // The object must be non-null, because findMethod calls getClass outside the try.
        Method tmp = findMethod(object, method, paramCls);
        if (tmp != null) {
            try {
                tmp.setAccessible(true);
                // Returns null for void methods, and also when the call fails after logging it.
                return tmp.invoke(object, param);
            } catch (Exception e) {
                LogUtils.logError("ReflectionUtils", "setFieldValue: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 通过反射调用静态方法
     * @param clsName 类的全名
     * @param method 方法名称
     * @param paramCls 方法参数类型
     * @param param 方法参数值
     * @return 返回值，找不到方法或调用失败时返回 null
     */
    public static Object invokeStaticMethod(String clsName, String method, Class<?>[] paramCls, Object[] param) {
        try {
            Class<?> cls = Class.forName(clsName);
            // The static method may also be declared on a superclass of the named class.
            Method tmp = findMethodInHierarchy(cls, method, paramCls);
            if (tmp == null) {
                return null;
            }
            tmp.setAccessible(true);
            return tmp.invoke(null, param);
        } catch (Exception e) {}

        return null;
    }

    /**
     * 获取对象的某个成员变量的值
     *
     * @param object    要操作的对象
     * @param fieldName 成员变量的名称
     * @return 成员变量的值
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Object res = null;
        // Returns null for a null object, for a missing field, or for a field whose value is null,
        // so callers cannot tell these cases apart.
        Field field = findField(object, fieldName);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        try {
            res = field.get(object);
        } catch (Exception e) {}
        return res;
    }

    /**
     * 获取静态字段的值
     */
    public static Object getStaticFieldValue(String clsName, String field) {
        try {
            Object value = null;
            Class cls = Class.forName(clsName);
            // A missing field gives a null Field here; the NullPointerException from setAccessible
            // is caught and null is returned.
            Field clsFdid = findFieldInHierarchy(cls, field);
            clsFdid.setAccessible(true);
            value = clsFdid.get(null);
            return value;
        } catch (Exception e) {

        }
        return null;
    }


    // ============================内部辅助方法=============================
    public static Field findField(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        return findFieldInHierarchy(object.getClass(), fieldName);
    }

    public static Field findFieldInHierarchy(Class<?> clazz, String fieldName) {
        Class<?> cls = clazz;
        Object result = null;
        // Climbs from the given class up to, but not including, Object, so private fields of each
        // superclass are found. Fields declared on Object are never found, and a miss returns
        // null.
        while (cls != Object.class) {
            try {
                result = cls.getDeclaredField(fieldName);
                break;
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return (Field) result;
    }

    public static Method findMethod(Object object, String methodName, Class<?>... parameterTypes) {
        return findMethodInHierarchy(object.getClass(), methodName, parameterTypes);
    }

    public static Method findMethodInHierarchy(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        Class<?> cls = clazz;
        Object result = null;
        // Returns the match nearest to the given class, so an override hides the superclass
        // version. Methods declared on Object are never found.
        while (cls != Object.class) {
            try {
                result = cls.getDeclaredMethod(methodName, parameterTypes);
                break;
            } catch (Exception e) {
                cls = cls.getSuperclass();
            }
        }
        return (Method) result;
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded.
     */
    public static Class forName(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method getOsNameMethod;
    private static String osNameCache = "";

    public static String getOsName() {
        try {
            // An empty cache means the name has not been loaded yet. A success caches the returned
            // name, while a failure caches a fixed fallback name, so the reflective call is not
            // repeated either way.
            if (!TextUtils.isEmpty(osNameCache)) {
                return osNameCache;
            }
            if (getOsNameMethod == null) {
                getOsNameMethod = Class.forName("android.os.FtBuild").getDeclaredMethod("getOsName");
            }
            osNameCache = (String) getOsNameMethod.invoke(null);
            return osNameCache;
        } catch (Exception e) {
            LogUtils.logError("ReflectionUtils", "getOsVersion failed: " + e.getMessage());
            osNameCache = "Funtouch";
            return osNameCache;
        }
    }
}
