package com.vivo.monitor.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * A host query with its options: given IPs to use, HTTP only, extras, and the mode bits
 * (2 = local resolution allowed, 4 = HttpDNS).
 */
public class DnsRequest extends DnsQuery {
    private boolean useSpecifiedIps;
    private String[] specifiedIps;
    private boolean httpOnly;
    private final Map<String, String> extras = new HashMap<>();
    private int mode;

    public DnsRequest(String host) {
        super(host);
    }

    public void setUseSpecifiedIps(boolean useSpecifiedIps) { this.useSpecifiedIps = useSpecifiedIps; }

    public void setSpecifiedIps(String[] specifiedIps) { this.specifiedIps = specifiedIps; }

    public void setHttpOnly(boolean httpOnly) { this.httpOnly = httpOnly; }

    public void addExtra(String key, String value) { extras.put(key, value); }

    public void setMode(int mode) { this.mode = mode; }

    boolean usesSpecifiedIps() { return useSpecifiedIps; }

    String[] getSpecifiedIps() { return specifiedIps; }

    /** Local resolution is allowed for a local-only query, or when mode has bit 2 and not HTTP only. */
    boolean allowsLocal() { return isLocalOnly() || (!httpOnly && (mode & 2) != 0); }
}
