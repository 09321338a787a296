package com.vivo.v5.common.stat;

/**
 * Stand-in for the V5 browser core's usage statistics (the core is a renderer and isn't part of
 * this build): events are dropped.
 */
public final class StatReporter {

    public static void report(int event) {
    }
}
