package com.vivo.util;

/**
 * Stand-in for the maker's device-identifier helper that the account SDK reads at start. Like
 * that helper on any other maker's phone, it has no identifier to give.
 */
public final class IdentifierHelper {
    private IdentifierHelper() {
    }

    public static String getIdentifier() {
        return null;
    }
}
