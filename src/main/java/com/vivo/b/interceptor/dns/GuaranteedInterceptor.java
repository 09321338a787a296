/*
 * Resolves a host from a fallback IP list held in the config, and steps aside on retries that have
 * already used it. resolveGuaranteed first handles retry bookkeeping on the request's modes, then
 * checks the forbidden flag and the ipDirectGuaranteed switch. Finally it builds a result from the
 * host's comma-separated IP list after dropping excluded IPs. A success returns at once with code
 * 30 and mode 8. A failed lookup passes the request to the next interceptor when one exists, while
 * the forbidden and switch-off cases return their failure directly.
 */
package com.vivo.b.interceptor.dns;

import android.text.TextUtils;

import com.vivo.httpdns.cache.DnsInfo;
import com.vivo.config.HttpDnsConfig;
import com.vivo.b.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.net.DnsRequest;
import com.vivo.httpdns.result.DnsResult;
import com.vivo.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 兜底请求
 */
public class GuaranteedInterceptor extends BaseInterceptor {

    public GuaranteedInterceptor() {
        super("guaranteed");
    }

    /**
     * Reads the config and request from the chain's client; the request's mode set is changed
     * here, on the same request object that the other interceptors read.
     */
    protected DnsResult resolveGuaranteed(Chain<DnsResult> chain) throws IOException {
        HttpDnsConfig config = chain.getClient().getConfig();
        DnsRequest request = chain.getClient().getRequest();
        String host = request.getHost();
        // On a retry, mode 8 in the request acts as a one-shot permit: it is removed and the
        // lookup below runs; without it, this interceptor skips itself.
        if (request.isRetry()) {
            if (request.hasMode(8)) {
                // 移除兜底模式
                request.removeMode(8);
            } else {
                // Skipping passes straight to the next interceptor, or ends with code -46 when
                // this is the last one.
                if (chain.getInterceptor() != null) {
                    if (Logger.debugEnabled) {
                        Logger.warn("GuaranteedInterceptor", "[Retry] no mode for guaranteed " +
                                "dns! next to request " + chain.getInterceptor().getName() + " dns.");
                    }
                    return chain.proceed();
                } else {
                    if (Logger.debugEnabled) {
                        Logger.error("GuaranteedInterceptor", "[Retry] guaranteed dns is the last " +
                                "interceptor");
                    }
                    return new DnsResult.DnsResultBuilder(chain, this).setCode(-46)
                            .setMessage("[Retry] guaranteed dns is the last interceptor")
                            .build();
                }
            }
        }
        DnsResult result;
        // The forbidden and switch-off results are returned without consulting later interceptors.
        if (config.isForbidden()) {
            // 禁用，不走兜底
            result = new DnsResult.DnsResultBuilder(chain, this).setCode(-2)
                    .setMessage("dns is forbidden!")
                    .build();
        } else if (!config.isIpDirectGuaranteedEnable()) {
            // 兜底开关关闭
            if (Logger.debugEnabled) {
                Logger.error("GuaranteedInterceptor", "ipDirectGuaranteed switch is closed!");
            }
            // Code -33 is set when the switch is off, and no fallback IP is looked up.
            result = new DnsResult.DnsResultBuilder(chain, this)
                    .setCode(-33)
                    .setMessage("ipDirectGuaranteed switch is closed!")
                    .build();
        } else {
            String failedMessage;
            // 获取指定域名的兜底IP列表
            String ipList = config.getGuaranteedIps(host);
            if (!TextUtils.isEmpty(ipList)) {
                // Splitting drops trailing empty strings, so "a,b," gives two elements, while ","
                // gives none and takes the code -32 branch.
                String[] ips = ipList.split(",");
                if (ips.length > 0) {
                    // 过滤被排除的 ip
                    List<String> filterList = new ArrayList<>();
                    for (String ip : ips) {
                        // Each IP is kept only if CommonUtil.isNotExcluded accepts it against the
                        // config's error IPs; if none survive, code -31 is set.
                        if (CommonUtil.isNotExcluded(ip, config.getErrorIps())) {
                            filterList.add(ip);
                        }
                    }
                    if (filterList.size() > 0) {
                        String[] filterIps = (String[]) filterList.toArray(new String[0]);
                        // On a retry only untried IPs count: candidates come from
                        // CommonUtil.excludeArrays over the request's tried IPs, and a null or
                        // empty set ends in code -6.
                        if (request.isRetry()) {
                            String[] candidates = CommonUtil.excludeArrays(filterIps, request.getTriedIps());
                            // 判断重试ip 是否为空
                            if (candidates != null && candidates.length > 0) {
                                // The returned record holds the filtered IPs merged with the
                                // candidates, and setRetryIps marks the candidates as the ones
                                // left to try.
                                String[] finalArray = CommonUtil.mergeArrays(filterIps, candidates);
                                DnsInfo dnsInfo = DnsInfo.create(host, finalArray);
                                dnsInfo.setRetryIps(candidates);
                                String message = "[Retry] get ip from guaranteed successfully! " +
                                        "host: " + host + ", ips: " + filterList;

                                if (Logger.debugEnabled) {
                                    Logger.info("GuaranteedInterceptor", message);
                                }

                                return new DnsResult.DnsResultBuilder(chain, this)
                                        .setCode(30)
                                        .setSuccess(true)
                                        .setDnsInfo(dnsInfo)
                                        .setMode(8)
                                        .setMessage(message)
                                        .build();
                            } else {
                                failedMessage = "[Retry] no new ip by guaranteed retry";
                                result = new DnsResult.DnsResultBuilder(chain, this)
                                        .setCode(-6)
                                        .setMessage(failedMessage)
                                        .build();
                            }
                        } else {
                            // A first attempt returns every filtered IP as a new record, with no
                            // retry list.
                            DnsInfo dnsInfo = DnsInfo.create(host, filterIps);
                            String message = "get ip from guaranteed successfully! host: " + host +
                                    ", ips: " + filterList;

                            if (Logger.debugEnabled) {
                                Logger.info("GuaranteedInterceptor", message);
                            }
                            return new DnsResult.DnsResultBuilder(chain, this)
                                    .setSuccess(true)
                                    .setCode(30)
                                    .setDnsInfo(dnsInfo)
                                    .setMode(8)
                                    .setMessage(message)
                                    .build();
                        }

                    } else {
                        failedMessage = "Guaranteed ip is invalid!";
                        // 查询ip失败
                        result = new DnsResult.DnsResultBuilder(chain, this)
                                .setCode(-31)
                                .setMessage(failedMessage)
                                .build();
                    }
                } else {
                    failedMessage = "no guaranteed ip for the host!";
                    result = new DnsResult.DnsResultBuilder(chain, this)
                            .setCode(-32)
                            .setMessage(failedMessage)
                            .build();
                }
            } else {
                failedMessage = "no guaranteed ip for the host!";
                result = new DnsResult.DnsResultBuilder(chain, this)
                        .setCode(-32)
                        .setMessage(failedMessage)
                        .build();
            }

            if (Logger.debugEnabled) {
                Logger.error("GuaranteedInterceptor", failedMessage);
            }

            // Each failed lookup (-6, -31 or -32) reaches here; with a next interceptor, its
            // result replaces the failure, otherwise the failure code stands.
            if (chain.getInterceptor() != null) {
                if (Logger.debugEnabled) {
                    Logger.warn("GuaranteedInterceptor", "get ip from guaranteed failed! next to " +
                            "request " + chain.getInterceptor().getName() + " dns.");
                }
                // 走下一个拦截器
                result = chain.proceed();
            }
        }
        return result;
    }

    @Override
    protected Object doIntercept(Chain chain) throws IOException {
        DnsResult result = resolveGuaranteed(chain);
        return result;
    }
}
