/*
 * Queries and clears the web storage of origins. Every method is an InvokeHook(0) member that
 * InvokerBase forwards to the core by name, and results come back through ValueCallback instead of
 * return values.
 */
package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import com.vivo.v5.common.service.InvokeHook;

import java.util.Map;

/**
 * The web storage (databases, local storage) of all origins.
 */
public interface IWebStorage {

    /**
     * No method of this interface takes or returns an updater.
     */
    interface QuotaUpdater {
        void updateQuota(long newQuota);
    }

    @InvokeHook(0)
    void getOrigins(ValueCallback<Map> callback);

    @InvokeHook(0)
    void getUsageForOrigin(String origin, ValueCallback<Long> callback);

    @InvokeHook(0)
    void getQuotaForOrigin(String origin, ValueCallback<Long> callback);

    @InvokeHook(0)
    void setQuotaForOrigin(String origin, long quota);

    @InvokeHook(0)
    void deleteOrigin(String origin);

    @InvokeHook(0)
    void deleteAllData();
}
