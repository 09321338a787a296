/*
 * Meets the V5 cookie sync interface on the system WebView. sync writes cookies to storage with
 * CookieManager.flush, while startSync, stopSync and resetSync have empty bodies.
 */
package com.vivo.v5.system;

import com.vivo.v5.interfaces.ICookieSyncManager;

/**
 * The system WebView syncs cookies itself: CookieManager.flush writes them out.
 */
public final class CookieSyncManagerSystem implements ICookieSyncManager {
    private static final CookieSyncManagerSystem INSTANCE = new CookieSyncManagerSystem();

    public static CookieSyncManagerSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public void startSync() {
    }

    @Override
    public void stopSync() {
    }

    @Override
    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }

    @Override
    public void resetSync() {
    }
}
