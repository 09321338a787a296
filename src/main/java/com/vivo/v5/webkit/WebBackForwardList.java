/*
 * Public wrapper that implements the same list interface and forwards each call to the wrapped
 * list unchanged. It does no null or range checks of its own.
 */
package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebBackForwardList;
import com.vivo.v5.interfaces.IWebHistoryItem;

/**
 * The back/forward list of a WebView, over the core's or the system's list.
 */
public class WebBackForwardList implements IWebBackForwardList {
    private final IWebBackForwardList list;

    /**
     * list must be non-null, since every method dereferences it.
     */
    public WebBackForwardList(IWebBackForwardList list) {
        this.list = list;
    }

    @Override
    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    @Override
    public IWebHistoryItem getItemAtIndex(int index) {
        // Out-of-range indexes behave as the wrapped list decides, and the item comes back as-is.
        return list.getItemAtIndex(index);
    }

    @Override
    public int getSize() {
        return list.getSize();
    }

    @Override
    public IWebHistoryItem getCurrentItem() {
        return list.getCurrentItem();
    }
}
