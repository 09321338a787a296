package com.vivo.vcodeimpl.util;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * IMEI and MEID would go with uploads, which are not here: they are dropped.
 */
public final class DeviceInfoStore {
    public static void setImei(String imei) { }

    public static void setMeid(String meid) { }
}
