package com.vivo.v5.common.browser;

/**
 * Tells the core which kind of host embeds it: this app is an embedding app, not the browser.
 */
public final class BrowserChecker {
    private static final int BRAND_COM_TAG_APP = 0;

    public static boolean isBrowser() {
        return false;
    }

    public static int getBrandComTag() {
        return BRAND_COM_TAG_APP;
    }
}
