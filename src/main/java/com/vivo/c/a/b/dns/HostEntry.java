/*
 * Value object for one cached resolution: host, network type, IP strings and an absolute expiry
 * time in milliseconds, which HostCache keys on and DnsResolver checks against the clock.
 */
package com.vivo.c.a.b.dns;

import java.util.HashMap;

import org.json.JSONObject;

public class HostEntry {
    private String host;
    private int networkType;
    private String[] ips;
    private long timeStamp;

    public HostEntry(String host, int networkType, String[] ips, long timeStamp) {
        this.host = host;
        this.networkType = networkType;
        this.ips = ips;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        HashMap params = new HashMap();
        params.put("host", this.host);
        params.put("networkType", String.valueOf(this.networkType));
        StringBuffer sb = new StringBuffer();
        if (this.ips != null && this.ips.length > 0) {
            for (String ip : ips) {
                sb.append(ip + ";");
            }
        }
        params.put("resolveIp", sb.toString());
        params.put("timeStamp", String.valueOf(this.timeStamp));
        return new JSONObject(params).toString();
    }

    public HostEntry() {
    }

    public String getHost() {
        return host;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String[] getIps() {
        return ips;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean hasNoIps() {
        return ips == null || ips.length == 0;
    }
}
