/*
 * Second half of dispatcher init, run on the executor. The config updater is initialized first
 * because the reporter, scheduler and collector all read its config, and the scheduler also needs
 * the reporter. Network observing, the monitor and pre-parse scheduling follow, and state becomes
 * 2 last, so a query that sees 2 also sees the scheduler. If doWork throws, state stays 1 and
 * later init calls return true without retrying.
 */
package com.vivo.b.dns;

import android.content.Context;

import com.vivo.monitor.log.Logger;
import com.vivo.monitor.report.StatsReporterImpl;
import com.vivo.monitor.connection.ConnectionMonitor;
import com.vivo.monitor.query.QueryScheduler;
import com.vivo.b.network.NetStateObserver;
import com.vivo.util.VersionUtil;

/**
 * 初始化过程
 *
 */

class InitTask extends Task {
    final HttpDnsDispatcher dispatcher;
    final Context context;

    InitTask(HttpDnsDispatcher dispatcher, String taskName, Context context) {
        super(taskName);
        this.dispatcher = dispatcher;
        this.context = context;
    }

    @Override
    protected void doWork() {
        dispatcher.dnsContext.init(dispatcher.context, dispatcher.appId);
        dispatcher.reporter = new StatsReporterImpl(dispatcher.context, dispatcher.appId, dispatcher.dnsContext.getConfig());
        dispatcher.requestFactory = new QueryScheduler(dispatcher.dnsContext.getConfig(), dispatcher.reporter);
        if (dispatcher.collector != null) {
            dispatcher.collector.init(dispatcher.context, dispatcher.dnsContext.getConfig(), dispatcher.reporter);
        }
        NetStateObserver observer = new NetStateObserver(dispatcher.context);
        observer.register(new InitCallback(this));
        dispatcher.monitor = new ConnectionMonitor(dispatcher.context, dispatcher.appId, dispatcher);
        dispatcher.dnsContext.schedulePreParse();
        dispatcher.state = 2;
        Logger.info("Dispatcher", "init vhs sdk succeed! " + VersionUtil.resolvePackageName(context, dispatcher.appId));
    }
}
