/*
 * A fixed feature switch: isEnabled returns true on every call.
 */
package com.vivo.util;

public class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
