/*
 * Queries the active network through ConnectivityManager and treats a missing or disconnected
 * network as offline.
 */
package com.vivo.webturbo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is then passed on as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but not connected counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (e.g. TYPE_WIFI), or -1 when offline.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // -1 covers both no active network and one that exists but is not connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
