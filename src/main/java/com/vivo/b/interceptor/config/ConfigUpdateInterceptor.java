/*
 * Downloads configuration over HTTP and writes the parsed fields into the client's HttpDnsConfig
 * in place. fetchConfig builds an HttpClient from the client's request, config, SSL socket factory
 * and hostname verifier, and runs it once. It returns early on an HttpException, a response error
 * or a non-successful status. A successful body is parsed as JSON and handed to ConfigApplyTask,
 * which checks the return code, reads the first entry of the data array and applies its fields.
 * Each return hands back the same config object the client holds, and proceed is never called, so
 * nothing after this interceptor in the chain runs.
 */
package com.vivo.b.interceptor.config;

import android.text.TextUtils;

import com.vivo.config.HttpDnsConfig;
import com.vivo.b.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.net.DnsRequest;
import com.vivo.httpdns.net.HttpClient;
import com.vivo.httpdns.net.HttpException;
import com.vivo.httpdns.net.HttpResponse;
import com.vivo.b.dns.Task;
import com.vivo.util.CommonUtil;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdateInterceptor extends BaseInterceptor {

    public ConfigUpdateInterceptor() {
        super("http_config");
    }

    public HttpDnsConfig fetchConfig(Chain chain) throws IOException {
        HttpDnsConfig dnsConfig = chain.getClient().getConfig();
        DnsRequest request = chain.getClient().getRequest();
        SSLSocketFactory factory = chain.getClient().getSslSocketFactory();
        HostnameVerifier verifier = chain.getClient().getHostnameVerifier();
        HttpClient httpClient = new HttpClient(request, dnsConfig, factory, verifier);

        HttpResponse response;
        // Only HttpException is caught here, and the stored config is returned untouched, so a
        // failed download does not clear existing settings.
        try {
            response = httpClient.execute();
        } catch (HttpException e) {
            // 请求失败，不进行更新
            if (Logger.debugEnabled) {
                Logger.error("ConfigUpdateInterceptor", "http request has http exception：" + e);
            }
            return dnsConfig;
        }

        // 请求出错
        if (response.hasError()) {
            // A response can carry an error object without an exception being thrown; it ends the
            // fetch the same way as a failed request.
            if (Logger.debugEnabled) {
                Logger.infoWithCause("ConfigUpdateInterceptor", "http request has error!", response.error);
            }
            return dnsConfig;
        }


        if (!response.isSuccessful()) {
            // 请求不成功
            if (Logger.debugEnabled) {
                Logger.error("ConfigUpdateInterceptor", "http request failed! http code is " + response.code);
            }
            return dnsConfig;
        }

        if (Logger.debugEnabled) {
            Logger.info("ConfigUpdateInterceptor", "http request succeed!, result:" +
                    response.body);
        }

        JSONObject jsonObject = null;
        // An empty body, or one that is not valid JSON, leaves jsonObject null, so nothing is
        // applied and the method still returns normally.
        if (response.isSuccessful() && !TextUtils.isEmpty(response.body)) {
            try {
                jsonObject = new JSONObject(response.body);
            } catch (JSONException e) {
                if (Logger.debugEnabled) {
                    Logger.infoWithCause("ConfigUpdateInterceptor", "parse config json exception!", e);
                }
            }
        }
        if (jsonObject != null) {
            // Parsing and applying are delegated to ConfigApplyTask, which receives the same
            // dnsConfig instance and mutates it.
            new ConfigApplyTask(jsonObject, dnsConfig).run();
        }

        return dnsConfig;
    }

    @Override
    public Object doIntercept(Chain chain) throws IOException {
        HttpDnsConfig result = fetchConfig(chain);
        return result;
    }

    private static class ConfigApplyTask extends Task {
        final JSONObject config;
        final HttpDnsConfig dnsConfig;

        public ConfigApplyTask(JSONObject config, HttpDnsConfig dnsConfig) {
            super("v-parse-config");
            this.config = config;
            this.dnsConfig = dnsConfig;
        }

        @Override
        protected void doWork() {
            if (config != null && config.length() > 0) {
                int code = config.optInt("retcode");
                // retcode is read with optInt, so a missing key counts as 0 and is accepted; any
                // code other than 0 or 30000 returns before markUpdated, so the config is not
                // marked as updated.
                if (code != 0 && code != 30000) {
                    if (Logger.debugEnabled) {
                        Logger.error("ConfigUpdateInterceptor", "request config failed!!, code:" + code);
                    }
                    // 请求无效，不更新
                    return;
                }

                // optString yields an empty string when dataVersion is absent, and that value is
                // still written by setDataVersion below.
                String dataVersion = config.optString("dataVersion");

                //解析config
                JSONArray array = config.optJSONArray("data");
                // A missing or empty data array changes no field but still calls markUpdated, so
                // the fetch counts as done; lastUpdateTime is not touched on this path.
                if (array == null || array.length() == 0) {
                    if (Logger.debugEnabled) {
                        Logger.error("ConfigUpdateInterceptor", "config data array is null!, code:" +
                                code);
                    }
                    // 请求无效，更新时间
                    dnsConfig.markUpdated();
                    return;
                }

                // 只解析data数组中第一组数据
                JSONObject data = array.optJSONObject(0);
                // Only index 0 of the data array is read; a non-object there is handled like an
                // empty array.
                if (data == null) {
                    if (Logger.debugEnabled) {
                        Logger.error("ConfigUpdateInterceptor", "config data is null!, code:" + code);
                    }
                    // 请求无效，更新时间
                    dnsConfig.markUpdated();
                    return;
                }
                // Each list is stored as its JSON text and only when it is present as an array, so
                // an absent key keeps the previously stored list.
                JSONArray backDomains = data.optJSONArray("backDomains");
                if (backDomains != null) {
                    // 保存备用域名
                    dnsConfig.setBackDomains(backDomains.toString());
                }

                JSONArray whiteList = data.optJSONArray("whiteList");
                if (whiteList != null) {
                    dnsConfig.setWhiteList(whiteList.toString());
                }

                JSONArray preDomains = data.optJSONArray("preParseDomains");
                if (preDomains != null) {
                    dnsConfig.setPreParseDomains(preDomains.toString());
                }

                JSONArray ipDirectStrategy = data.optJSONArray("ipDirectStrategy");
                if (ipDirectStrategy != null) {
                    dnsConfig.setIpDirectStrategy(ipDirectStrategy.toString());
                }

                JSONArray optimistic = data.optJSONArray("optimisticList");
                if (optimistic != null) {
                    dnsConfig.setOptimisticList(optimistic.toString());
                }

                int dispersionDuration = data.optInt("dispersionDuration");
                if (Logger.debugEnabled) {
                    Logger.info("ConfigUpdateInterceptor", "dispersionDuration:" +
                            dispersionDuration);
                }
                int expireTime = data.optInt("expireTime");
                // 按照分散时长进行分散
                int delayTime = (int) (Math.random() * (dispersionDuration + dispersionDuration +
                        1) - dispersionDuration);
                // After the int cast the random offset falls roughly between -dispersionDuration
                // and +dispersionDuration. For example, with a duration of 600 and Math.random()
                // at 0.2, 0.2*1201-600 = -359.8, which casts to -359, so delayAbs is 359.
                int delayAbs = Math.abs(delayTime);
                if (Logger.debugEnabled) {
                    Logger.info("ConfigUpdateInterceptor", "delayTime:" + delayAbs);
                }
                int finalExpireTime;
                // The signed offset shifts expiry only when expireTime exceeds dispersionDuration,
                // which keeps the result above zero for non-negative durations. For example,
                // expireTime 3600 with offset -359 gives 3241, while expireTime 300 with duration
                // 600 stays 300.
                if (expireTime > dispersionDuration) {
                    // 过期随机时长
                    finalExpireTime = expireTime + delayTime;
                } else {
                    finalExpireTime = expireTime;
                }
                // Scalar fields below use optInt or optString, so an absent key writes 0, false or
                // an empty string into the config, unlike the array fields above, which are
                // skipped when missing.
                int provider = data.optInt("provider");
                int firstEnable = data.optInt("firstEnable");
                int cacheTime = data.optInt("cacheTime");

                int scheme = data.optInt("scheme");
                int forbidden = data.optInt("forbiden");
                // 数据监控开关
                boolean monitorSwitch = data.optInt("monitorSwitch") == 1;
                // 预解析开关
                boolean preParseSwitch = data.optInt("preParseSwitch") == 1;
                // IP直连开关
                boolean ipDirectSwitch = data.optInt("ipDirectGuaranteedEnable") == 1;
                // Switch flags are true only when the field equals exactly 1; any other number, or
                // a missing key, gives false.
                boolean httpOnlySwitch = data.optInt("allowHttpOnly") == 1;
                // 是否乐观缓存
                boolean optimisticSwitch = data.optInt("optimisticSwitch") == 1;
                // 乐观刷新时长
                int optimisticTime = data.optInt("optimisticTime");
                // 采样率
                String sampleRatio = data.optString("monitorSampleRatio");

                // 错误ip列表
                String errorIps = data.optString("errorIpsOrRegexs");

                dnsConfig.setDataVersion(dataVersion)
                        .setDelayTime(delayAbs)
                        .setExpireTime(finalExpireTime)
                        .setProvider(provider)
                        .setStrategy(firstEnable)
                        .setCacheTime(cacheTime)
                        .setScheme(scheme)
                        .setForbidden(forbidden)
                        .setErrorIpsOrRegexs(errorIps)
                        .setMonitorSwitch(monitorSwitch)
                        .setPreParseSwitch(preParseSwitch)
                        .setIpDirectGuaranteedEnable(ipDirectSwitch)
                        .setAllowHttpOnly(httpOnlySwitch)
                        .setOptimisticSwitch(optimisticSwitch)
                        .setOptimisticTime(optimisticTime)
                        .setSampleRatio(sampleRatio);

                // Provider details are applied only when the providerInfo object exists; otherwise
                // server IPs and credentials keep their earlier values.
                JSONObject providerInfo = data.optJSONObject("providerInfo");
                if (providerInfo != null) {
                    String accountId = providerInfo.optString("accountId");
                    String secret = providerInfo.optString("secret");
                    String token = providerInfo.optString("token");

                    if (Logger.verboseEnabled) {
                        Logger.info("ConfigUpdateInterceptor", "accountId:" + accountId);
                    }

                    String httpIps = providerInfo.optString("httpServerIps");
                    String httpsIps = providerInfo.optString("httpsServerIps");
                    dnsConfig.setHttpServerIps(CommonUtil.trimOrEmpty(httpIps))
                            .setHttpsServerIps(CommonUtil.trimOrEmpty(httpsIps));
                    // Credential setters run inside their own try, so if one throws, the exception
                    // is printed and the remaining steps (setting lastUpdateTime and calling
                    // markUpdated) still run.
                    try {
                        dnsConfig.setAccountId(accountId)
                                .setSecret(secret)
                                .setToken(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only this full path records the current wall-clock time as lastUpdateTime before
                // marking the config updated; the empty-data paths above mark it without a
                // timestamp.
                dnsConfig.setLastUpdateTime(System.currentTimeMillis());

                // 请求完成，更新时间
                dnsConfig.markUpdated();

                if (Logger.debugEnabled) {
                    Logger.info("ConfigUpdateInterceptor", "update config successfully!");
                }
            }
        }
    }
}
