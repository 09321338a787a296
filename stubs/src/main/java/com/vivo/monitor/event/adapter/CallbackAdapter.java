package com.vivo.monitor.event.adapter;

import android.text.TextUtils;

import com.vivo.monitor.BaseCollector;
import com.vivo.monitor.event.DnsInfo;
import com.vivo.monitor.event.Event;
import com.vivo.monitor.result.DnsResult;

import java.util.Collections;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * Turns each finished host query into a monitor event for the collector.
 */
public class CallbackAdapter {
    private final BaseCollector collector;

    public CallbackAdapter(BaseCollector collector) {
        this.collector = collector;
    }

    public void onResult(String host, DnsResult result, String error, long cost) {
        if (collector == null) return;
        boolean ok = result != null && !result.getResponse().hasNoIps();
        DnsInfo info = new DnsInfo(1, "local").setDnsHost(host).setDnsStatus(ok)
                .setTotalCost(cost).setDnsCost(cost).setErrorInfo(error);
        if (ok) info.setDnsResultIp(TextUtils.join(",", result.getResponse().getIps()));
        collector.report(Event.create("00001", Collections.singletonList(info)));
    }
}
