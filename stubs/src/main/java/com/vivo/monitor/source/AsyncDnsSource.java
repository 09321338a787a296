package com.vivo.monitor.source;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * A source of asynchronous DNS events (DispatcherApi.setEventListener takes one).
 */
public interface AsyncDnsSource {
}
