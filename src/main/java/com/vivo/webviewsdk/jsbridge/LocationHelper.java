/*
 * Holds at most one location listener in a static field. Each createListener call replaces the
 * previous one with a listener that forwards only location fixes to the callback and ignores
 * status and provider events. getListener returns the latest one, or null after clearListener, so
 * a caller can hand it back to the location service.
 */
package com.vivo.webviewsdk.jsbridge;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the one location listener a page's location request registered, so it can be removed.
 */
final class LocationHelper {
    private static LocationListener listener;

    interface LocationCallback {
        void onLocationChanged(Location location);
    }

    static LocationListener createListener(final LocationCallback callback) {
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        return listener;
    }

    static LocationListener getListener() {
        return listener;
    }

    static void clearListener() {
        listener = null;
    }
}
