/*
 * Contract that query tasks and helpers use to reach a dispatcher: queueing and finishing tasks,
 * and getting its scheduler, monitor, environment and config updater. HttpDnsDispatcher implements
 * it.
 */
package com.vivo.b.dns;

import com.vivo.config.ConfigUpdater;
import com.vivo.monitor.source.AsyncDnsSource;
import com.vivo.monitor.query.QueryScheduler;
import com.vivo.monitor.connection.ConnectionMonitor;
import com.vivo.util.SdkEnvironment;

/**
 * 提第dns请求功能，暴露
 *
 */
public interface DispatcherApi {

    void setEventListener(AsyncDnsSource source);

    void enqueue(Task task);

    QueryScheduler getRequestFactory();

    void onTaskFinished(Task task);

    ConnectionMonitor getMonitor();

    SdkEnvironment getEnvironment();

    ConfigUpdater getDnsContext();

    void parse(String host);
}
