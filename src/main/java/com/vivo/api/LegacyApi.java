/*
 * Deprecated singleton wrapper in which every public method ends in one static RequestFacade call.
 * The retry and timeout setters first build a PrimaryReportConfig from the given integer and
 * submit it under the given string key. The instance holds no state, so its methods may be called
 * in any order; any state they affect lives behind RequestFacade.
 */
package com.vivo.api;

import android.content.Context;

import com.vivo.report.config.PrimaryReportConfig;
import com.vivo.event.SingleEvent;

@Deprecated
public final class LegacyApi {

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single instance,
     * only on the first getInstance call, and class initialisation runs once even when several
     * threads race.
     */
    private static final class SingletonHolder {
        private static final LegacyApi instance = new LegacyApi();
    }

    @Deprecated
    public static LegacyApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化。
     *
     * @param context 外部应用Context
     */
    @Deprecated
    public void init(Context context, String reportName, String appKey) {
        RequestFacade.upload(context, reportName, appKey);
    }

    @Deprecated
    public void addListener(String event, SingleEvent listener) {
        // Forwards to RequestFacade.dequeue, which hands the listener to Tracker.reportDelay.
        RequestFacade.dequeue(event, listener);
    }

    @Deprecated
    public void removeListener(String event, SingleEvent listener) {
        // Delegates to registerListener, so this ends in RequestFacade.enqueue with the same event
        // and listener.
        registerListener(event, listener);
    }

    @Deprecated
    public void registerListener(String event, SingleEvent listener) {
        RequestFacade.enqueue(event, listener);
    }

    private LegacyApi() {
    }

    @Deprecated
    public void cancelRequest(String tag) {
        // Forwards the tag to RequestFacade.cancelAll, which flushes it on the Tracker.
        RequestFacade.cancelAll(tag);
    }

    @Deprecated
    public void setMaxRetries(String maxRetries, int retryTime) {
        // The integer goes into the builder's withIdentifiers setting, and the string argument
        // becomes the event key passed to enqueue.
        PrimaryReportConfig config = new PrimaryReportConfig.PrimaryConfigBuilder().withIdentifiers(retryTime).buildPrimary();
        RequestFacade.enqueue(maxRetries, config);
    }

    @Deprecated
    public void setReadTimeout(String readTimeout, int timeoutTime) {
        // Same shape as setMaxRetries, but the integer goes to withOverseaIdentifiers.
        PrimaryReportConfig config = new PrimaryReportConfig.PrimaryConfigBuilder().withOverseaIdentifiers(timeoutTime).buildPrimary();
        RequestFacade.enqueue(readTimeout, config);
    }
}
