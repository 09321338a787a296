/*
 * Keeps one HttpDnsDispatcher per id, where the id is the options tag or else the package name. It
 * routes setCollector and resolve to the dispatcher for an app id, and falls back to a default
 * dispatcher that is never initialized.
 */
package com.vivo.b.dns;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.monitor.ReportOptions;
import com.vivo.monitor.BaseCollector;
import com.vivo.monitor.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * dns初始化
 * 按tag（默认包名）管理多个dispatcher，同一tag只初始化一次
 *
 */
class DnsServiceImpl implements DnsService {
    /**
     * init is never called on this one, so its state stays 0 and resolveIps on it returns an empty
     * array.
     */
    private final HttpDnsDispatcher defaultDispatcher;
    private final Map<String, HttpDnsDispatcher> dispatchers = new ConcurrentHashMap<>();
    private Context context;

    public DnsServiceImpl() {
        defaultDispatcher = new HttpDnsDispatcher();
    }

    @Override
    public boolean init(Context context, ReportOptions option) {
        this.context = context;
        boolean result = false;
        String id;
        if (option != null && !TextUtils.isEmpty(option.getTag())) {
            id = option.getTag();
        } else {
            id = context.getPackageName();
        }
        // A repeated id logs and returns false; a new dispatcher is stored only when its own init
        // returned true.
        if (dispatchers.containsKey(id)) {
            Logger.error("HttpDnsServiceImpl", "package already init: " + id);
        } else {
            HttpDnsDispatcher dispatcher = new HttpDnsDispatcher();
            result = dispatcher.init(context, option);
            if (result) {
                dispatchers.put(id, dispatcher);
            }
        }
        return result;
    }

    private HttpDnsDispatcher getDispatcher(String appId) {
        if (context == null) {
            Logger.error("HttpDnsServiceImpl", "context is null!");
            return defaultDispatcher;
        }
        HttpDnsDispatcher dispatcher = null;
        // An empty app id selects the dispatcher registered under the package name of the last
        // context passed to init.
        if (TextUtils.isEmpty(appId)) {
            dispatcher = dispatchers.get(context.getPackageName());
        } else if (dispatchers.containsKey(appId)) {
            dispatcher = dispatchers.get(appId);
        }
        if (dispatcher == null) {
            dispatcher = defaultDispatcher;
            Logger.error("HttpDnsServiceImpl", "package is not init:" + appId);
        }
        return dispatcher;
    }

    @Override
    public void setCollector(String appId, BaseCollector collector) {
        getDispatcher(appId).setCollector(collector);
    }

    @Override
    public String[] resolve(String appId, String domain) {
        return getDispatcher(appId).resolveIps(domain);
    }
}
