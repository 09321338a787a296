package com.vivo.monitor.result;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * The outcome of a host query: its response with the IPs found.
 */
public class DnsResult {
    private final Response response;

    public DnsResult(String[] ips) {
        this.response = new Response(ips);
    }

    public Response getResponse() { return response; }

    public static class Response {
        private final String[] ips;

        Response(String[] ips) {
            this.ips = ips;
        }

        public String[] getIps() { return ips; }

        public boolean hasNoIps() { return ips == null || ips.length == 0; }
    }
}
