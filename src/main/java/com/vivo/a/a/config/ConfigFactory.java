/*
 * Builds the shared ConfigEnvironment: create constructs a ConfigEnvironmentImpl while holding the
 * lock, stores it in the volatile static field and returns it, so each call replaces the
 * previously stored instance.
 */
package com.vivo.a.a.config;

import android.content.Context;

import com.vivo.a.identifier.CallerInfo;
import com.vivo.device.util.ProcessInfo;
import com.vivo.api.task.SdkContext;
import com.vivo.report.config.ReportConfig;

public final class ConfigFactory {
    private static final Object lock = new Object();
    private static volatile ConfigEnvironment instance;

    public static ConfigEnvironment create(Context context, ReportConfig reportConfig, ProcessInfo processInfo, SdkContext sdkContext, CallerInfo callerInfo, int workMode) {
        synchronized (lock) {
            return instance = new ConfigEnvironmentImpl(context, reportConfig, processInfo, sdkContext, callerInfo, workMode);
        }
    }
}
