package com.vivo.webviewsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.webviewsdk.OperationWebViewSdk;

/**
 * The connection state, read from ConnectivityManager with the SDK's context.
 */
public final class NetworkUtils {
    private static final NetworkUtils INSTANCE = new NetworkUtils();

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    private NetworkInfo activeNetwork() {
        Context context = OperationWebViewSdk.getExistingInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * The ConnectivityManager type of the active network (TYPE_WIFI, TYPE_MOBILE...), -1 offline.
     */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * The network's abnormal state (weak Wi-Fi, speed limit...) as the ROM's diagnosis codes it;
     * plain Android gives no diagnosis, so 0: no particular abnormality.
     */
    public int getNetworkStatus() {
        return 0;
    }
}
