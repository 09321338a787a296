/*
 * Both getters return compile-time constants, so they never change while the process runs.
 */
package com.vivo.v5;

/**
 * Version of this V5 SDK.
 */
public final class BuildInfo {
    private static final long SDK_VER_CODE = 10005;
    private static final String SDK_VER_NUMBER = "1.0.5";

    public static long getSdkVerCode() {
        return SDK_VER_CODE;
    }

    public static String getSdkVerNumber() {
        return SDK_VER_NUMBER;
    }
}
