/*
 * Static helpers that pack a pt type and index into one int and split it again; both flag methods
 * always return false.
 */
package com.vivo.event.cache;

public final class PtPacker {
    public static boolean isPtDebugOn() {
        return false;
    }

    public static boolean isPtTraceOn() {
        return false;
    }

    public static int getPtType(int packedValue) {
        return (packedValue >> 16) & 0xFFFF;
    }

    public static int getPtIndex(int packedValue) {
        return packedValue & 0xFFFF;
    }

    // type in the high 16 bits, index in the low 16 bits
    public static int packPt(int ptType, int ptIndex) {
        return ((ptType & 0xFFFF) << 16) | (ptIndex & 0xFFFF);
    }
}
