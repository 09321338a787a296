package com.vivo.upgradelibrary.common.interfaces;

/**
 * Stand-in for a callback type of vivo's upgrade library (not available).
 */
public interface OnActivityMultiWindowChangedCallback {
}
