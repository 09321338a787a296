package com.vivo.vcodecommon;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Device facts that the app may set for the tracker's uploads, which are not here: they are dropped.
 */
public final class SystemUtil {
    public static void setSn(String serialNumber) { }

    public static void setOverSea() { }

    public static void setVivoIdentifier() { }
}
