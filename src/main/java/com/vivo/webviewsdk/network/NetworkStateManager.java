/*
 * Lazily creates one shared manager under a class lock and keeps a single network listener in it;
 * each setNetworkListener call replaces the previous listener, and null clears it.
 */
package com.vivo.webviewsdk.network;

import android.content.Context;

/**
 * Holds the screen that currently follows the network state.
 */
public final class NetworkStateManager {
    private static NetworkStateManager instance;
    private NetworkListener listener;

    public interface NetworkListener {
    }

    public static synchronized NetworkStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    public void setNetworkListener(NetworkListener listener) {
        this.listener = listener;
    }
}
