/*
 * Static, non-instantiable facade that turns each call into one method on the shared Tracker
 * singleton: initialisation, manual and immediate reports, delayed reports, callback registration
 * and flushing. The enqueue overloads differ only in the second argument's type, so its
 * compile-time type decides whether Tracker registers a callback or reports immediately.
 */
package com.vivo.api;

import android.content.Context;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.report.config.PrimaryReportConfig;
import com.vivo.report.config.ReportConfig;
import com.vivo.api.task.tracker.Tracker;

public final class RequestFacade {

    private RequestFacade() {}

    /**
     * 初始化。
     *
     * @param context 外部应用Context
     */
    public static void upload(Context context, String appKey, String reportName) {
        // The trailing true is a fixed flag for Tracker.init that callers of this method cannot
        // change.
        Tracker.getInstance().init(context, appKey, reportName, true);
    }

    public static void cancel(String queryId) {
        // The id is handed to Tracker.reportManual.
        Tracker.getInstance().reportManual(queryId);
    }

    public static void enqueue(String event, ResponseListener listener) {
        Tracker.getInstance().registerCallback(event, listener);
    }

    public static void enqueue(String event, PrimaryReportConfig config) {
        Tracker.getInstance().reportImmediate(event, config);
    }

    @Deprecated
    public static void enqueue(String event, ReportConfig config) {
        Tracker.getInstance().reportImmediate(event, config);
    }

    public static void enqueue(String event, BaseEvent baseEvent) {
        Tracker.getInstance().reportImmediate(event, baseEvent);
    }

    public static void cancelAll(String event) {
        Tracker.getInstance().flush(event);
    }

    public static void dequeue(String event, BaseEvent listener) {
        Tracker.getInstance().reportDelay(event, listener);
    }
}
