/*
 * Watches connectivity and tells one listener after each change, refreshing the network type
 * first. On API 23 and up it uses a ConnectivityManager callback, registered for the default
 * network on API 24 and up and otherwise for a default NetworkRequest. Older versions use the
 * CONNECTIVITY_CHANGE broadcast. register refreshes the type once right away and returns false if
 * this instance already registered or registration threw.
 */
package com.vivo.b.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.vivo.monitor.log.Logger;
import com.vivo.util.NetworkUtils;

/**
 * 网络连接变化的检测、通知
 */

public class NetStateObserver {

    Context context;

    private ConnectivityManager.NetworkCallback     networkCallback;
    private BroadcastReceiver receiver;

    public NetStateObserver(Context context) {
        this.context = context;
    }

    public boolean register(final NetChangeListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The field is assigned before registering, so after a failed registration it stays
            // set and later calls return false without retrying.
            if (networkCallback != null) {
                return false;
            }
            try {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        NetworkUtils.refreshNetworkType(context);
                        listener.onNetworkChanged();
                    }

                    @Override
                    public void onLost(Network network) {
                        NetworkUtils.refreshNetworkType(context);
                        listener.onNetworkChanged();
                    }
                };
                NetworkUtils.refreshNetworkType(context);
                ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    connectivity.registerDefaultNetworkCallback(networkCallback);
                } else {
                    connectivity.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
                }
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.info("NetStateObserver", "register NetworkCallback Exception:", e);
                }
                // Only the callback path marks the network unknown on failure; the broadcast path
                // just returns false.
                NetworkUtils.markUnknownNetwork();
                return false;
            }
        } else {
            if (receiver != null) {
                return false;
            }
            try {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Uses the context the broadcast delivers, which shadows the observer's
                        // field.
                        NetworkUtils.refreshNetworkType(context);
                        listener.onNetworkChanged();
                    }
                };
                NetworkUtils.refreshNetworkType(context);
                context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.info("NetStateObserver", "registerNetworkReceiver Exception:", e);
                }
                return false;
            }
        }
        return true;
    }
}
