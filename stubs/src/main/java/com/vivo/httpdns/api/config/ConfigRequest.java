package com.vivo.httpdns.api.config;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * The config request's parser; the config server is not here, so there is nothing to parse.
 */
public class ConfigRequest {
}
