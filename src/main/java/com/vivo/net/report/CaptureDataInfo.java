/*
 * Assembles one network-capture report as a JSON object. buildDefaultJson seeds every report key
 * with a placeholder, and CaptureDataBuilder overwrites keys through guarded setters while also
 * collecting one request_info entry per request attempt. A caller fills the current
 * RequestInfoBuilder from getRequestInfo, appends it with addRequestInfo, starts a fresh one with
 * resetRequestInfo, and finally calls putRequestsInfo so the collected array replaces the empty
 * default. fillBaseInfo and fillNetworkInfo each pull device, app, SDK and DNS-config values in
 * one call. The built CaptureDataInfo holds the builder's own JSON object, so both see the same
 * data.
 */
package com.vivo.net.report;

import android.content.Context;

import com.vivo.network.http.OkHttpClient2;
import com.vivo.network.http.core.SdkInfo;
import com.vivo.network.http.vdns.dns.DnsEnvironment;
import com.vivo.sysinfo.DeviceInfo;
import com.vivo.sysinfo.DnsConfig;
import com.vivo.sysinfo.DnsLog;
import com.vivo.network.http.vdns.sysinfo.NetworkUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vivo.network.http.vdns.report
 * @ClassName CaptureDataInfo
 * @Description 管理记录的json串
 */
public class CaptureDataInfo {
    /**
     * Same object as the builder's json, assigned by reference in the constructor, so builder
     * calls made after build still show up here.
     */
    private JSONObject json;

