/*
 * Builds the network_route_info object for a request entry. buildDefaultRouteJson seeds domain,
 * resolve time, server IP list and port, and RouteInfoBuilder overwrites them through setters that
 * ignore unset values. RequestInfoBuilder owns one instance per entry and places its JSON in the
 * entry through putRouteInfo.
 */
package com.vivo.net.report;

import com.vivo.sysinfo.DnsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName CaptureRouteInfoManager
 * @Description 管理network_route_info的json串
 */
public class CaptureRouteInfoManager {
    static JSONObject buildDefaultRouteJson() {
        JSONObject routeInfoJson = new JSONObject();
        try {
            routeInfoJson.put("domain", "");
            routeInfoJson.put("dns_resolve_time", -1L);
            routeInfoJson.put("server_ip_address_list", "");
            routeInfoJson.put("port", -1);
        } catch (JSONException e) {
            DnsLog.d("CaptureRouteInfoManager", e.toString());
        }
        return routeInfoJson;
    }

    public static class RouteInfoBuilder {
        private JSONObject json;

        public RouteInfoBuilder() {
            json = buildDefaultRouteJson();
        }

        JSONObject getJson() {
            return json;
        }

        /**
         * @param resolveTime dns的解析耗时
         */
        public void setDnsResolveTime(long resolveTime) {
            try {
                // Only positive durations are stored, so 0 keeps -1.
                if (resolveTime > 0) {
                    json.put("dns_resolve_time", resolveTime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRouteInfoManager", e.toString());
            }
        }

        /**
         * @param ipAddressList 解析域名请求的IP服务器地址
         */
        public void setServerIpAddressList(String[] ipAddressList) {
            try {
                if (ipAddressList != null && ipAddressList.length > 0) {
                    StringBuilder ipSb = new StringBuilder();
                    for (String ip : ipAddressList) {
                        ipSb.append(ip).append(",");
                    }
                    json.put("server_ip_address_list", ipSb.toString());
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRouteInfoManager", e.toString());
            }
        }

        /**
         * @param domain 请求的域名地址
         */
        public void setDomain(String domain) {
            try {
                if (domain != null) {
                    json.put("domain", domain);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRouteInfoManager", e.toString());
            }
        }

        /**
         * @param port 设置端口号
         */
        public void setPort(int port) {
            try {
                // A port of 0 or below keeps the -1 default.
                if (port > 0) {
                    json.put("port", port);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRouteInfoManager", e.toString());
            }
        }
    }
}
