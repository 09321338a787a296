package com.vivo.vcode.impl.transfer;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Handing events to the system's tracker service is not possible here: init does nothing.
 */
public final class NativeTransfer {
    public static void init(String moduleId, boolean isTransfer) { }
}
