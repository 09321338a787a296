/*
 * Builds one request_info entry of a capture report. buildDefaultRequestJson seeds the full key
 * set with -1, empty strings, an empty route object and an empty dns_info array, and
 * RequestInfoBuilder overwrites keys through guarded setters. The builder owns one
 * RouteInfoBuilder for the whole entry and one current DnsInfoBuilder per resolution attempt.
 * putRouteInfo places the route JSON in the entry, while addDnsInfo, resetDnsInfo and putDnsInfos
 * collect successive DNS records into dns_info in order. CaptureDataInfo.CaptureDataBuilder then
 * appends the finished JSON to its requests_info.
 */
package com.vivo.net.report;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName CaptureRequestInfoManager
 * @Description 管理request_info的json串
 */
public class CaptureRequestInfoManager {
    /**
     * On a JSONException the error is logged and the partly seeded object is returned, so callers
     * always receive a non-null object.
     */
    static JSONObject buildDefaultRequestJson() {
        JSONObject requestInfoJson = new JSONObject();
        try {
            requestInfoJson.put("http_response_code", -1);
            requestInfoJson.put("range_request_header", "");
            requestInfoJson.put("content_length", -1L);
            requestInfoJson.put("request_url", "");
            requestInfoJson.put("server_ip", "");
            requestInfoJson.put("protocol_name", "");
            requestInfoJson.put("tcp_connect_time", -1L);
            requestInfoJson.put("ssl_connect_time", -1L);
            requestInfoJson.put("connection_id", -1);
            requestInfoJson.put("connection_create_time", -1L);
            requestInfoJson.put("connection_idle_time", -1L);
            requestInfoJson.put("h2_connection_concurrent_stream_count", -1);
            requestInfoJson.put("h2_connection_unacknowledged_bytes_read", -1L);
            requestInfoJson.put("h2_connection_bytes_write_in_left_window", -1L);
            requestInfoJson.put("h2_stream_id", "");
            requestInfoJson.put("h2_stream_unacknowledged_bytes_read", -1L);
            requestInfoJson.put("h2_stream_bytes_write_in_left_window", -1L);
            requestInfoJson.put("receive_response_time", -1L);
            requestInfoJson.put("request_consume_time", -1L);
            requestInfoJson.put("network_route_info", new JSONObject());
            requestInfoJson.put("exception_info", "");
            requestInfoJson.put("dns_type", -1);
            requestInfoJson.put("dns_info", new JSONArray());
        } catch (JSONException e) {
            DnsLog.d("CaptureRequestInfoManager", e.toString());
        }
        return requestInfoJson;
    }

    /**
     * @Description RequestInfoBuilder用于构建request_info内容
     * a builder of CaptureRequestInfoManager
     */
    public static class RequestInfoBuilder {
        /**
         * Entry JSON returned by getJson and appended by CaptureDataBuilder.addRequestInfo.
         */
        private JSONObject json;
        /**
         * Finished DNS records in the order addDnsInfo appended them; written into json only by
         * putDnsInfos.
         */
        private JSONArray dnsInfos;
        /**
         * Created once per entry and never replaced, so every resolution within the entry shares
         * one route record.
         */
        private CaptureRouteInfoManager.RouteInfoBuilder routeInfo;
        /**
         * The DNS record currently being filled; callers reach it through getDnsInfo and replace
         * it with resetDnsInfo after appending.
         */
        private CaptureDnsInfoManager.DnsInfoBuilder dnsInfo;


        public RequestInfoBuilder() {
            json = buildDefaultRequestJson();
            dnsInfos = new JSONArray();
            routeInfo = new CaptureRouteInfoManager.RouteInfoBuilder();
            dnsInfo = new CaptureDnsInfoManager.DnsInfoBuilder();
        }

        public CaptureRouteInfoManager.RouteInfoBuilder getRouteInfo() {
            return routeInfo;
        }

        public CaptureDnsInfoManager.DnsInfoBuilder getDnsInfo() {
            return dnsInfo;
        }

        JSONObject getJson() {
            return json;
        }

