package com.vivo.monitor.report;

import android.content.Context;

import com.vivo.config.HttpDnsConfig;
import com.vivo.monitor.info.AppInfo;

/**
 * The dispatcher's reporter: the app facts that go with each monitor event.
 */
public class StatsReporterImpl extends AppInfo {

    public StatsReporterImpl(Context context, String appId, HttpDnsConfig config) {
        super(context, appId);
    }
}
