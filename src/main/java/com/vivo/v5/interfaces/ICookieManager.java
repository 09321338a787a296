/*
 * Cookie store operations: toggling acceptance, reading and writing cookies per URL, removing
 * session, expired or all cookies, and flushing. Several operations come in a plain form and an
 * overload that takes an Android ValueCallback<Boolean> for the outcome.
 */
package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import com.vivo.v5.common.service.InvokeHook;

/**
 * 接口声明了api cookiemanger的所需要实现的功能
 */

public interface ICookieManager {

    @InvokeHook(0)
    void setAcceptCookie(boolean accept);

    @InvokeHook(0)
    boolean acceptCookie();

    @InvokeHook(0)
    void setCookie(String url, String value);

    @InvokeHook(0)
    void setCookie(String url, String value, ValueCallback<Boolean> callback);

    @InvokeHook(0)
    String getCookie(String url);

    /**
     * Same lookup as the one-argument getCookie, with an added privateBrowsing flag.
     */
    @InvokeHook(0)
    String getCookie(String url, boolean privateBrowsing);

    @InvokeHook(0)
    void removeSessionCookie();

    @InvokeHook(0)
    void removeSessionCookies(ValueCallback<Boolean> callback);

    @InvokeHook(0)
    void removeAllCookie();

    @InvokeHook(0)
    void removeAllCookies(ValueCallback<Boolean> callback);

    @InvokeHook(0)
    boolean hasCookies();

    /**
     * Like getCookie, hasCookies has a no-argument form and a form with one boolean flag.
     */
    @InvokeHook(0)
    boolean hasCookies(boolean incognito);

    @InvokeHook(0)
    void removeExpiredCookie();

    @InvokeHook(0)
    void flush();

    @InvokeHook(0)
    void flushCookieStore();

    @InvokeHook(0)
    void setAcceptFileSchemeCookies(boolean accept);

}
