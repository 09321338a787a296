/*
 * Watches the secure navigation_mode setting only while listeners exist: the first addListener
 * registers a content observer, and removing the last listener unregisters it. Changes arrive on
 * the main thread and go to a copy of the list, so a listener may remove itself during the
 * callback. Visibility combines the framework's config_showNavigationBar flag with the mode. The
 * height is the framework's navigation_bar_height in pixels, or 0 when that resource is absent.
 */
package com.vivo.webviewsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the navigation bar shows and how tall it is; listeners hear when the user switches the
 * navigation mode (buttons or gestures).
 */
public final class NavigationBarMonitor {
    private static final String NAVIGATION_MODE = "navigation_mode";
    private static final int NAV_BAR_MODE_GESTURAL = 2;
    private static NavigationBarMonitor instance;

    private final Context context;
    private final List<NavigationBarListener> listeners = new ArrayList<>();
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            for (NavigationBarListener listener : new ArrayList<>(listeners)) {
                listener.onNavigationBarChanged();
            }
        }
    };

    public interface NavigationBarListener {
        void onNavigationBarChanged();
    }

    private NavigationBarMonitor(Context context) {
        // Holding the application context keeps the long-lived singleton from holding an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NavigationBarMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NavigationBarMonitor(context);
        }
        return instance;
    }

    public void addListener(NavigationBarListener listener) {
        // Checked before the add, so only the first listener registers the observer; adding a
        // listener that is already present is ignored.
        if (listeners.isEmpty()) {
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(NAVIGATION_MODE), false, observer);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NavigationBarListener listener) {
        // remove is false for an unknown listener, so the observer is unregistered only when the
        // last present listener is removed.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * The device has a navigation bar and it is not in gesture mode.
     */
    public boolean isNavigationBarVisible() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasBar = id != 0 && res.getBoolean(id);
        // A missing setting reads as 0, so on a device whose config shows the bar, only the
        // gestural mode hides it.
        int mode = Settings.Secure.getInt(context.getContentResolver(), NAVIGATION_MODE, 0);
        return hasBar && mode != NAV_BAR_MODE_GESTURAL;
    }

    public int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
