/*
 * Callback that NetStateObserver calls after it refreshes the network type.
 */
package com.vivo.b.network;

/**
 * 网络变化监听
 *
 */

public interface NetChangeListener {

    void onNetworkChanged();
}
