package com.vivo.httpdns.request;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * A request for the HttpDNS config.
 */
public class DnsRequest2 {
}
