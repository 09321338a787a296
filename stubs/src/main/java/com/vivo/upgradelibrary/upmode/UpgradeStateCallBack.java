package com.vivo.upgradelibrary.upmode;

/**
 * Stand-in for a callback type of vivo's upgrade library (not available).
 */
public interface UpgradeStateCallBack {
}
