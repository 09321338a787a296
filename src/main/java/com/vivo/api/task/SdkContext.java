/*
 * Getter-only view of shared runtime services: the Android context and loopers, host, HTTP request
 * factory, task manager, SQL store, process info, warning emitters, and per-identifier mapper
 * lists and integer settings. Components take one object of this type instead of finding each
 * service on their own.
 */
package com.vivo.api.task;

import android.content.Context;
import android.os.Looper;

import com.vivo.api.ResultMapper;
import com.vivo.analytics.event.task.TaskManager;
import com.vivo.database.SqlClient;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.device.util.ProcessInfo;
import com.vivo.a.a.http.HttpRequestFactory;
import com.vivo.warncache.WarnEmitter;
import com.vivo.warn.DataWarnFactory.DataWarnApi;

import java.util.List;

public interface SdkContext {

    ConfigEnvironment getClient();

    WarnEmitter getEnvironment();

    DataWarnApi getTask(String productName, int maxCapacity, boolean enableDB);

    Context getContext();
    String getHost();
    HttpRequestFactory getDispatcher();
    TaskManager getSession();
    SqlClient getStore();
    ProcessInfo getRecorder();
    /**
     * The main and worker loopers let callers choose which thread a Handler built on them runs on.
     */
    Looper getMainLooper();
    Looper getWorkerLooper();
    boolean isEnabled();
    boolean isDebug();
    List<ResultMapper> getItems(String identify);
    int getInt(String identify);
}
