/*
 * Supplies the dns_info record for one name-resolution attempt. buildDefaultDnsJson seeds every
 * key with an empty string, -1 or ReportConfig.DEBUG, and DnsInfoBuilder overwrites those keys
 * through setters. RequestInfoBuilder holds the current DnsInfoBuilder, stamps dns_order and
 * appends its JSON in addDnsInfo, then swaps in a new builder through resetDnsInfo.
 */
package com.vivo.net.report;

import com.vivo.sysinfo.DnsLog;
import vivo.log.VivoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName CaptureDnsInfoManager
 * @Description 管理dns_info的json串
 */
public class CaptureDnsInfoManager {
    /**
     * Pre-filling keeps the key set fixed for records whose setters never ran; on a JSONException
     * the error is logged and the partly filled object is returned.
     */
    static JSONObject buildDefaultDnsJson() {
        JSONObject dnsJson = new JSONObject();
        try {
            dnsJson.put("dns_phase", "");
            dnsJson.put("dns_status", ReportConfig.DEBUG);
            dnsJson.put("dns_host", "");
            dnsJson.put("main_domain", ReportConfig.DEBUG);
            dnsJson.put("dns_cost", -1L);
            dnsJson.put("error_info", "");
            dnsJson.put("dns_result_ip", "");
            dnsJson.put("http_dns_scheme", "");
            dnsJson.put("http_dns_status_code", -1);
            dnsJson.put("http_dns_response_code", -1);
            dnsJson.put("http_dns_server_ip", "");
            // Placeholder only; RequestInfoBuilder.addDnsInfo overwrites it with the record's
            // 1-based position when the record is appended.
            dnsJson.put("dns_order", -1);
        } catch (JSONException e) {
            VivoLog.e("CaptureDnsInfoManager", e.toString());
        }
        return dnsJson;
    }

    public static class DnsInfoBuilder {
        /**
         * Package-private, so the report classes can read it directly; getJson returns this same
         * object.
         */
        JSONObject json;

        public DnsInfoBuilder() {
            json = buildDefaultDnsJson();
        }

        public JSONObject getJson() {
            return json;
        }

        /**
         * @param dnsPhase dns的获取阶段
         */
        public void setDnsPhase(String dnsPhase) {
            try {
                // Null leaves the previous value; the other String setters except setDnsResultIp
                // use the same rule.
                if (dnsPhase != null) {
                    json.put("dns_phase", dnsPhase);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param dnsStatus 当前dns的状态
         */
        public void setDnsStatus(boolean dnsStatus) {
            try {
                // Unguarded, like setMainDomain and setHttpDnsStatusCode: any value overwrites the
                // default.
                json.put("dns_status", dnsStatus);
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param cost 解析的耗时
         */
        public void setDnsCost(long cost) {
            try {
                // No range check, so a negative cost is stored as given.
                json.put("dns_cost", cost);
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param host 请求的地址
         */
        public void setDnsHost(String host) {
            try {
                if (host != null) {
                    json.put("dns_host", host);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param ipInfo 解析的ip地址
         */
        public void setDnsResultIp(String ipInfo) {
            try {
                // Stricter than the other String setters: an empty string is skipped too, so it
                // never overwrites a result that was set earlier.
                if (ipInfo != null && ipInfo.length() > 0) {
                    json.put("dns_result_ip", ipInfo);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param errorInfo 异常信息
         */
        public void setErrorInfo(String errorInfo) {
            try {
                if (errorInfo != null) {
                    json.put("error_info", errorInfo);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        public void setHttpDnsServerIp(String dnsServerIp) {
            try {
                if (dnsServerIp != null) {
                    json.put("http_dns_server_ip", dnsServerIp);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        public void setHttpDnsResponseCode(int dnsResponseCode) {
            try {
                // Only non-negative codes are stored, so -1 keeps the default while 0 is accepted.
                if (dnsResponseCode >= 0) {
                    json.put("http_dns_response_code", dnsResponseCode);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        public void setHttpDnsStatusCode(int dnsStatusCode) {
            try {
                // Unlike the response code, any status code is written, negatives included.
                json.put("http_dns_status_code", dnsStatusCode);
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        public void setHttpDnsScheme(String scheme) {
            try {
                if (scheme != null) {
                    json.put("http_dns_scheme", scheme);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }

        /**
         * @param mainDomain 是否是主域名: true or false
         */
        public void setMainDomain(boolean mainDomain) {
            try {
                json.put("main_domain", mainDomain);
            } catch (JSONException e) {
                DnsLog.d("CaptureDnsInfoManager", e.toString());
            }
        }
    }
}
