/*
 * Answers a DNS request from the connection monitor's cache when possible, otherwise passes it
 * down the chain and saves what comes back. resolveFromCache looks up the record by the request's
 * cache key, checks it against the configured error IPs, then branches on expiry, retry state and
 * the request's mode mask. A fresh matching record returns at once. An expired one can be returned
 * optimistically while an async task proceeds the chain in the background and stores the new
 * answer. Most other cases fall through to the next interceptor, or fail with code -13 when none
 * follows.
 */
package com.vivo.b.interceptor.dns;

import com.vivo.httpdns.cache.ConnectionMonitor;
import com.vivo.httpdns.cache.DnsInfo;
import com.vivo.chain.RealChain;
import com.vivo.config.HttpDnsConfig;
import com.vivo.b.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.net.DnsRequest;
import com.vivo.httpdns.result.DnsResult;
import com.vivo.httpdns.source.AsyncDnsSource;
import com.vivo.httpdns.source.DnsSource;
import com.vivo.b.dns.Task;
import com.vivo.util.CommonUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * 从缓存获取
 */
public class CacheInterceptor extends BaseInterceptor {

    public CacheInterceptor() {
        super("cache");
    }

    public DnsResult resolveFromCache(Chain<DnsResult> chain) throws IOException {
        DnsSource<DnsResult> client = chain.getClient();
        DnsRequest request = client.getRequest();
        final ConnectionMonitor connectionMonitor = client.getConnectionMonitor();
        // The cache key comes from the request, so the same key is used for lookup, deletion and
        // saving below.
        final DnsInfo dnsInfo = connectionMonitor.get(request.getCacheKey());
        HttpDnsConfig dnsConfig = client.getConfig();

        final String failedMessage;
        if ((dnsInfo != null && !dnsInfo.isEmpty())) {
            // 查看缓存结果是否合法
            if (CommonUtil.filterDomainList(dnsInfo, dnsConfig.getErrorIps())) {
                // Reached only when the record is non-empty and CommonUtil.filterDomainList
                // accepts it against the configured error IPs; a rejected record takes the
                // invalid-for-config miss further down.
                boolean expired = dnsInfo.isExpired(dnsConfig);
                if (!expired) {
                    // On a retry a fresh record is not served. The mode recorded as unexpected on
                    // it is dropped from the request's applicable modes, and the request continues
                    // to the next interceptor.
                    if (request.isRetry()) {
                        int mode = dnsInfo.getUnexpectedMode();
                        // 移除上一次使用的模式
                        request.removeMode(mode);
                        // For unexpected mode 6, the record is also removed through
                        // connectionMonitor.delete, so a later lookup cannot return it.
                        if (mode == 6) {
                            if (Logger.debugEnabled) {
                                Logger.info("CacheInterceptor", "delete dns info from cache " +
                                        "and database! key:" + dnsInfo.getKey());
                            }

                            connectionMonitor.delete(request.getCacheKey(), dnsInfo);
                        }
                        if (Logger.debugEnabled) {
                            Logger.info("CacheInterceptor", "[Retry] cache record not "
                                    + "expire, remove dns mode: " + mode + ", applicable: " +
                                    request.getApplicableModes());
                        }
                        // If removing that mode leaves the request with none, the method returns
                        // code -5 without calling proceed, ending the chain here.
                        if (!request.hasApplicableMode()) {
                            if (Logger.debugEnabled) {
                                Logger.error("CacheInterceptor", "[Retry] no applicable dns " +
                                        "mode!");
                            }
                            return new DnsResult.DnsResultBuilder(chain, this).setCode(-5)
                                    .setMessage("[Retry] no applicable dns mode!")
                                    .build();
                        }
                        // 缓存记录未过期，需要重试
                        failedMessage = "";
                    } else {
                        // 判断ip模式
                        int mode = dnsInfo.getMode();
                        // Modes are tested as bit flags. Request modes 6 and cached mode 4 give 6
                        // & 4 = 4, a hit; cached mode 8 gives 6 & 8 = 0, a miss that moves on.
                        if ((request.getModes() & mode) != 0) {
                            // 当前结果满足模式
                            String from = "";
                            // The from label only feeds the log message; modes other than 2 and 4
                            // leave it empty.
                            if (mode == 2) {
                                from = "local";
                            } else if (mode == 4) {
                                from = "http";
                            }
                            String message = "get ip from cache by config! host: " + request.getHost() + ", " +
                                    "info:" + Arrays.toString(dnsInfo.getIps()) + ", from: " + from;
                            if (Logger.debugEnabled) {
                                Logger.info("CacheInterceptor", message);
                            }
                            // Code 10 marks a hit served from a non-expired record.
                            return new DnsResult.DnsResultBuilder(chain, this)
                                    .setCode(10)
                                    .setSuccess(true)
                                    .setDnsInfo(dnsInfo)
                                    .setMode(mode)
                                    .setMessage(message)
                                    .build();
                        } else {
                            new DnsResult.DnsResultBuilder(chain, this)
                                    .setDnsInfo(dnsInfo)
                                    .setCode(-14)
                                    .setSuccess(false)
                                    .setMessage("request cache ip failed! not the given mode!")
                                    .build();
                            // 当前结果不满足模式
                            failedMessage = "request cache ip failed! not the given mode!";
                        }
                    }
                } else {
                    // 判断是否乐观刷新
                    if (dnsConfig.isOptimisticSwitch() && CommonUtil.isNotExcluded(dnsInfo.getHost(),
                            dnsConfig.getOptimisticList()) && !dnsInfo.isOptimisticExpired(dnsConfig)) {
                        // 乐观刷新
                        if (client instanceof AsyncDnsSource) {
                            // Reached only for an expired record when all of these hold:
                            // optimistic refresh is on, the host is not excluded by the optimistic
                            // list, the record is still inside its optimistic window, and the
                            // client is an AsyncDnsSource. Other clients take the expired-ip miss
                            // instead.
                            int mode = dnsInfo.getMode();
                            if ((request.getModes() & mode) != 0) {
                                // 当前结果满足模式
                                String from = "";
                                if (mode == 2) {
                                    from = "local";
                                } else if (mode == 4) {
                                    from = "http";
                                }
                                String message = "get ip from cache by optimism! host: "
                                        + request.getHost() + ", " +
                                        "info:" + Arrays.toString(dnsInfo.getIps()) + ", from: " + from;
                                if (Logger.debugEnabled) {
                                    Logger.info("CacheInterceptor", message);
                                }
                                // Code 11 separates the stale optimistic answer from the fresh hit
                                // with code 10; this result is returned right after the refresh
                                // task is handed to the client.
                                DnsResult result = new DnsResult.DnsResultBuilder(chain, this)
                                        .setCode(11)
                                        .setSuccess(true)
                                        .setDnsInfo(dnsInfo)
                                        .setMode(mode)
                                        .setMessage(message)
                                        .build();

                                // The background task reuses this chain. On a RealChain it turns
                                // notification off, proceeds to the following interceptors, and
                                // saves any non-empty, non-temporary answer under the same cache
                                // key; on any other chain type it does nothing. An IOException is
                                // only logged, leaving the stale record in place.
                                Task task = new Task("v-httpDns-call:%s", "") {
                                    @Override
                                    protected void doWork() {
                                        try {
                                            if (chain instanceof RealChain) {
                                                RealChain realChain = (RealChain) chain;
                                                realChain.setNotifyEnabled(false);
                                                DnsResult dnsResult = (DnsResult) realChain.proceed();
                                                DnsInfo newInfo = (dnsResult == null) ? null : dnsResult
                                                        .getDnsInfo();
                                                saveToDatabase(connectionMonitor, newInfo, request);
                                            }
                                        } catch (IOException e) {
                                            if (Logger.debugEnabled) {
                                                Logger.error("CacheInterceptor", "proceed " +
                                                        "async exception: " +
                                                        e);
                                            }
                                        }
                                    }
                                };

                                // 执行异步解析
                                ((AsyncDnsSource) client).execute(task);

                                return result;
                            } else {
                                // 当前结果不满足模式
                                new DnsResult.DnsResultBuilder(chain, this)
                                        .setDnsInfo(dnsInfo)
                                        .setCode(-14)
                                        .setSuccess(false)
                                        .setMessage("request cache ip failed! not the given mode!")
                                        .build();
                                failedMessage = "request cache ip failed! not the given mode!";
                            }

                        } else {
                            // Without an async client the stale record is not served, so the
                            // request falls through to a fresh lookup.
                            failedMessage = "request cache ip failed! return expire ip!";
                            // 乐观刷新只在异步请求中执行
                            new DnsResult.DnsResultBuilder(chain, this)
                                    .setDnsInfo(dnsInfo)
                                    .setCode(-11)
                                    .setSuccess(false)
                                    .setMessage("request cache ip failed! return expire ip!")
                                    .build();
                        }
                    } else {
                        // Expired with no optimistic refresh allowed, so it is treated as a miss
                        // and the next interceptor refreshes the record.
                        failedMessage = "request cache ip failed! return expire ip!";
                        // 需要刷新，走下一个拦截器
                        new DnsResult.DnsResultBuilder(chain, this)
                                .setDnsInfo(dnsInfo)
                                .setCode(-11)
                                .setSuccess(false)
                                .setMessage("request cache ip failed! return expire ip!")
                                .build();
                    }
                }
            } else {
                failedMessage = "request cache ip is invalid for config! ip: " + Arrays.toString
                        (dnsInfo.getIps());
                new DnsResult.DnsResultBuilder(chain, this)
                        .setDnsInfo(dnsInfo)
                        .setCode(-15)
                        .setSuccess(false)
                        .setMessage(failedMessage)
                        .build();
            }
        } else {
            // A null or empty record is a plain miss.
            failedMessage = "request cache ip failed! no ip!";
            // 缓存失败，走下一个拦截器
            new DnsResult.DnsResultBuilder(chain, this)
                    .setDnsInfo(dnsInfo)
                    .setCode(-12)
                    .setMessage(failedMessage)
                    .build();
        }
        if (Logger.debugEnabled) {
            Logger.error("CacheInterceptor", failedMessage);
        }

        // When no interceptor follows, a miss cannot be resolved, so code -13 is returned instead
        // of calling proceed.
        if (chain.getInterceptor() == null) {
            if (Logger.debugEnabled) {
                Logger.error("CacheInterceptor", "this interceptor is last, logical " +
                        "exception!");
            }
            String message = "this interceptor is last, logical exception!";
            return new DnsResult.DnsResultBuilder(chain, this)
                    .setCode(-13)
                    .setMessage(message)
                    .build();
        }

        if (Logger.debugEnabled) {
            Logger.warn("CacheInterceptor", "request cache dns failed! next to request " +
                    chain.getInterceptor().getName() + " dns.");
        }
        // 走下一个拦截器
        DnsResult dnsResult = chain.proceed();
        // A null result from proceed yields no DnsInfo, so nothing is tagged or saved.
        final DnsInfo result = (dnsResult == null) ? null : dnsResult.getDnsInfo();
        // Without a cached record, the carried-over unexpected mode defaults to 0.
        final int finalUnexpectedModel = (dnsInfo == null) ? 0 : dnsInfo.getUnexpectedMode();
        // On a retry the new record inherits the previous record's unexpected mode; once saved, a
        // later retry reads it at the cache lookup and removes that mode again.
        if (request.isRetry() && result != null) {
            // 保存上一次的模式
            // 属于重试逻辑
            result.setUnexpectedMode(finalUnexpectedModel);
        }
        // Every proceed result is passed on for saving; saveToDatabase itself filters out unusable
        // records.
        saveToDatabase(connectionMonitor, result, request);
        return dnsResult;
    }

    @Override
    public Object doIntercept(Chain chain) throws IOException {
        DnsResult result = resolveFromCache(chain);
        return result;
    }

    /**
     * Writes under the request's cache key only when the record exists, has IPs and is not
     * temporary; a null or temporary result leaves the cache untouched.
     */
    private void saveToDatabase(ConnectionMonitor connectionMonitor, DnsInfo dnsInfo, DnsRequest request) {
        if (dnsInfo != null && !dnsInfo.isEmpty() && !dnsInfo.isTemporary()) {
            if (Logger.debugEnabled) {
                Logger.info("CacheInterceptor", "save dns ips to database! info:" +
                        Arrays.toString(dnsInfo.getIps()));
            }

            connectionMonitor.save(request.getCacheKey(), dnsInfo);
        }
    }
}
