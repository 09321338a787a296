package com.vivo.v5.webkit;

/**
 * Geolocation permission of web origins.
 */
public class GeolocationPermissions {

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }
}
