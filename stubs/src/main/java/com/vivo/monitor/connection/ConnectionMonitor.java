package com.vivo.monitor.connection;

import android.content.Context;

import com.vivo.b.dns.HttpDnsDispatcher;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * The SDK's connection monitor; nothing in this build asks it anything.
 */
public class ConnectionMonitor {
    public ConnectionMonitor(Context context, String appId, HttpDnsDispatcher dispatcher) {
    }
}
