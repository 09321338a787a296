/*
 * Mutable record of one DNS resolution attempt. It is filled through chained setters that return
 * this, and toJson turns it into one entry of an event's data_info array. Protocol and order are
 * set at construction, and order can be changed later. toJson always attempts nine core keys and
 * adds three detail keys only when hasDetail is set. It adds http_only and is_retry only when they
 * are true. Protocol, totalCost and startTime are read through getters but are never serialized.
 */
package com.vivo.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsInfo {

    private String dnsPhase;
    private boolean dnsStatus;
    private boolean mainDomain;
    private String dnsHost;
    private String protocol;
    private long totalCost;
    private long dnsCost;
    private String dnsScheme;
    private String errorInfo;
    private int order;
    private String dnsResultIp;
    private String dnsServerIp;
    private int dnsResponseCode;
    private int dnsStatusCode;
    private boolean httpOnly;
    private boolean retry;
    /**
     * Wall-clock milliseconds taken once, when the object is constructed. It is exposed only
     * through getStartTime and is not written to JSON.
     */
    private final long startTime = System.currentTimeMillis();

    // when set, scheme, server ip and response code are written to JSON
    private boolean hasDetail;

    /**
     * All other fields keep their defaults: false for booleans, 0 for numbers and null for
     * strings.
     */
    public DnsInfo(int order, String protocol) {
        this.protocol = protocol;
        this.order = order;
    }

    public String getProtocol() {
        return protocol;
    }

    public DnsInfo setDnsPhase(String dnsPhase) {
        this.dnsPhase = dnsPhase;
        return this;
    }

    public DnsInfo setDnsStatus(boolean dnsStatus) {
        this.dnsStatus = dnsStatus;
        return this;
    }

    public DnsInfo setMainDomain(boolean mainDomain) {
        this.mainDomain = mainDomain;
        return this;
    }

    public DnsInfo setDnsHost(String dnsHost) {
        this.dnsHost = dnsHost;
        return this;
    }

    /**
     * Event.create copies totalCost only from the first entry in its list, so values set on later
     * entries never reach the report.
     */
    public DnsInfo setTotalCost(long totalCost) {
        this.totalCost = totalCost;
        return this;
    }

    /**
     * Event.create's trace logging subtracts this value from the first entry's total cost, for the
     * first entry whose protocol is "http".
     */
    public DnsInfo setDnsCost(long dnsCost) {
        this.dnsCost = dnsCost;
        return this;
    }


    public DnsInfo setDnsScheme(String dnsScheme) {
        this.dnsScheme = dnsScheme;
        return this;
    }

    public DnsInfo setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public DnsInfo setOrder(int order) {
        this.order = order;
        return this;
    }

    public DnsInfo setDnsResultIp(String dnsResultIp) {
        this.dnsResultIp = dnsResultIp;
        return this;
    }

    public DnsInfo setDnsServerIp(String dnsServerIp) {
        this.dnsServerIp = dnsServerIp;
        return this;
    }

    public DnsInfo setDnsResponseCode(int dnsResponseCode) {
        this.dnsResponseCode = dnsResponseCode;
        return this;
    }

    public DnsInfo setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
        return this;
    }

    public DnsInfo setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public DnsInfo setDnsStatusCode(int statusCode) {
        this.dnsStatusCode = statusCode;
        return this;
    }

    public long getDnsCost() {
        return dnsCost;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public String getDnsHost() {
        return dnsHost;
    }

    /**
     * Android's JSONObject removes a key when put is given null, so a string field that was never
     * set is left out rather than written as null. If a JSONException occurs, it is printed and
     * the keys already written are still returned.
     */
    public JSONObject toJson() {

        JSONObject dnsInfoJson = new JSONObject();
        try {
            dnsInfoJson.put("dns_phase", dnsPhase);
            dnsInfoJson.put("dns_status", dnsStatus);
            dnsInfoJson.put("main_domain", mainDomain);
            dnsInfoJson.put("dns_host", dnsHost);
            dnsInfoJson.put("dns_cost", dnsCost);
            dnsInfoJson.put("order", order);
            dnsInfoJson.put("dns_result_ip", dnsResultIp);
            dnsInfoJson.put("error_info", errorInfo);
            dnsInfoJson.put("dns_status_code", dnsStatusCode);
            // With hasDetail false, setDnsScheme, setDnsServerIp and setDnsResponseCode have no
            // effect on the output.
            if (hasDetail) {
                dnsInfoJson.put("dns_scheme", dnsScheme);
                dnsInfoJson.put("dns_server_ip", dnsServerIp);
                dnsInfoJson.put("dns_response_code", dnsResponseCode);
            }
            // Only a true value is written, so a missing key means false. The same rule applies to
            // is_retry below.
            if (httpOnly) {
                dnsInfoJson.put("http_only", true);
            }

            if (retry) {
                dnsInfoJson.put("is_retry", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dnsInfoJson;
    }

    /**
     * Unlike toJson, this prints the detail fields whatever hasDetail is set to. It omits
     * protocol, totalCost and startTime.
     */
    @Override
    public String toString() {
        return "DnsInfo{" +
                "dnsPhase='" + dnsPhase + '\'' +
                ", dnsStatus=" + dnsStatus +
                ", mainDomain=" + mainDomain +
                ", dnsHost='" + dnsHost + '\'' +
                ", dnsCost=" + dnsCost +
                ", dnsScheme='" + dnsScheme + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", order=" + order +
                ", dnsResultIp='" + dnsResultIp + '\'' +
                ", dnsServerIp='" + dnsServerIp + '\'' +
                ", dnsResponseCode=" + dnsResponseCode +
                ", dnsStatusCode=" + dnsStatusCode +
                ", isHttpOnly=" + httpOnly +
                ", isRetry=" + retry +
                '}';
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }
}
