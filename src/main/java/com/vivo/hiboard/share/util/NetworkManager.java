/*
 * Supplies a lazily created singleton that answers whether an active, available network exists. It
 * uses a ConnectivityManager from ShareManager's context and keeps retrying that lookup until a
 * context exists.
 */
package com.vivo.hiboard.share.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.hiboard.share.ShareManager;

public class NetworkManager {

    private static NetworkManager instance;
    private static ConnectivityManager connectivityManager;

    private NetworkManager() {
        if (getAppContext() != null) {
            connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    private Context getAppContext() {
        return ShareManager.getInstance().getContext();
    }

    /**
     * Creates the instance once under the class lock; the constructor does not fail when no
     * context is available yet.
     */
    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the cached static service or fetches it; with no context the result is null and the
     * next call tries again.
     */
    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager != null) {
            return connectivityManager;
        }

        if (getAppContext() != null) {
            connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    /**
     * Gives false when there is no manager, no active network, or the active network is not
     * available.
     */
    public boolean isNetworkAvailable() {
        if (getConnectivityManager() == null) {
            LogUtil.d("NetworkManager", "connectivity manager null");
            return false;
        }

        NetworkInfo activeInfo = getConnectivityManager().getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isAvailable()) {
            return true;
        } else {
            LogUtil.d("NetworkManager", "network info null");
            return false;
        }
    }

}
