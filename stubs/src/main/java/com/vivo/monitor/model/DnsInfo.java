package com.vivo.monitor.model;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * A cached DNS record: the addresses found for a host.
 */
public class DnsInfo {
    private String[] domains;

    public DnsInfo(String[] domains) {
        this.domains = domains;
    }

    public boolean isEmpty() { return domains == null || domains.length == 0; }

    public String[] getDomains() { return domains; }

    public void setDomains(String[] domains) { this.domains = domains; }
}
