/*
 * Forwards each V5 geolocation permission call, with the same arguments, to the shared
 * android.webkit.GeolocationPermissions instance, behind one shared object of its own.
 */
package com.vivo.v5.system;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IGeolocationPermissions;

import java.util.Set;

/**
 * The system WebView's geolocation permissions.
 */
public final class GeolocationPermissionsSystem implements IGeolocationPermissions {
    private static final GeolocationPermissionsSystem INSTANCE = new GeolocationPermissionsSystem();

    public static GeolocationPermissionsSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public void getOrigins(ValueCallback<Set<String>> callback) {
        // The origins arrive later through the callback, not as a return value; getAllowed works
        // the same way.
        GeolocationPermissions.getInstance().getOrigins(callback);
    }

    @Override
    public void getAllowed(String origin, ValueCallback<Boolean> callback) {
        GeolocationPermissions.getInstance().getAllowed(origin, callback);
    }

    @Override
    public void clear(String origin) {
        // Removes the setting for one origin, while clearAll removes the settings for every
        // origin.
        GeolocationPermissions.getInstance().clear(origin);
    }

    @Override
    public void clearAll() {
        GeolocationPermissions.getInstance().clearAll();
    }

    @Override
    public void allow(String origin) {
        GeolocationPermissions.getInstance().allow(origin);
    }
}
