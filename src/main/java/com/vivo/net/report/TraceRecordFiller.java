/*
 * Writes the result of one DNS lookup into a DnsStats object, reports it and resets it, so a
 * single stats instance can be reused for each lookup. The three fill methods differ in what they
 * add. fillFullRecord adds the lookup cost. fillRoutingRecord also adds the routing model, routing
 * info, DNS type and order held in this object's fields. fillBasicRecord sends neither cost nor
 * routing data. The routing fields are set beforehand through the setters and keep their values
 * across calls.
 */
package com.vivo.net.report;

import com.vivo.network.http.Call2;
import com.vivo.network.http.DnsStats;

import java.net.InetAddress;
import java.util.List;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName TraceRecordFiller
 * @Description 管理域名解析追踪日志的填写方法
 */
public class TraceRecordFiller {
    /**
     * Empty strings and -1 are what fillRoutingRecord sends when no setter ran first.
     */
    private String routingModel = "";
    private String routingInfo = "";
    private int dnsType = -1;
    private int dnsOrder = -1;

    public void fillFullRecord(Call2 call, DnsStats stats, Long startTime, Long endTime,
            String host, boolean dnsStatus, String mainDomain, List<InetAddress> adds, String dnsServer) {
        stats.setHost(host);
        stats.setDnsStatus(dnsStatus);
        stats.setMainDomain(mainDomain);
        // startTime and endTime are unboxed here, so both must be non-null.
        stats.setDnsCost(endTime - startTime);
        stats.setLocalDnsAddress(dnsServer);
        stats.setNotCanceled(!call.isCanceled());
        if (adds != null && !adds.isEmpty()) {
            String results = adds.toString().replace(mainDomain + "/", "");
            if (results != null) {
                stats.setDnsResultIp(results);
            }
        }
        // report runs before reset, so the values set above are the ones that get reported.
        stats.report();
        stats.reset();
    }

    public void fillRoutingRecord(Call2 call, DnsStats stats, Long startTime, Long endTime,
            String host, boolean dnsStatus, String mainDomain, List<InetAddress> adds, String dnsServer) {
        stats.setHost(host);
        stats.setDnsStatus(dnsStatus);
        stats.setMainDomain(mainDomain);
        stats.setDnsCost(endTime - startTime);
        stats.setLocalDnsAddress(dnsServer);
        stats.setNotCanceled(!call.isCanceled());
        if (adds != null && !adds.isEmpty()) {
            String results = adds.toString().replace(mainDomain + "/", "");
            if (results != null) {
                stats.setDnsResultIp(results);
            }
        }
        stats.setRoutingInfo(routingInfo);
        stats.setRoutingModel(routingModel);
        stats.setDnsType(dnsType);
        stats.setDnsOrder(dnsOrder);
        stats.report();
        stats.reset();
    }

    public void fillBasicRecord(Call2 call, DnsStats stats, String host, boolean dnsStatus,
            String mainDomain, List<InetAddress> adds, String dnsServer) {
        stats.setHost(host);
        stats.setDnsStatus(dnsStatus);
        stats.setMainDomain(mainDomain);
        stats.setLocalDnsAddress(dnsServer);
        stats.setNotCanceled(!call.isCanceled());
        if (adds != null && !adds.isEmpty()) {
            String results = adds.toString().replace(mainDomain + "/", "");
            if (results != null) {
                stats.setDnsResultIp(results);
            }
        }
        stats.report();
        stats.reset();
    }

    public void setRoutingModel(String model) {
        this.routingModel = model;
    }


    public void setRoutingInfo(String info) {
        this.routingInfo = info;
    }

    public void setDnsType(int type) {
        this.dnsType = type;
    }

    public void setDnsOrder(int order) {
        this.dnsOrder = order;
    }
}
