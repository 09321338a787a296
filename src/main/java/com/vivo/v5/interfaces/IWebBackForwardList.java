/*
 * Indexed view of navigation history that returns IWebHistoryItem entries, along with its size and
 * the current position and item.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface IWebBackForwardList {

    @InvokeHook(0)
    int getCurrentIndex();

    @InvokeHook(0)
    IWebHistoryItem getItemAtIndex(int index);

    @InvokeHook(0)
    int getSize();

    @InvokeHook(0)
    IWebHistoryItem getCurrentItem();

}
