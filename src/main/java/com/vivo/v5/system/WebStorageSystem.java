/*
 * Implements IWebStorage by delegating each call to the process-wide platform WebStorage
 * singleton; the query methods give no return value, and their results arrive asynchronously
 * through the passed ValueCallback.
 */
package com.vivo.v5.system;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.vivo.v5.interfaces.IWebStorage;

import java.util.Map;

/**
 * The system WebView's web storage.
 */
public final class WebStorageSystem implements IWebStorage {
    /**
     * One stateless shared instance; all storage state lives in the platform WebStorage.
     */
    private static final WebStorageSystem INSTANCE = new WebStorageSystem();

    public static WebStorageSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public void getOrigins(ValueCallback<Map> callback) {
        // The raw Map type matches the platform's getOrigins signature, so the callback passes
        // through without adaptation.
        WebStorage.getInstance().getOrigins(callback);
    }

    @Override
    public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        WebStorage.getInstance().getUsageForOrigin(origin, callback);
    }

    @Override
    public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        WebStorage.getInstance().getQuotaForOrigin(origin, callback);
    }

    @Override
    public void setQuotaForOrigin(String origin, long quota) {
        WebStorage.getInstance().setQuotaForOrigin(origin, quota);
    }

    @Override
    public void deleteOrigin(String origin) {
        WebStorage.getInstance().deleteOrigin(origin);
    }

    @Override
    public void deleteAllData() {
        WebStorage.getInstance().deleteAllData();
    }
}
