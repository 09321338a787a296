package com.vivo.monitor.hook;

import com.vivo.config.HttpDnsConfig;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * Called with the current config before each query.
 */
public interface PreQueryHook {
    void onPreQuery(HttpDnsConfig config);
}
