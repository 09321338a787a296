package com.vivo.util;

import java.util.Locale;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * Whether the device is set to mainland China.
 */
public final class RegionUtils {
    public static boolean isMainland() {
        return "CN".equals(Locale.getDefault().getCountry());
    }
}
