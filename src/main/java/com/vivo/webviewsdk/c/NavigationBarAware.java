package com.vivo.webviewsdk.c;

/**
 * Marks a screen that lays itself out around the navigation bar; whether the bar shows and how
 * tall it is come from NavigationBarMonitor.
 */
public interface NavigationBarAware {
}