        /**
         * @param rangeRequestHeaderValue 部分请求的header数值
         */
        public void setRangeRequestHeader(String rangeRequestHeaderValue) {
            try {
                // TextUtils.isEmpty rejects both null and empty strings, so an empty Range header
                // value keeps the empty default.
                if (!TextUtils.isEmpty(rangeRequestHeaderValue)) {
                    json.put("range_request_header", rangeRequestHeaderValue);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param responseCode http请求后返回的状态码
         */
        public void setHttpResponseCode(int responseCode) {
            try {
                // Only codes above 100 are recorded: 200 or 404 replace the -1 default, while 100
                // itself, 0 or -1 leave it unchanged.
                if (responseCode > 100) {
                    json.put("http_response_code", responseCode);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param contentLength 返回的请求内容的长度
         */

        public void setContentLength(long contentLength) {
            try {
                // Unguarded, so an unknown length of -1 is written too, which equals the default.
                json.put("content_length", contentLength);
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param requestUrl 发出请求的完整地址
         */
        public void setRequestUrl(String requestUrl) {
            try {
                if (requestUrl != null) {
                    json.put("request_url", requestUrl);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param serverIp 设置请求的服务器ip地址
         */
        public void setServerIp(String serverIp) {
            try {
                if (serverIp != null) {
                    json.put("server_ip", serverIp);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param protocolName 设置请求时使用的协议名称
         */
        public void setProtocolName(String protocolName) {
            try {
                if (protocolName != null) {
                    json.put("protocol_name", protocolName);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param tcpConnectTime 设置tcp连接的时间
         */
        public void setTcpConnectTime(long tcpConnectTime) {
            try {
                // Non-positive durations are treated as not measured and keep -1; the other time
                // setters in this builder use the same rule.
                if (tcpConnectTime > 0) {
                    json.put("tcp_connect_time", tcpConnectTime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param sslConnectTime 设置ssl连接的时间
         */
        public void setSslConnectTime(long sslConnectTime) {
            try {
                if (sslConnectTime > 0) {
                    json.put("ssl_connect_time", sslConnectTime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param connectionId 设置连接的id
         */
        public void setConnectionId(int connectionId) {
            try {
                // Positive ids only, so 0 keeps the -1 default.
                if (connectionId > 0) {
                    json.put("connection_id", connectionId);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param createTime 设置连接的创建时间
         */
        public void setConnectionCreateTime(long createTime) {
            try {
                if (createTime > 0) {
                    json.put("connection_create_time", createTime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param connectionIdle 设置连接空闲的时间
         */
        public void setConnectionIdleTime(long connectionIdle) {
            try {
                if (connectionIdle > 0) {
                    json.put("connection_idle_time", connectionIdle);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param receivetime 设置收到response的时间
         */
        public void setReceiveResponseTime(long receivetime) {
            try {
                if (receivetime > 0) {
                    json.put("receive_response_time", receivetime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param consumeTime 设置请求的消耗时间
         */
        public void setRequestConsumeTime(long consumeTime) {
            try {
                if (consumeTime > 0) {
                    json.put("request_consume_time", consumeTime);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param optimalRoutingModelFlag 设置当前请求使用的路由模型
         */
        public void setOptimalRoutingModelFlag(String optimalRoutingModelFlag) {
            try {
                // optimal_routing_model_flag is not seeded, so it appears only after this call;
                // with org.json a null argument removes the key instead of storing it.
                json.put("optimal_routing_model_flag", optimalRoutingModelFlag);
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @Description 构建路由信息, 填充到request_info中去
         * fill the route info, and add it to the request_info's json
         */
        public void putRouteInfo() {
            // Replaces the empty default object with the route builder's JSON; call it after the
            // route setters so the entry carries the filled values.
            if (routeInfo != null && routeInfo.getJson() != null) {
                try {
                    json.put("network_route_info",
                            routeInfo.getJson());
                } catch (JSONException e) {
                    DnsLog.d("CaptureRequestInfoManager", e.toString());
                }
            }
        }

        /**
         * @param exceptionInfo 设置请求的异常信息
         */
        public void setExceptionInfo(String exceptionInfo) {
            try {
                if (exceptionInfo != null) {
                    json.put("exception_info", exceptionInfo);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param dnsType 设置dns类型
         */
        public void setDnsType(int dnsType) {
            try {
                // Only non-negative types are stored, so -1 keeps the default.
                if (dnsType >= 0) {
                    json.put("dns_type", dnsType);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @param dnsFromCache 设置dns信息是否直接从缓存中获取
         */
        public void setDnsFromCache(boolean dnsFromCache) {
            try {
                // dns_from_cache is not seeded, so the key exists only after this call.
                json.put("dns_from_cache", dnsFromCache);
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }

        /**
         * @Description 记录当前dns信息
         * add the dns info to JSONArray, we will use this array when we want add it to the json
         */
        public void addDnsInfo() {
            // Stamps dns_order as the current count plus one before appending, so records are
            // numbered 1, 2, 3 in append order; with two records already in dnsInfos the new one
            // gets 3. Call resetDnsInfo afterwards, otherwise the next addDnsInfo appends the same
            // object again and renumbers it.
            if (dnsInfo != null && dnsInfo.getJson() != null) {
                try {
                    dnsInfo.getJson().put("dns_order", dnsInfos.length() + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dnsInfos.put(dnsInfo.getJson());
            }
        }

        public void resetDnsInfo() {
            // Gives the next resolution attempt a fresh record with all defaults, and dnsInfo no
            // longer points at the record already appended.
            dnsInfo = new CaptureDnsInfoManager.DnsInfoBuilder();
        }

        /**
         * @Description 构建dns信息, 填充到request_info中去
         * fill the dns info, and add it to the request_info's json
         */
        public void putDnsInfos() {
            try {
                // With no records the empty default array stays, so dns_info is always present.
                if (dnsInfos.length() > 0) {
                    json.put("dns_info", dnsInfos);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureRequestInfoManager", e.toString());
            }
        }
    }
}
