package com.vivo.api;

import android.content.Context;

import com.vivo.event.SingleEvent;
import com.vivo.report.config.ReportConfig;

/**
 * Stand-in for the analytics SDK's facade (obfuscated name d). That SDK's tracker
 * (com.vivo.a.a.tracker.Dispatcher and the classes it needs) is not whole in this tree, so the
 * facade has nowhere to send to: its calls are dropped. DefaultCollector calls it only once it
 * finds the SDK's tracker class, which this build does not have.
 */
public final class d {
    public static void upload(Context context, String appId, String version) { }

    public static void enqueue(String appId, ReportConfig config) { }

    public static void cancel(String appId) { }

    public static void onDelayEvent(String appId, SingleEvent event) { }
}
