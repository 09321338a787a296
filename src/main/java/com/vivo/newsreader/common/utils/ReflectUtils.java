/*
 * Calls resumeAppSwitches on the activity manager through reflection. It gets the binder from
 * ServiceManager by the activity service name and wraps it with IActivityManager.Stub.asInterface.
 * Any exception, such as a missing class or method, is logged and swallowed, so callers get no
 * signal.
 */
package com.vivo.newsreader.common.utils;

import android.content.Context;
import android.os.IBinder;

import com.vivo.newsreader.log.NewsLog;

import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static void resumeAppSwitches() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            // The receiver argument is ignored when a static method is invoked, so passing the
            // class here has no effect.
            Object activityManagerBinder = getService.invoke(serviceManager,new String(Context.ACTIVITY_SERVICE));

            Class<?> stub = Class.forName("android.app.IActivityManager$Stub");
            Method asInterface = stub.getMethod("asInterface", IBinder.class);
            Object activityManager = asInterface.invoke(stub, activityManagerBinder);

            Class<?> amc = Class.forName("android.app.IActivityManager");
            Method resumeAppSwitches = amc.getMethod("resumeAppSwitches");
            resumeAppSwitches.invoke(activityManager);
            NewsLog.info(TAG, "invoked resumeAppSwitches");
        } catch (Exception ex) {
            NewsLog.error(TAG, "invoke resumeAppSwitches failed", ex);
        }
    }
}
