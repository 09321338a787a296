package com.vivo.upgradelibrary.upmode.notifymode;

/**
 * Stand-in for a callback type of vivo's upgrade library (not available).
 */
public interface NotifyDealer {
}
