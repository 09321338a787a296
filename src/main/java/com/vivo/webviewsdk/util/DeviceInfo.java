package com.vivo.webviewsdk.util;

import android.os.Build;

/**
 * What the device tells a page about itself.
 */
public final class DeviceInfo {

    /**
     * The storage chip id is readable only with system rights; an app gets an empty id.
     */
    public static String getEmmcId() {
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }
}
