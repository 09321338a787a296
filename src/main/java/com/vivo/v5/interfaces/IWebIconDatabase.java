/*
 * Page icon store: open by path and close; request icons per page URL, one at a time or in bulk
 * through a ContentResolver, with results delivered to an IconListener; and retain or release the
 * icon for a URL.
 */
package com.vivo.v5.interfaces;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.vivo.v5.common.service.InvokeHook;

public interface IWebIconDatabase {

    /**
     * Gets the page URL together with its icon bitmap.
     */
    public interface IconListener {
        @InvokeHook(0)
        public void onReceivedIcon(String url, Bitmap icon);
    }

    @InvokeHook(0)
    void open(String path);

    @InvokeHook(0)
    void close();

    @InvokeHook(0)
    void removeAllIcons();

    @InvokeHook(0)
    void requestIconForPageUrl(String url, IconListener listener);

    @InvokeHook(0)
    void bulkRequestIconForPageUrl(ContentResolver cr,
                                   String selection, IconListener listener);

    @InvokeHook(0)
    void retainIconForPageUrl(String url);

    @InvokeHook(0)
    void releaseIconForPageUrl(String url);
}