    CaptureDataInfo(CaptureDataBuilder builder) {
        json = builder.json;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Seeds the report with every expected key so a consumer sees a fixed set even when a setter
     * is never called: strings default to empty, numbers to -1, and the two flags to
     * ReportConfig.DEBUG. location and client_ip exist only when dnsExecuted is true, which
     * matches fillNetworkInfo setting them only for DNS-enabled requests. On a JSONException the
     * error is logged and the partly filled object is still returned.
     */
    static JSONObject buildDefaultJson(boolean dnsExecuted) {
        JSONObject json = new JSONObject();
        try {
            json.put("request_id", "");
            json.put("use_cronet", ReportConfig.DEBUG);
            json.put("cancel_flag", ReportConfig.DEBUG);
            json.put("request_start_time", -1L);
            json.put("request_end_time", -1L);
            json.put("download_size", -1L);
            json.put("download_time", -1L);
            json.put("download_read_time", -1L);
            json.put("download_exception", "");
            json.put("network_type", "");
            json.put("network_available", -1);
            json.put("local_dns_address", "");
            json.put("operator_name", "");
            json.put("connect_prediction_info", "");
            if (dnsExecuted) {
                json.put("location", "");
                json.put("client_ip", "");
            }
            json.put("proxy_type", "");
            json.put("read_complete_time_stamp", -1L);
            json.put("requests_info", new JSONArray());
            json.put("exception_info", "");
            json.put("app_package_name", "");
            json.put("app_package_version", -1);
            json.put("model_name", "");
            json.put("bbk_model_name", "");
            json.put("network_sdk_version", -1);
        } catch (JSONException e) {
            DnsLog.log("CaptureDataManager", e.toString());
        }
        return json;
    }

    /**
     * @Description CaptureDataInfo的构造器, 用于构造CaptureDataInfo
     */
    public static class CaptureDataBuilder {
        /**
         * Source of isDnsEnabled, which decides both which default keys exist and whether
         * fillNetworkInfo reads DnsConfig.
         */
        private OkHttpClient2 request;
        private JSONObject json;
        /**
         * Entries appended by addRequestInfo, in call order; they reach json only through
         * putRequestsInfo.
         */
        private JSONArray requestsInfo;
        /**
         * The entry currently being filled; set in the constructor and replaced only by
         * resetRequestInfo, so it is never null.
         */
        private CaptureRequestInfoManager.RequestInfoBuilder requestInfo;

        public CaptureDataBuilder(OkHttpClient2 request) {
            this.request = request;
            // request is dereferenced here, so it must be non-null to construct the builder.
            json = buildDefaultJson(request.isDnsEnabled());
            requestsInfo = new JSONArray();
            requestInfo = new CaptureRequestInfoManager.RequestInfoBuilder();
        }

        public CaptureRequestInfoManager.RequestInfoBuilder getRequestInfo() {
            return requestInfo;
        }

        /**
         * @param requestId DataManager的唯一标识
         */
        public void setRequestId(String requestId) {
            try {
                // A null id leaves the existing value (the empty default or an earlier id) in
                // place; the other String setters below follow the same null-skip rule.
                if (requestId != null) {
                    json.put("request_id", requestId);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param requestStart request的开始时间
         */
        public void setRequestStartTime(long requestStart) {
            try {
                // Only positive timestamps are stored, so 0 or a negative value keeps the -1
                // default; for example setRequestStartTime(0) leaves request_start_time at -1.
                if (requestStart > 0) {
                    json.put("request_start_time", requestStart);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param networkType request发送时本地的网络类型
         */
        public void setNetworkType(String networkType) {
            try {
                if (networkType != null) {
                    json.put("network_type", networkType);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param location 地理位置信息
         */
        public void setLocation(String location) {
            try {
                if (location != null) {
                    json.put("location", location);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param operatorName 当前网络类型的运营商类型
         */
        public void setOperatorName(String operatorName) {
            try {
                if (operatorName != null) {
                    json.put("operator_name", operatorName);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param clientIp 终端IP
         */
        public void setClientIp(String clientIp) {
            try {
                if (clientIp != null) {
                    json.put("client_ip", clientIp);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param dns 终端本地的域名服务器的地址
         */
        public void setLocalDnsAddress(String dns) {
            try {
                if (dns != null) {
                    json.put("local_dns_address", dns);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param readCompleteTime 数据读取完成时的时间
         */
        public void setReadCompleteTime(long readCompleteTime) {
            try {
                // Same positive-only rule as the start time: a 0 read-complete time leaves -1 in
                // the report.
                if (readCompleteTime > 0) {
                    json.put("read_complete_time_stamp", readCompleteTime);
                }
            } catch (JSONException e) {
                DnsLog.log("CaptureDataManager", e.toString());
            }
        }

        /**
         * Appends the current entry's JSON object; call resetRequestInfo next so the following
         * attempt gets its own object, because requestInfo otherwise still points at the one just
         * appended and a second call would append it again.
         */
        public void addRequestInfo() {
            if (requestInfo != null && requestInfo.getJson() != null) {
                requestsInfo.put(requestInfo.getJson());
            }
        }

        /**
         * Returns the same object that addRequestInfo appends, or null when the entry has no JSON.
         */
        public JSONObject getRequestInfoJson() {
            if (requestInfo != null && requestInfo.getJson() != null) {
                return requestInfo.getJson();
            }
            return null;
        }

        public void resetRequestInfo() {
            requestInfo = new CaptureRequestInfoManager.RequestInfoBuilder();
        }

        /**
         * @Description 构建request_info信息
         * fill the request info
         */
        public void putRequestsInfo() {
            try {
                // With no collected entries the empty array from buildDefaultJson stays, so the
                // report always has a requests_info key.
                if (requestsInfo.length() > 0) {
                    json.put("requests_info", requestsInfo);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @Description 初始化对象及构建请求请求基本信息
         * fill the base info
         */
        public void fillBaseInfo(Context context) {
            // Each call generates a new random UUID, so calling fillBaseInfo twice replaces the
            // request id.
            setRequestId(UUID.randomUUID().toString());
            setUid(DnsEnvironment.getInstance().getUid());
            // Without a context, network type, package name and package version keep their
            // defaults; model, brand model and SDK version are still filled.
            if (context != null) {
                setNetworkType(NetworkUtils.getNetworkType(context));
                setAppPackageName(context.getPackageName());
                setAppPackageVersion(DeviceInfo.getAppVersionCode(context));
            }
            setModelName(DeviceInfo.getModelName());
            setBbkModelName(DeviceInfo.getBbkModelName());
            setNetworkSdkVersion(SdkInfo.getSdkVersion());
        }

        /**
         * @Description 构建请求关于网络的信息
         */
        public void fillNetworkInfo(Context context) {
            // DNS fields are read only for a DNS-enabled request, the same condition under which
            // buildDefaultJson created location and client_ip.
            if (request != null && request.isDnsEnabled()) {
                // Refreshes first when DnsConfig asks for it, so the operator, client IP and
                // location read below come from the refreshed state.
                if (DnsConfig.getInstance().isNeedRefresh()) {
                    DnsConfig.getInstance().refresh();
                }
                setOperatorName(DnsConfig.getInstance().getOperatorName());
                setClientIp(DnsConfig.getInstance().getClientIp());
                setLocation(DnsConfig.getInstance().getLocation());
            }
            // Runs for every request, DNS-enabled or not, and passes the context on even when it
            // is null.
            setLocalDnsAddress(NetworkUtils.getLocalDnsAddress(context));
        }

        /**
         * @param proxyType 代理类型
         */
        public void setProxyType(String proxyType) {
            try {
                if (proxyType != null) {
                    json.put("proxy_type", proxyType);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param dnsStrategy 域名策略
         */
        public void setDnsStrategy(int dnsStrategy) {
            try {
                // dns_strategy has no default, so the key is absent from the report until a
                // non-negative strategy is set; -1 is skipped.
                if (dnsStrategy >= 0) {
                    json.put("dns_strategy", dnsStrategy);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param exceptionInfo 异常信息
         */
        public void setExceptionInfo(String exceptionInfo) {
            try {
                if (exceptionInfo != null) {
                    json.put("exception_info", exceptionInfo);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param packageName 包名信息
         */
        public void setAppPackageName(String packageName) {
            try {
                if (packageName != null) {
                    json.put("app_package_name", packageName);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param version 包版本号信息
         */
        public void setAppPackageVersion(int version) {
            try {
                // Zero counts as valid here, unlike the time setters; only negative versions are
                // skipped.
                if (version >= 0) {
                    json.put("app_package_version", version);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param modelName 终端型号信息
         */
        public void setModelName(String modelName) {
            try {
                if (modelName != null) {
                    json.put("model_name", modelName);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param bbkModelName 系统品牌名信息
         */
        public void setBbkModelName(String bbkModelName) {
            try {
                if (bbkModelName != null) {
                    json.put("bbk_model_name", bbkModelName);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param networkSdkVersion sdk版本号信息
         */
        public void setNetworkSdkVersion(String networkSdkVersion) {
            try {
                if (networkSdkVersion != null) {
                    // Writes a String over the integer -1 default, so the JSON type of this key
                    // depends on whether the setter ran.
                    json.put("network_sdk_version", networkSdkVersion);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @param uid 用户id信息
         */
        public void setUid(String uid) {
            try {
                // uid is not seeded by buildDefaultJson, so it appears only once a non-null value
                // is set, as fillBaseInfo does.
                if (uid != null) {
                    json.put("uid", uid);
                }
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        public void setCancelFlag(boolean cancelFlag) {
            try {
                // Unguarded, so both true and false overwrite the default flag.
                json.put("cancel_flag", cancelFlag);
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        public void setConnectPredictionInfo(String connectPredictionInfo) {
            try {
                // No null check; with org.json, putting null removes the key, so a null argument
                // drops connect_prediction_info from the report entirely.
                json.put("connect_prediction_info", connectPredictionInfo);
            } catch (JSONException e) {
                DnsLog.d("CaptureDataManager", e.toString());
            }
        }

        /**
         * @Description 构造CaptureDataInfo
         * build {@link CaptureDataInfo}
         */
        public CaptureDataInfo build() {
            // The returned info shares this builder's json, so requests_info in it holds only what
            // putRequestsInfo has written.
            return new CaptureDataInfo(this);
        }
    }
}
