package com.vivo.device.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.vivo.analytics.base.log.Logger;

/**
 * Type codes used here: 1 is Wi-Fi and 5 is unknown. Values of -1 or below mean no usable network:
 * -1 means no active network or no internet capability, -3 no connectivity service, -4 not
 * connected, -5 not available.
 */
public final class NetworkUtils {
    /**
     * volatile makes the last value written by getNetworkState visible across threads. It stays
     * null until the first cache.
     */
    private volatile static NetworkTypeInfo currentNetwork;

    public static NetworkTypeInfo getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * Returns the NetworkTypeInfo of the current connection and caches it.
     *
     * @return Network type info.
     */
    public static NetworkTypeInfo getNetworkState(Context context) {
        NetworkTypeInfo typeInfo = null;

        // 1. get ConnectivityManager
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            Logger.info("NetUtils", "getConnectivityManager exception. ", e);
            // exception for getConnectivityManager, making connectivityManager null
        }

        // This -3 result is returned but not cached, so currentNetwork keeps its previous value.
        if (connectivityManager == null) {
            // 2. no connectivity service available
            typeInfo = new NetworkTypeInfo(-3, NetworkState.getNetworkName(-3));
        } else {
            // 3. get network type from network for api level >=26
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and above the capability check runs first. A null result, from no
                // active network or type 5, falls through to the NetworkInfo path below.
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    if (network != null) {
                        // exceptions are handled in the methods
                        typeInfo = getNetworkTypeFromNetwork(context, connectivityManager, network);
                    }
                } catch (Exception e) {
                    Logger.info("NetUtils", "getActiveNetwork exception. ", e);
                    // exception for getActiveNetwork, making typeInfo null
                }
            }

            if (typeInfo != null) {
                // 4.1. cache the typeInfo
                cacheNetworkState(typeInfo);
            } else {
                // 4.2. get network type from NetworkInfo and cache the typeInfo
                try {
                    NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                    if (networkinfo == null) {
                        // no active network info
                        typeInfo = new NetworkTypeInfo(-1, NetworkState.getNetworkName(-1));
                    } else {
                        // exceptions are handled in the method
                        typeInfo = getNetworkTypeFromInfo(networkinfo);
                    }
                    cacheNetworkState(typeInfo);
                } catch (Exception e) {
                    // On failure the last cached value is returned, which is null if nothing has
                    // been cached yet.
                    Logger.info("NetUtils", "getActiveNetworkInfo exception. ", e);
                    // exception for getActiveNetworkInfo, keep the previous typeInfo
                    typeInfo = getCurrentNetwork();
                }
            }
        }

        return typeInfo;
    }

    /**
     * get network state for API level >=26
     *
     * @param connectivityManager connectivityManager
     * @param network             network
     * @return NetworkTypeInfo, or null when the type is unknown
     */
    public static NetworkTypeInfo getNetworkTypeFromNetwork(Context context, ConnectivityManager connectivityManager, Network network) {
        StringBuilder logBuilder = new StringBuilder("getCurrNetworkType. ");
        NetworkTypeInfo typeInfo = null;
        int netType = 1;
        try {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            logBuilder.append(" getCaps:").append(networkCapabilities != null);
            // 1. check network has or not
            boolean hasNet = networkCapabilities != null && networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_INTERNET);
            logBuilder.append(", hasNet:").append(hasNet);
            // Null capabilities count as having no internet and give -1.
            if (!hasNet) {
                netType = -1;
            } else {
                // 2. check isWifi
                boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                logBuilder.append(", isWifi:").append(isWifi);
                if (isWifi) {
                    netType = 1;
                } else {
                    // 3. check isCellular
                    boolean isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    logBuilder.append(", isCellular:").append(isCellular);
                    if (isCellular) {
                        // 3.1 check permission of telephone and get the data network type
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        logBuilder.append(", getTM:").append(tm != null);
                        if (tm != null) {
                            // getDataNetworkType needs READ_PHONE_STATE. Without it the cellular
                            // type stays unknown (5).
                            int permission = ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
                            boolean hasReadPhoneStatPermis = permission == PackageManager.PERMISSION_GRANTED;
                            logBuilder.append(", hasReadPhoneStatPermis:").append(hasReadPhoneStatPermis);
                            if (hasReadPhoneStatPermis) {
                                int networkType = tm.getDataNetworkType();
                                logBuilder.append(", tmNetworkType:").append(networkType);
                                netType = NetworkState.toNetType(networkType, null);
                            } else {
                                netType = 5;
                            }
                        } else {
                            netType = 5;
                        }
                    } else {
                        netType = 5;
                    }
                }
            }
        } catch (Throwable e) {
            logBuilder.append(", Throwable:").append(e.getMessage());
            netType = 5;
        }
        logBuilder.append(", netType:").append(netType);

        // 5 means unknown. Returning null lets getNetworkState fall back to NetworkInfo rather
        // than cache an unknown type.
        if (netType != 5) {
            typeInfo = new NetworkTypeInfo(netType, NetworkState.getNetworkName(netType));
        }
        return typeInfo;
    }

    /**
     * get network state from info
     */
    @Deprecated
    public static NetworkTypeInfo getNetworkTypeFromInfo(NetworkInfo networkinfo) {
        String networkExtraInfo = null; // wifi or mobile
        int netType = 1;
        try {
            networkExtraInfo = networkinfo.getTypeName();
            if (!networkinfo.isConnected()) {
                netType = -4;
            } else if (!networkinfo.isAvailable()) {
                netType = -5;
            } else {
                int type = networkinfo.getType();
                // WiMAX is reported as type 1, the same as Wi-Fi.
                if (ConnectivityManager.TYPE_WIFI == type || ConnectivityManager.TYPE_WIMAX == type) {
                    netType = 1;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile networks the subtype name replaces the type name as the display
                    // name.
                    networkExtraInfo = networkinfo.getSubtypeName();
                    netType = NetworkState.toNetType(networkinfo.getSubtype(), networkExtraInfo);
                } else {
                    netType = 5;
                }
            }
        } catch (Throwable e) {
            Logger.info("NetUtils", "getNetTypeByInfo exception:", e);
            netType = 5;
        }

        String networkName;
        // The system-reported name wins. getNetworkName is used only when it is empty, for example
        // when getTypeName threw.
        if (TextUtils.isEmpty(networkExtraInfo)) {
            networkName = NetworkState.getNetworkName(netType);
        } else {
            networkName = networkExtraInfo;
        }

        return new NetworkTypeInfo(netType, networkName);
    }

    /**
     * Cache network state
     */
    private static void cacheNetworkState(NetworkTypeInfo typeInfo) {
        currentNetwork = typeInfo;
    }

    /**
     * Judges network is ok with netType.
     *
     * @param type The type of network.
     * @return {@code true}: ok<br>{@code false}: not ok.
     */
    public static boolean isNetworkOk(final int type) {
        // Wi-Fi is always ok. Every other type depends on the cache, and with nothing cached
        // isDisconnected is false, so this returns true.
        if (ConnectivityManager.TYPE_WIFI == type) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return !isDisconnected();
        } else {
            return !isDisconnected();
        }
    }

    /**
     * Judges the currentNetwork is Wifi.
     *
     * @return {@code true}: Wifi<br>{@code false}: not Wifi
     */
    public static boolean isWifi() {
        // Reads only the cache, so this is false until getNetworkState has cached a result.
        return currentNetwork != null && currentNetwork.type == 1;
    }

    /**
     * Judges the currentNetwork is Disconnected.
     *
     * @return {@code true}: Disconnected<br>{@code false}: not Disconnected
     */
    public static boolean isDisconnected() {
        // Any code of -1 or below counts as disconnected. A null cache counts as connected.
        return currentNetwork != null && currentNetwork.type <= -1;
    }

    public static class NetworkTypeInfo {
        public final int type;
        public final String name;

        public NetworkTypeInfo(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }
}
