package com.vivo.upgradelibrary.normal.provider;

/**
 * Stand-in for a module type of vivo's upgrade library (not available): the helper hands it to the bridge, which has no use for it.
 */
public class NormalProvider {
    private static final NormalProvider INSTANCE = new NormalProvider();

    public static NormalProvider getInstance() {
        return INSTANCE;
    }
}
