package com.vivo.webviewsdk.c;

import android.content.Context;

import com.vivo.webviewsdk.util.NavigationBarMonitor;

/**
 * The navigation bar state under the short names the detail page calls: a(context) is the
 * monitor, b() whether the bar shows, d() its height; b marks a screen that follows it. The work
 * is NavigationBarMonitor's.
 */
public final class g {
    private final NavigationBarMonitor monitor;

    public interface b {
    }

    private g(NavigationBarMonitor monitor) {
        this.monitor = monitor;
    }

    public static g a(Context context) {
        return new g(NavigationBarMonitor.getInstance(context));
    }

    public boolean b() {
        return monitor.isNavigationBarVisible();
    }

    public int d() {
        return monitor.getNavigationBarHeight();
    }
}
