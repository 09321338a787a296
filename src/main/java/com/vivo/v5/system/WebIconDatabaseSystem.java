package com.vivo.v5.system;

import android.content.ContentResolver;

import com.vivo.v5.interfaces.IWebIconDatabase;

/**
 * The system WebView keeps no icon database any more (android.webkit.WebIconDatabase does
 * nothing since API 18): icons arrive through WebChromeClient.onReceivedIcon, and these calls are
 * dropped.
 */
public final class WebIconDatabaseSystem implements IWebIconDatabase {
    private static final WebIconDatabaseSystem INSTANCE = new WebIconDatabaseSystem();

    public static WebIconDatabaseSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public void open(String path) {
    }

    @Override
    public void close() {
    }

    @Override
    public void removeAllIcons() {
    }

    @Override
    public void requestIconForPageUrl(String url, IconListener listener) {
    }

    @Override
    public void bulkRequestIconForPageUrl(ContentResolver cr, String selection, IconListener listener) {
    }

    @Override
    public void retainIconForPageUrl(String url) {
    }

    @Override
    public void releaseIconForPageUrl(String url) {
    }
}
