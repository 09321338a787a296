package com.vivo.webviewsdk.network;

/**
 * Observes the network for the SDK's screens.
 */
public final class NetworkObserver {

    /**
     * Marks a screen that follows the network state.
     */
    public interface Listener {
    }
}
