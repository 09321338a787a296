/*
 * Works out the current process name and the app package name, and derives a short process label
 * used to prefix messages. getProcessName tries three sources in order and stops at the first
 * non-empty result: Application.getProcessName on API 28 and later, a reflective call to
 * ActivityThread.currentProcessName, then a pid match against ActivityManager's running processes.
 * getProcessSuffix compares that name with the package name to give the part after the colon, and
 * prefixWithProcess prepends it to a message. The shared instance from getInstance keeps both
 * names once found; empty results are never stored, so a later call retries.
 */
package com.vivo.sysinfo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class ProcessNameHelper {
    private static ProcessNameHelper instance;
    private String packageName = "";
    private String processName = "";
    private int pendingCount = 0;
    private final Object lock = new Object();
    /**
     * The context is captured once when the singleton is built; if it is null, getPackageName and
     * the ActivityManager lookup both give "".
     */
    private final Context context = DnsThreads.getContext();

    public static ProcessNameHelper getInstance() {
        if (instance == null) {
            synchronized (ProcessNameHelper.class) {
                if (instance == null) {
                    instance = new ProcessNameHelper();
                }
            }
        }
        return instance;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            Context ctx = this.context;
            if (ctx != null) {
                String pkg = ctx.getPackageName();
                if (!TextUtils.isEmpty(pkg)) {
                    packageName = pkg;
                }
            }
        }
        return packageName;
    }

    public String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            // The lock makes concurrent first calls run the lookup chain one at a time, while the
            // check outside the lock lets callers skip it once a name is cached.
            synchronized (lock) {
                String name = getApplicationProcessName();
                if (TextUtils.isEmpty(name)) {
                    name = getActivityThreadProcessName();
                }
                if (TextUtils.isEmpty(name)) {
                    name = getProcessNameFromActivityManager(context);
                }
                if (!TextUtils.isEmpty(name)) {
                    processName = name;
                }
            }
        }
        return processName;
    }

    public String getProcessSuffix() {
        String mainPackage = getPackageName();
        String currentProcess = getProcessName();
        if (mainPackage.equals(currentProcess)) {
            return "";
        }
        int idx = currentProcess.indexOf(":");
        // For example, "com.example.app:push" yields "push"; idx > 0 excludes a leading colon, and
        // a name without a colon is returned whole.
        if (idx > 0) {
            return currentProcess.substring(idx + 1);
        }
        return currentProcess;
    }

    public String prefixWithProcess(String msg) {
        String suffix = getProcessSuffix();
        if (TextUtils.isEmpty(suffix)) {
            return msg;
        }
        // For example, suffix "push" and message "start" give "push-start"; in the main process
        // the suffix is empty and msg is returned unchanged.
        return suffix + "-" + msg;
    }

    private static String getApplicationProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String name = Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (Throwable t) {
            }
        }
        return "";
    }

    private static String getActivityThreadProcessName() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread", false,
                Application.class.getClassLoader());
            // The method is hidden and static, so setAccessible and a null receiver are needed;
            // any failure is swallowed and gives "".
            Method method = threadClass.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            Object result = method.invoke(null, new Object[0]);
            if (result instanceof String) {
                String name = (String) result;
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }

    private static String getProcessNameFromActivityManager(Context ctx) {
        if (ctx == null) {
            return "";
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager amMyself = (ActivityManager) ctx.getSystemService("activity");
            if (amMyself != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = amMyself.getRunningAppProcesses();
                if (processes != null) {
                    String name = "";
                    Iterator<ActivityManager.RunningAppProcessInfo> iter = processes.iterator();
                    while (true) {
                        if (!iter.hasNext()) {
                            break;
                        }
                        ActivityManager.RunningAppProcessInfo procInfo = iter.next();
                        // The loop stops at the first entry whose pid equals this process's pid.
                        if (procInfo.pid == pid) {
                            name = procInfo.processName;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        return name;
                    }
                    return "";
                }
            }
        } catch (Throwable t) {
        }
        return "";
    }
}
