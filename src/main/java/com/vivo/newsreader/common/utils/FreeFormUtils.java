/*
 * Tells whether an activity is shown in a freeform window, and whether it is in multi-window mode.
 * isWindowModeFreeForm picks one of three paths by API level. From API 30 it reaches a callback
 * object through the window's superclass and calls a freeform query on it. On API 28 and 29 it
 * calls a freeform query on Activity directly. Below that it compares the window stack ID with 2.
 * Every path is reflective, and a failure leaves the result false. isInMultiWindowMode uses the
 * public API from API 26 and reports false below it.
 */
package com.vivo.newsreader.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.vivo.newsreader.log.NewsLog;

import java.lang.reflect.Method;

public class FreeFormUtils {

    public static boolean isWindowModeFreeForm(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean ret = false;
        Object result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            Method registerActivityObserver = null;
            try {
                Class windowClass = window.getClass();
                // The callback getter is searched among the declared methods of the window's
                // superclass only. It is found only when the runtime window class directly extends
                // the class that declares it.
                if (windowClass != null && windowClass.getSuperclass() != null) {
                    Class amnClass = windowClass.getSuperclass();
                    if (amnClass != null) {
                        Method[] methodsOfIActivityManager = amnClass.getDeclaredMethods();
                        for (Method method : methodsOfIActivityManager) {
                            if (method != null && "getWindowControllerCallback".equals(method.getName())) {
                                registerActivityObserver = method;
                            }
                        }
                    }
                }
                if (registerActivityObserver != null) {
                    result = registerActivityObserver.invoke(window);//获取WindowControllerCallback对象
                    if (result != null) {
                        Method[] registerActivityObserverList = result.getClass().getDeclaredMethods();
                        for (Method method : registerActivityObserverList) {
                            if (method != null && "isInVivoFreeformMode".equals(method.getName())) {
                                registerActivityObserver = method;
                            }
                        }
                        // The cast unboxes the result, so a null or non-Boolean return throws
                        // before ret is assigned. The catch below then leaves ret false.
                        Object ao = registerActivityObserver.invoke(result);//执行获取方法
                        ret = (boolean) ao;
                    }
                } else {
                    NewsLog.warn("FreeFormUtil", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                NewsLog.error("FreeFormUtil", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            result = invokeMethodReflectively(activity, "android.app.Activity",
                "isInVivoFreeformMode");
            if (result != null) {
                ret = (boolean) result;
            }
        } else {
            result = invokeMethodReflectively(activity, "android.app.Activity",
                    "getWindowStackId");
            // Only a stack ID of exactly 2 counts. A null result, which is what a failed
            // reflective call gives, yields false.
            if (result != null && ((int) result == 2)) {
                ret = true;
            }
        }
        NewsLog.debug("FreeFormUtil", "isWindowModeFreeForm，ret = " + ret);

        return ret;
    }

    /**
     * Looks up a public no-argument method by name on the named class and invokes it on instance.
     * Any exception, including a missing class or method, makes it return null.
     */
    private static Object invokeMethodReflectively(Object instance, String className, String methodName) {
        Object ret = null;
        try {
            Class task = Class.forName(className);

            Method method = task.getMethod(methodName);

            if (method != null) {
                method.setAccessible(true);
                ret = method.invoke(instance);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return ret;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean isInMultiWindowMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calls the public Activity method directly, since it exists from API 24. Below API 26
            // the result stays false.
            isInMultiWindowMode = activity.isInMultiWindowMode();
        }

        return isInMultiWindowMode;
    }


}
