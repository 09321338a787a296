/*
 * Provides a process-wide WebViewDatabase singleton whose credential and form-data queries go
 * either to a core-backed IWebViewDatabase or to the system WebViewDatabaseWrapper, chosen by
 * V5Loader.useV5() on each call. The backing object sits in a static field obtained from
 * AdapterLoader. On the V5 path, resetIfNeed refreshes it before every call, so an object obtained
 * while the system path was active gets replaced.
 */
package com.vivo.v5.webkit;

import android.content.Context;

import com.vivo.v5.interfaces.IWebViewDatabase;
import com.vivo.v5.system.WebViewDatabaseWrapper;

public class WebViewDatabase {
    private static WebViewDatabase sWebViewDatabase;

    /**
     * Application context; it stays null when getInstance received null, and then every query
     * returns false or does nothing.
     */
    private Context mContext;
    private static IWebViewDatabase sVivoWebViewDatabase;

    private WebViewDatabase(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // Passes the caller's context, not the application one, and overwrites the shared static
        // backing object.
        sVivoWebViewDatabase = AdapterLoader.getWebViewDatabase(context);
    }

    public static WebViewDatabase getInstance(Context context) {
        // An instance built from a null context is replaced on the next call, so a later non-null
        // context still yields a working singleton.
        if (sWebViewDatabase == null || sWebViewDatabase.mContext == null) {
            sWebViewDatabase = new WebViewDatabase(context);
        }
        return sWebViewDatabase;
    }

    public boolean hasUsernamePassword() {
        if (mContext == null) return false;
        if (V5Loader.useV5()) {
            resetIfNeed();
            // A missing backing object is reported as no stored credentials.
            return sVivoWebViewDatabase != null ? sVivoWebViewDatabase.hasUsernamePassword() : false;
        }
        return WebViewDatabaseWrapper.getInstance(mContext).hasUsernamePassword();
    }

    public void clearUsernamePassword() {
        if (mContext == null) return;
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebViewDatabase != null) {
                sVivoWebViewDatabase.clearUsernamePassword();
            }
        } else {
            WebViewDatabaseWrapper.getInstance(mContext).clearUsernamePassword();
        }
    }

    public boolean hasHttpAuthUsernamePassword() {
        if (mContext == null) return false;
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebViewDatabase != null) {
                return sVivoWebViewDatabase.hasHttpAuthUsernamePassword();
            }
        } else {
            return WebViewDatabaseWrapper.getInstance(mContext).hasHttpAuthUsernamePassword();
        }
        // Reached only on the V5 path when no backing object could be obtained.
        return false;
    }

    public void clearHttpAuthUsernamePassword() {
        if (mContext == null) return;
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebViewDatabase != null) {
                sVivoWebViewDatabase.clearHttpAuthUsernamePassword();
            }
        } else {
            WebViewDatabaseWrapper.getInstance(mContext).clearHttpAuthUsernamePassword();
        }
    }

    public boolean hasFormData() {
        if (mContext == null) return false;
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebViewDatabase != null) {
                return sVivoWebViewDatabase.hasFormData();
            }
        } else {
            return WebViewDatabaseWrapper.getInstance(mContext).hasFormData();
        }
        return false;
    }

    public void clearFormData() {
        if (mContext == null) return;
        if (V5Loader.useV5()) {
            resetIfNeed();
            if (sVivoWebViewDatabase != null) {
                sVivoWebViewDatabase.clearFormData();
            }
        } else {
            WebViewDatabaseWrapper.getInstance(mContext).clearFormData();
        }
    }

    private void resetIfNeed() {
        // Under useV5 AdapterLoader returns the core-backed object, so a WebViewDatabaseWrapper
        // here must come from the system path and is fetched again; a null one is fetched only
        // when a context is available.
        if (sVivoWebViewDatabase == null) {
            if (mContext != null)
                sVivoWebViewDatabase = AdapterLoader.getWebViewDatabase(mContext);
        } else if (WebViewDatabaseWrapper.class.isInstance(sVivoWebViewDatabase) && (mContext != null)) {
            sVivoWebViewDatabase = AdapterLoader.getWebViewDatabase(mContext);
        }
    }
}
