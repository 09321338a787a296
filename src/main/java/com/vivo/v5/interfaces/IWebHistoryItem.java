/*
 * One history entry, read-only: an int id, the current and original URLs, the title and a favicon
 * bitmap.
 */
package com.vivo.v5.interfaces;

import android.graphics.Bitmap;

import com.vivo.v5.common.service.InvokeHook;

public interface IWebHistoryItem {

    @InvokeHook(0)
    int getId();

    @InvokeHook(0)
    String getUrl();

    @InvokeHook(0)
    String getOriginalUrl();

    @InvokeHook(0)
    String getTitle();

    @InvokeHook(0)
    Bitmap getFavicon();
}
