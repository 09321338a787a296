/*
 * Tracks whether the on-screen navigation bar is in use and how tall it is, and tells listeners
 * when the gesture setting changes. A single instance is created lazily with double-checked
 * locking. At construction it asks the window manager service by reflection whether a navigation
 * bar exists. If so, it watches the navigation_gesture_on secure setting on a worker looper,
 * rereads the state on each change and then notifies listeners on the main thread. The height
 * comes from the platform navigation_bar_height dimension and is read once, at init.
 */
package com.vivo.newsreader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.vivo.newsreader.common.thread.WorkerThreadHolder;
import com.vivo.newsreader.log.NewsLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用来获取是否有导航栏、导航栏是否开启以及导航栏高度
 */
public class NavBarManager {
    /**
     * Volatile, so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    private static volatile NavBarManager instance;
    private Context context;
    private List<NavBarListener> listeners = new ArrayList();
    private final int defaultFlag;
    private static boolean navBarOn;
    /**
     * Static but written through the instance. It stays -1 only if the context is null when
     * updateNavBarHeight runs.
     */
    private static int navBarHeight = -1;
    private final String gestureSettingKey;
    private final Uri gestureSettingUri;
    private Handler mainHandler;
    private final ContentObserver navObserver;

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static NavBarManager getInstance(Context mContext) {
        if (NavBarManager.instance == null) {
            synchronized (NavBarManager.class) {
                if (NavBarManager.instance == null) {
                    NavBarManager.instance = new NavBarManager(mContext);
                }
            }
        }
        return NavBarManager.instance;
    }

    private NavBarManager(Context mContext) {
        this.defaultFlag = 0;
        this.gestureSettingKey = "navigation_gesture_on";
        this.gestureSettingUri = Settings.Secure.getUriFor(gestureSettingKey);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The observer's handler runs on the worker looper, so the settings read in onChange
        // happens off the main thread. The listener callbacks are then posted to the main looper.
        this.navObserver = new ContentObserver(new NavBarHandler(WorkerThreadHolder.getLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                NewsLog.debug("NewsReader.NavBarManager", "onChange, selfChange = " + selfChange);
                updateNavBarState();
                mainHandler.post(() -> {
                    notifyListeners();
                });
            }

            private void notifyListeners() {
                if (listeners.size() > 0) {
                    // Listeners are called in the order they were added, and null entries are
                    // skipped.
                    Iterator<NavBarListener> it = listeners.iterator();
                    while (it.hasNext()) {
                        NavBarListener listener = (NavBarListener) it.next();
                        if (listener != null) {
                            listener.onBottomNavigationSwitchChange();
                        }
                    }
                }
            }
        };

        // An Activity is swapped for its application context, so the long-lived singleton keeps no
        // reference to the activity. Other contexts are stored as given.
        this.context = mContext instanceof Activity ? mContext.getApplicationContext() : mContext;
        this.initNavBar();
    }

    public void addListener(NavBarListener listener) {
        // Adding the same listener twice has no effect. A listener stays registered until
        // removeListener is called with it.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(NavBarListener listener) {
        this.listeners.remove(listener);
    }

    public static interface NavBarListener {
        void onBottomNavigationSwitchChange();
    }

    public void initNavBar() {
        //1.判断是否支持虚拟按键
        boolean notSupportNavBar = false;
        try {
            Class<?> mWindowManagerNative = Class.forName("android.view.WindowManagerGlobal");
            Object mWindowManager = mWindowManagerNative.getDeclaredMethod("getWindowManagerService",
                    new Class[0]).invoke(null, new Object[0]);
            Class<?> iWindowManager = Class.forName("android.view.IWindowManager");
            NewsLog.debug("NewsReader.NavBarManager", "sdkInt: " + Build.VERSION.SDK_INT);
            // Above API 28, hasNavigationBar takes a display ID and is called with 0. At API 28
            // and below, the no-argument form is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                int displayId = wm.getDefaultDisplay().getDisplayId();
                NewsLog.debug("NewsReader.NavBarManager", "displayId: " + displayId);
                Method hasNavigationBar = iWindowManager.getDeclaredMethod("hasNavigationBar",
                        new Class[]{Integer.TYPE});
                notSupportNavBar = (Boolean) hasNavigationBar.invoke(mWindowManager, 0);
            } else {
                Method hasNavigationBar = iWindowManager.getDeclaredMethod("hasNavigationBar",
                        new Class[0]);
                notSupportNavBar = (Boolean) hasNavigationBar.invoke(mWindowManager,
                        new Object[0]);
            }
        } catch (Exception e) {
            // A reflection failure counts as no navigation bar, so no observer is registered and
            // navBarOn becomes false.
            NewsLog.error("NewsReader.NavBarManager", "get windowManagerService failed", e);
            notSupportNavBar = false;
        }

        //2.更新虚拟按键状态
        if (notSupportNavBar) {
            if (this.context != null && this.navObserver != null) {
                this.context.getContentResolver().registerContentObserver(this.gestureSettingUri,
                        true, this.navObserver);
            }

            this.updateNavBarState();
        } else {
            NewsLog.debug("NewsReader.NavBarManager", "mSupportNavBar is false ! ");
            this.navBarOn = false;
        }

        //3.获取虚拟按键高度
        this.updateNavBarHeight();
        NewsLog.debug("NewsReader.NavBarManager", "init, mNavBarOn = " + this.navBarOn + "; mNavBarHeight = " + this.navBarHeight);
    }

    public boolean isNavBarOn() {
        return this.navBarOn;
    }

    /**
     * Returns 0 in both branches, so the result carries no information.
     */
    public int setLowProfile(View view, boolean enabled) {
        if (enabled) {
            // Sets the low profile bit and leaves the other flags alone.
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            // Clears only the low profile bit.
            view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }

        return 0;
    }

    public void updateNavBarState() {
        if (this.context == null) {
            return;
        }

        // The bar counts as on when the setting is 0 or absent, since 0 is also the default. Any
        // other value, such as 1, makes navBarOn false.
        this.navBarOn = Settings.Secure.getInt(this.context.getContentResolver(), "navigation_gesture_on",
                0) == 0;
        NewsLog.debug("NewsReader.NavBarManager", "updateVirKeyOnOff, mNavBarOn = " + this.navBarOn);
    }

    public int getNavBarHeight() {
        return this.navBarHeight;
    }

    private void updateNavBarHeight() {
        if (this.context == null) {
            return;
        }

        boolean permanentMenuKey = ViewConfiguration.get(this.context).hasPermanentMenuKey();
        Resources resources = this.context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        // A device with a permanent menu key, or a platform without the dimension (identifier 0),
        // gets height 0. Otherwise the dimension is returned in pixels for the current density.
        if (resourceId > 0 && !permanentMenuKey) {
            this.navBarHeight = this.context.getResources().getDimensionPixelSize(resourceId);
        } else {
            this.navBarHeight = 0;
        }
    }

    /**
     * A plain Handler bound to the given looper. It only sets the thread on which the observer's
     * onChange runs.
     */
    static class NavBarHandler extends Handler {
        public NavBarHandler(Looper looper) {
            super(looper);
        }
    }
}
