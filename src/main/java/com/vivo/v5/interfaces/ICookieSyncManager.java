/*
 * Four no-argument void controls for cookie syncing: start, stop, an immediate sync and a reset.
 */
package com.vivo.v5.interfaces;

import com.vivo.v5.common.service.InvokeHook;

public interface ICookieSyncManager {

    @InvokeHook(0)
    void startSync();

    @InvokeHook(0)
    void stopSync();

    @InvokeHook(0)
    void sync();

    @InvokeHook(0)
    void resetSync();

}
