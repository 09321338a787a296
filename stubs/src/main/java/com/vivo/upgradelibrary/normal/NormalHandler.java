package com.vivo.upgradelibrary.normal;

/**
 * Stand-in for a module type of vivo's upgrade library (not available): the helper hands it to the bridge, which has no use for it.
 */
public class NormalHandler {
}
