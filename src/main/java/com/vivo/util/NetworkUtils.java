/*
 * Keeps the device's current network state in static atomic fields: a numeric type code and a
 * display name. refreshNetworkType and refreshNetworkName read the active NetworkInfo from
 * ConnectivityManager, classify or describe it, and store the result. The getters only return what
 * was last stored, so reads before any refresh see -1 and null. CommonUtil.buildTypedKey puts the
 * cached name at the front of its keys.
 */
package com.vivo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.vivo.monitor.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class NetworkUtils {
    /**
     * Type codes: -1 means no active network, -4 not connected and -5 not available. 1 covers
     * Wi-Fi or WiMAX, 2, 3 and 4 cover groups of mobile subtypes, and 5 is other or unknown. The
     * mobile NR subtype keeps the initial value 6.
     */
    private static AtomicInteger networkTypeCode = new AtomicInteger(-1);
    private static AtomicReference<String> networkDetail = new AtomicReference<String>(null);
    /**
     * Null until the first refreshNetworkName, then "" when there is no active or connected
     * network.
     */
    private static AtomicReference<String> networkName = new AtomicReference<String>(null);

    public static void markUnknownNetwork() {
        // Sets the same code that classifyNetworkType gives unrecognised networks.
        networkTypeCode.set(5);
    }

    public static void refreshNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            networkTypeCode.set(-1);
        } else {
            networkTypeCode.set(classifyNetworkType(info));
        }
    }

    public static void refreshNetworkName(Context context, boolean isSsidInclude) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            networkName.set("");
        } else {
            networkName.set(describeNetwork(info, context, isSsidInclude));
        }
    }

    /**
     * True for codes 0 and up; the negative codes -1, -4 and -5 all count as no type.
     */
    public static boolean hasNetworkType() {
        return networkTypeCode.get() > -1;
    }

    /**
     * Returns null when the service lookup throws or gives null, or when getActiveNetworkInfo
     * throws; errors are logged only when debug logging is on.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Throwable e) {
            if (Logger.isDebug) {
                Logger.info("NetworkUtils", "get net systemService exception", e);
            }
        }
        if (manager == null) {
            return null;
        }

        NetworkInfo info = null;
        try {
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            if (Logger.isDebug) {
                Logger.debug("NetworkUtils", "get getActiveNetworkInfo exception", e);
            }
        }

        return info;
    }

    public static int getNetworkType() {
        return networkTypeCode.get();
    }

    public static String getNetworkName() {
        return networkName.get();
    }

    /**
     * Connectivity is tested before availability, so a network that is neither returns -4.
     * networkInfo must not be null.
     */
    public static int classifyNetworkType(NetworkInfo networkInfo) {
        int type = 6;

        if (!networkInfo.isConnected()) {
            return -4;
        }

        if (!networkInfo.isAvailable()) {
            return -5;
        }

        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                || networkInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
            type = 1;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = networkInfo.getSubtype();

            switch (subtype) {
                // Breaks without assigning, so NR keeps the initial 6.
                case TelephonyManager.NETWORK_TYPE_NR:
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    type = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = 4;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    type = 3;
                    break;
                default:
                    // Subtypes not listed fall back to the subtype name, compared ignoring case:
                    // "WCDMA" gives 3, anything else gives 5.
                    String networkTypeName = networkInfo.getSubtypeName();
                    if (networkTypeName.equalsIgnoreCase("TD-SCDMA")
                            || networkTypeName.equalsIgnoreCase("WCDMA")
                            || networkTypeName.equalsIgnoreCase("CDMA2000")) {
                        type = 3;
                    } else {
                        type = 5;
                    }
            }
        } else {
            type = 5;
        }

        return type;
    }

    private static String describeNetwork(NetworkInfo info, Context context, boolean isSsidInclude) {
        // Any state but CONNECTED gives "", which refreshNetworkName stores as the name.
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            return "";
        }

        int type = info.getType();
        String name = "";
        if (type == ConnectivityManager.TYPE_WIFI) {
            name = "wifi";
            // With isSsidInclude the SSID replaces "wifi". If the manager or connection info is
            // null, or the lookup throws, "wifi" is kept.
            if (isSsidInclude) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager == null) {
                        return name;
                    }
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo == null) {
                        return name;
                    }
                    name = connectionInfo.getSSID();
                } catch (Exception e) {
                    if (Logger.isDebug) {
                        Logger.error("NetworkUtils", "getNetworkTypeName wifiManager has exception!" + e);
                    }
                }

            }
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // mobile network info
            if (isSsidInclude) {
                // Joins extra info and subtype name: "x" and "LTE" give "x_LTE", and a null extra
                // info appears as "null".
                name = info.getExtraInfo() + "_" + info.getSubtypeName();
            } else {
                name = "mobile";
            }
        } else {
            // WiMAX, which classifyNetworkType groups with Wi-Fi, is named "other" here.
            name = "other";
        }

        if (Logger.isDebug) {
            Logger.info("NetworkUtils", "network name: " + name);
        }

        return name;
    }
}
