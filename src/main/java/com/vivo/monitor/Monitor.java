/*
 * Static entry points that forward collector registration, initialization and host queries to the
 * ServiceLocator singleton. The collector and resolve calls always pass an empty-string key. The
 * one-argument init passes null options.
 */
package com.vivo.monitor;

import android.content.Context;

import com.vivo.b.dns.ServiceLocator;

/**
 * Main api in charge of monitor.
 */
public final class Monitor {

    public static void register(BaseCollector collector) {
        ServiceLocator.getInstance().setCollector("", collector);
    }

    public static boolean init(Context context) {

        return Monitor.init(context, null);
    }

    public static boolean init(Context context, ReportOptions options) {

        return ServiceLocator.getInstance().init(context, options);
    }

    public static String[] query(String host) {
        return ServiceLocator.getInstance().resolve("", host);
    }

}
