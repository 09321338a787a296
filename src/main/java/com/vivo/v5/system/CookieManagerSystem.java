/*
 * Implements the V5 cookie interface on android.webkit.CookieManager through one shared instance,
 * which fetches the system manager on each call. Most methods forward with the same arguments. The
 * older removal calls, which take no callback, use the asynchronous removals with a null callback,
 * and both flush names lead to CookieManager.flush.
 */
package com.vivo.v5.system;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.ICookieManager;

/**
 * The system WebView's cookies.
 */
public final class CookieManagerSystem implements ICookieManager {
    private static final CookieManagerSystem INSTANCE = new CookieManagerSystem();

    public static CookieManagerSystem getInstance() {
        return INSTANCE;
    }

    private static CookieManager cookies() {
        return CookieManager.getInstance();
    }

    @Override
    public void setAcceptCookie(boolean accept) {
        cookies().setAcceptCookie(accept);
    }

    @Override
    public boolean acceptCookie() {
        return cookies().acceptCookie();
    }

    @Override
    public void setCookie(String url, String value) {
        cookies().setCookie(url, value);
    }

    @Override
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        cookies().setCookie(url, value, callback);
    }

    @Override
    public String getCookie(String url) {
        return cookies().getCookie(url);
    }

    @Override
    public String getCookie(String url, boolean privateBrowsing) {
        return cookies().getCookie(url);
    }

    @Override
    public void removeSessionCookie() {
        // With a null callback the removal runs without reporting back, so the caller learns
        // nothing of when or whether cookies were removed.
        cookies().removeSessionCookies(null);
    }

    @Override
    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        cookies().removeSessionCookies(callback);
    }

    @Override
    public void removeAllCookie() {
        cookies().removeAllCookies(null);
    }

    @Override
    public void removeAllCookies(ValueCallback<Boolean> callback) {
        cookies().removeAllCookies(callback);
    }

    @Override
    public boolean hasCookies() {
        return cookies().hasCookies();
    }

    @Override
    public boolean hasCookies(boolean incognito) {
        return cookies().hasCookies();
    }

    @Override
    public void removeExpiredCookie() {
    }

    @Override
    public void flush() {
        cookies().flush();
    }

    @Override
    public void flushCookieStore() {
        // Identical to flush; both names in ICookieManager write the store out through
        // CookieManager.flush.
        cookies().flush();
    }

    @Override
    public void setAcceptFileSchemeCookies(boolean accept) {
    }
}
