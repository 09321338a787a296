package com.vivo.monitor.query;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * A query for one host; a local-only query never asks the HttpDNS server.
 */
public class DnsQuery {
    private final String host;
    private boolean localOnly;

    public DnsQuery(String host) {
        this.host = host;
    }

    public String getHost() { return host; }

    public void setLocalOnly(boolean localOnly) { this.localOnly = localOnly; }

    public boolean isLocalOnly() { return localOnly; }
}
