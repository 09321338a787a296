/*
 * Fetches configuration through the rest of the chain, first from the request's main server and
 * then from backup servers while the result still calls for it. Starting from the client's stored
 * config, it proceeds once for the main server. It then loops: as long as the current config's
 * shouldOptimize() holds and request.nextServer() moves to another server, it proceeds again.
 * Request failures are only logged, so if every attempt fails or is skipped, the stored config
 * comes back unchanged.
 */
package com.vivo.b.interceptor.config;

import android.text.TextUtils;

import com.vivo.config.HttpDnsConfig;
import com.vivo.b.interceptor.BaseInterceptor;
import com.vivo.httpdns.log.Logger;
import com.vivo.httpdns.net.DnsRequest;
import com.vivo.httpdns.net.DnsRequestImpl;

import java.io.IOException;

/**
 * <p>
 * 配置更新服务器切换拦截器：在主ip请求失败时，用备ip进行请求。
 * </p>
 */
public class ConfigShiftInterceptor extends BaseInterceptor {

    public ConfigShiftInterceptor() {
        super("shift_config_server");
    }

    public HttpDnsConfig fetchConfig(Chain<HttpDnsConfig> chain) {
        HttpDnsConfig result = chain.getClient().getConfig();
        DnsRequest request = (DnsRequestImpl) chain.getClient().getRequest();
        // Seeded with the stored config so that a skipped or failed main request still leaves a
        // value for the loop test and the return.
        HttpDnsConfig config = result;

        if (Logger.debugEnabled) {
            Logger.info("ConfigShiftInterceptor", "request main server config ip:" + request.getServerIp());
        }
        try {
            // An empty server IP skips the request, but the backup loop below still runs.
            if (!TextUtils.isEmpty(request.getServerIp())) {

                config = chain.proceed();
            } else {
                if (Logger.debugEnabled) {
                    Logger.error("ConfigShiftInterceptor", "main server config ip is empty!");
                }
            }
        } catch (IOException e) {
            if (Logger.debugEnabled) {
                Logger.infoWithCause("ConfigShiftInterceptor", "request config has io exception! main url:" +
                        request.getUrl(), e);
            }
        }
        // 依次尝试备用配置服务器
        while (config.shouldOptimize() && request.nextServer()) {
            try {
                if (Logger.debugEnabled) {
                    Logger.info("ConfigShiftInterceptor", "request backup server config ip:" + request
                            .getServerIp());
                }
                if (!TextUtils.isEmpty(request.getServerIp())) {
                    config = chain.proceed();
                } else {
                    // 备ip地址为空，不进行请求
                    if (Logger.debugEnabled) {
                        Logger.error("ConfigShiftInterceptor", "backup server config ip is empty!");
                    }
                }
            } catch (Exception e) {
                // Backups catch any Exception, so one bad backup does not stop the loop from
                // trying the next; the loop ends once nextServer() reports no more servers.
                if (Logger.debugEnabled) {
                    Logger.infoWithCause("ConfigShiftInterceptor", "request config has error! backup url:" +
                            request.getUrl(), e);
                }
            }
        }
        return config;
    }

    @Override
    public Object doIntercept(Chain chain) throws IOException {
        HttpDnsConfig result = fetchConfig(chain);
        return result;
    }
}
