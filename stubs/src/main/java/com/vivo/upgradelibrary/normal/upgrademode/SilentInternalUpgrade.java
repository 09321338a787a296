package com.vivo.upgradelibrary.normal.upgrademode;

/**
 * Stand-in for a module type of vivo's upgrade library (not available): the helper hands it to the bridge, which has no use for it.
 */
public class SilentInternalUpgrade {
}
