package com.vivo.identifier;

import android.content.Context;

/**
 * Stand-in for the maker's device-identifier service, which only the maker's phones carry.
 * Like that service on any other device, it has no VAID to give and returns null.
 */
public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getVAID(Context context) {
        return null;
    }
}
