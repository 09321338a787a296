/*
 * Builds ResponsiveState snapshots from a Context. It measures the default display's usable and
 * real sizes, works out what share of the real screen is usable, classifies the window mode and
 * the device, and records these with the window width, which also picks a GridSystem. Device type
 * is read by reflection from system classes the first time it is needed and then kept in static
 * fields. Window-mode checks use multi-window state and freeform detection, and reflective lookups
 * that fail fall back to defaults.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.lang.reflect.Method;

public class ResponsiveCalculator {
    /**
     * getDeviceType runs initDeviceType only while this is false.
     */
    public static boolean initialized;
    /**
     * Starts as phone. After initDeviceType it holds the first non-empty result of the two
     * lookups, or phone.
     */
    public static String deviceType = "phone";

    /**
     * The system property is tried first, then the FtDeviceInfo class. Both lookups return an
     * empty string on failure, so TextUtils.isEmpty treats a failure and an empty value the same
     * way.
     */
    public static void initDeviceType() {
        deviceType = getVivoDeviceType();
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = getFtDeviceType();
        }
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "phone";
        }
        initialized = true;
    }

    public static String getDeviceType() {
        if (!initialized) {
            initDeviceType();
        }
        return deviceType;
    }

    /**
     * A null context gives null. If an Activity is found by unwrapping, the window-mode-aware
     * state is built; any other context gets the display-only state.
     */
    public static ResponsiveState getStateFromContext(Context context) {
        if (context == null) {
            return null;
        } else {
            Activity activity = findActivity(context);
            if (activity != null) {
                return getStateFromActivity(activity);
            } else {
                return getStateFromDisplay(context);
            }
        }
    }

    public static Activity findActivity(Context context) {
        // Follows getBaseContext through the wrappers. It returns the first Activity it finds, or
        // null once it reaches a context that is not a ContextWrapper.
        while(context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Display-only state: window category is fixed at 0, and orientationType comes from rotation
     * rather than from a window mode.
     */
    public static ResponsiveState getStateFromDisplay(Context context) {
        Display display = getDefaultDisplay(context);
        Point point = new Point();
        // getSize gives the usable area, excluding system decorations, while getRealSize below
        // gives the whole screen.
        display.getSize(point);
        Point screenPoint = new Point();
        display.getRealSize(screenPoint);
        int rotation = display.getRotation();

        // percentage of the real screen size taken by the usable display size
        int availableSize;
        // Example at rotation 0 with a usable height of 2290 and a real height of 2400: 2290 * 100
        // / 2400 = 95.4, and adding 0.5 before truncation gives 95. At 90 or 270 the width axis is
        // used instead.
        switch(rotation) {
            case Surface.ROTATION_0:
                availableSize = (int)((double)point.y * 1.0 * 100.0 / ((double)screenPoint.y * 1.0) + 0.5);
                break;
            case Surface.ROTATION_90:
                availableSize = (int)((double)point.x * 1.0 * 100.0 / ((double)screenPoint.x * 1.0) + 0.5);
                break;
            case Surface.ROTATION_180:
                availableSize = (int)((double)point.y * 1.0 * 100.0 / ((double)screenPoint.y * 1.0) + 0.5);
                break;
            case Surface.ROTATION_270:
                availableSize = (int)((double)point.x * 1.0 * 100.0 / ((double)screenPoint.x * 1.0) + 0.5);
                break;
            default:
                availableSize = 0;
        }

        // 1 for rotation 0 or 180, 2 otherwise.
        int orientationType = toOrientationType(rotation);
        // setWindowWidth also builds the GridSystem, so the state carries a grid for point.x.
        return (new ResponsiveState()).setDisplay(display).setSizePercent(availableSize).setRotation(rotation).setOrientationType(orientationType).setWindowWidth(point.x).setWindowHeight(point.y).setWindowCategory(0).setDeviceCategory(getContextCategory(context));
    }

    public static ResponsiveState getStateFromActivity(Activity activity) {
        // A null activity gives null, which ResponsiveController stores as its current state.
        return activity == null ? null : buildActivityState(activity);
    }

    public static ResponsiveState buildActivityState(Activity activity) {
        Display display = getDefaultDisplay(activity);
        Point point = new Point();
        display.getSize(point);
        Point screenPoint = new Point();
        display.getRealSize(screenPoint);
        int rotation = display.getRotation();

        // percentage of the real screen size taken by the usable display size
        int availableSize;
        switch(display.getRotation()) {
            case Surface.ROTATION_0:
                availableSize = (int)((double)point.y * 1.0 * 100.0 / ((double)screenPoint.y * 1.0) + 0.5);
                break;
            case Surface.ROTATION_90:
                availableSize = (int)((double)point.x * 1.0 * 100.0 / ((double)screenPoint.x * 1.0) + 0.5);
                break;
            case Surface.ROTATION_180:
                availableSize = (int)((double)point.y * 1.0 * 100.0 / ((double)screenPoint.y * 1.0) + 0.5);
                break;
            case Surface.ROTATION_270:
                availableSize = (int)((double)point.x * 1.0 * 100.0 / ((double)screenPoint.x * 1.0) + 0.5);
                break;
            default:
                availableSize = 0;
        }

        // The window mode decides both orientationType, through toScreenLayout, and whether the
        // device category uses the multi-window rule.
        int windowCategory = getWindowMode(display, activity);
        int orientationType = toScreenLayout(windowCategory);
        return (new ResponsiveState()).setDisplay(display).setSizePercent(availableSize).setRotation(rotation).setOrientationType(orientationType).setWindowWidth(point.x).setWindowHeight(point.y).setWindowCategory(windowCategory).setDeviceCategory(getActivityCategory(activity, isMultiWindowCategory(windowCategory)));
    }

    /**
     * Maps device type to a category: tablet gives 2, flip gives 16, and an unknown type gives 1.
     * Foldable gives 4 or 8, chosen by the display's aspect ratio in multi-window or by the
     * configuration's long-screen flag otherwise, and falls back to 1.
     */
    public static int getActivityCategory(Activity activity, boolean isMultiWindowCategory) {
        String type = getDeviceType();
        int typeIndex = -1;
        // The hashCode switch only narrows the choice, and equals confirms the string. Any other
        // type leaves typeIndex at -1 and ends in the default of 1.
        switch(type.hashCode()) {
            case -881377690:
                if (type.equals("tablet")) {
                    typeIndex = 1;
                }
                break;
            case 3145837:
                if (type.equals("flip")) {
                    typeIndex = 2;
                }
                break;
            case 293976283:
                if (type.equals("foldable")) {
                    typeIndex = 0;
                }
                break;
        }

        switch(typeIndex) {
            case 0:
                if (activity != null) {
                    Configuration configuration = activity.getResources().getConfiguration();
                    if (configuration != null) {
                        // In multi-window the shape comes from the maximum window bounds rather
                        // than from the configuration's long flag.
                        if (isMultiWindowCategory) {
                            return isFoldableDisplay(activity) ? 4 : 8;
                        }
                        // SCREENLAYOUT_LONG_UNDEFINED falls to the default and gives 1.
                        switch(configuration.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
                            case Configuration.SCREENLAYOUT_LONG_NO:
                                return 8;
                            case Configuration.SCREENLAYOUT_LONG_YES:
                                return 4;
                            default:
                                return 1;
                        }
                    }
                }

                return 1;
            case 1:
                return 2;
            case 2:
                return 16;
            default:
                return 1;
        }
    }

    /**
     * Same mapping without an Activity: foldable uses only isFoldableDisplay, and a null context
     * falls through to 1.
     */
    public static int getContextCategory(Context context) {
        String type = getDeviceType();
        int typeIndex = -1;
        switch(type.hashCode()) {
            case -881377690:
                if (type.equals("tablet")) {
                    typeIndex = 1;
                }
                break;
            case 3145837:
                if (type.equals("flip")) {
                    typeIndex = 2;
                }
                break;
            case 293976283:
                if (type.equals("foldable")) {
                    typeIndex = 0;
                }
                break;
        }

        switch(typeIndex) {
            case 0:
                if (context != null) {
                    return isFoldableDisplay(context) ? 4 : 8;
                }
                break;
            case 1:
                return 2;
            case 2:
                return 16;
        }

        return 1;
    }

    /**
     * Both state builders measure this default display, whatever window the context belongs to.
     */
    public static Display getDefaultDisplay(Context context) {
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay();
    }

    /**
     * On API 30 and up, compares the long side of the maximum window bounds with the short side.
     * 2400 by 1080 gives 2.22, above 1.67, so true; 2200 by 1840 gives about 1.20, so false. Below
     * API 30, or on any error, it returns false.
     */
    public static boolean isFoldableDisplay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                WindowMetrics windowMetrics = manager.getMaximumWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                float screenHeight = (float)bounds.height();
                float screenWidth = (float)bounds.width();
                float aspectRatio = screenHeight > screenWidth ? screenHeight / screenWidth : screenWidth / screenHeight;
                return aspectRatio > 1.67F;
            } catch (Throwable throwable) {
                ResponsiveLogger.logError("ResponsiveCalculate", "isFolderByDisplay error : " + throwable.getMessage());
                return false;
            }
        }

        return false;
    }

    /**
     * Returns 1 when there is no activity or no display. Above API 34 a freeform window gives 256
     * even outside multi-window. From API 24 in multi-window, freeform gives 256, and otherwise
     * the window size compared with the real screen size picks the code. Outside multi-window,
     * portrait gives 1 and anything else gives 16.
     */
    public static int getWindowMode(Display d, Activity activity) {
        if (activity != null && d != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isFreeformWindow(activity)) {
                return 256;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                    if (isFreeformWindow(activity)) {
                        return 256;
                    } else {
                        Rect mAbsRect = new Rect();
                        Point size = new Point();
                        d.getRealSize(size);
                        int mAbsWidth = size.x;
                        int mAbsHeight = size.y;
                        mAbsRect.set(0, 0, mAbsWidth, mAbsHeight);
                        Point sp = new Point();
                        d.getSize(sp);
                        Rect mDisplay = new Rect();
                        mDisplay.set(0, 0, sp.x, sp.y);
                        int mAbsHeight2 = mAbsRect.height();
                        int mAbsWidth2 = mAbsRect.width();
                        // The window size comes from the activity's display metrics; the screen
                        // size comes from the display's real size.
                        int windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
                        int windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
                        ResponsiveLogger.logInfo("ResponsiveCalculate", "calculateResponsiveState mAbsHeight:" + mAbsHeight2 + " ,mAbsWidth:" + mAbsWidth2 + " ,windowHeight: " + windowHeight + " ,windowWidth: " + windowWidth + " ,displayHeight: " + mDisplay.height() + " ,displayWidth: " + mDisplay.width() + " , responsive_5.0.0.2");
                        // A window smaller than the screen on both axes, with the smart
                        // multi-window setting on, counts as 256.
                        if (windowWidth < mAbsWidth2 && windowHeight < mAbsHeight2 && isSmartMultiWindowEnabled(activity)) {
                            return 256;
                        } else if (windowWidth == mAbsWidth2 || (double)windowWidth >= (double)mAbsWidth2 * 0.95) {
                            double percent = (float)windowHeight / mAbsHeight2 * 100.0F;
                            if (20.0 < percent && percent <= 40.0) {
                                return 8;
                            } else if (40.0 < percent && percent <= 55.0) {
                                return 4;
                            } else if (55.0 < percent && percent < 80.0) {
                                return 2;
                            } else {
                                // At 20% or less, or 80% and above, multi-window mode is queried
                                // again: 4 if still in it, 1 otherwise.
                                return activity.isInMultiWindowMode() ? 4 : 1;
                            }
                        } else {
                            // Otherwise the width share picks the code. Example: 1200 of 2400 is
                            // 50%, which gives 64.
                            double percent = (float)windowWidth / mAbsWidth2 * 100.0F;
                            if (20.0 < percent && percent <= 40.0) {
                                return 128;
                            } else if (40.0 < percent && percent <= 55.0) {
                                return 64;
                            } else if (55.0 < percent && percent < 80.0) {
                                return 32;
                            } else {
                                return activity.isInMultiWindowMode() ? 64 : 1;
                            }
                        }
                    }
                } else {
                    // Outside multi-window, only the configuration's orientation matters.
                    return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 16;
                }
            }
        } else {
            return 1;
        }
    }

    /**
     * Reads a system setting and counts only the value 1 as enabled; a missing setting defaults to
     * 0, and an exception leaves false.
     */
    public static boolean isSmartMultiWindowEnabled(Context context) {
        boolean enabled = false;

        try {
            if (Settings.System.getInt(context.getContentResolver(), "smartmultiwindow_freeform", 0) == 1) {
                enabled = true;
            }
        } catch (Exception ignored) {
        }

        return enabled;
    }

    /**
     * Chooses a strategy by API level. From API 30 it looks for a method on the window's
     * superclass that returns a callback, then asks that callback for its freeform state. On API
     * 28 and 29 it calls a method on Activity. Older versions compare the window stack id with 2.
     * Lookups that find nothing leave the result false.
     */
    public static boolean isFreeformWindow(Activity activity) {
        boolean freeform = false;
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window pw = activity.getWindow();
            Method getWindowControllerCallback = null;

            try {
                // Only the immediate superclass's declared methods are searched, by name, and the
                // last match wins.
                Class cls = pw.getClass();
                if (cls != null && cls.getSuperclass() != null) {
                    for (Method mm : cls.getSuperclass().getDeclaredMethods()) {
                        if (mm != null && "getWindowControllerCallback".equals(mm.getName())) {
                            getWindowControllerCallback = mm;
                        }
                    }
                }

                if (getWindowControllerCallback != null) {
                    Object callback = getWindowControllerCallback.invoke(pw);
                    if (callback != null) {
                        // the same variable now takes the callback's isInVivoFreeformMode method
                        for (Method mm : callback.getClass().getDeclaredMethods()) {
                            if (mm != null && "isInVivoFreeformMode".equals(mm.getName())) {
                                getWindowControllerCallback = mm;
                            }
                        }

                        // Invoked with no arguments; the result is unboxed as a Boolean.
                        freeform = (Boolean) getWindowControllerCallback.invoke(callback);
                    }
                } else {
                    // No matching method on the window's superclass: this is logged and the result
                    // stays false.
                    ResponsiveLogger.logError("ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
                }
            } catch (Exception e) {
                ResponsiveLogger.logException("ResponsiveCalculate", "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Object result = invokeMethod(activity, "android.app.Activity", "isInVivoFreeformMode");
            if (result != null) {
                freeform = (Boolean) result;
            }
        } else {
            Object windowStackId = invokeMethod(activity, "android.app.Activity", "getWindowStackId");
            // A stack id of 2 is the only value treated as freeform.
            if (windowStackId != null && ((Integer) windowStackId).intValue() == 2) {
                freeform = true;
            }
        }
        return freeform;
    }

    /**
     * getMethod finds only public methods, including inherited ones, taking no arguments. Any
     * exception leaves the result null, which callers treat as absent.
     */
    public static Object invokeMethod(Object thisInstance, String className, String methodName) {
        Object result = null;

        try {
            Class cls = Class.forName(className);
            Method method = cls.getMethod(methodName);
            if (method != null) {
                method.setAccessible(true);
                result = method.invoke(thisInstance);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * Creates an instance with the class's no-argument constructor and calls getDeviceType on it;
     * any Throwable gives an empty string.
     */
    public static String getFtDeviceType() {
        String type = "";

        try {
            Class clazz = Class.forName("android.util.FtDeviceInfo");
            Method method = clazz.getDeclaredMethod("getDeviceType");
            type = (String)method.invoke(clazz.newInstance());
        } catch (Throwable ignored) {
        }

        return type;
    }

    /**
     * Calls the static SystemProperties.get by reflection, so the receiver passed to invoke is
     * ignored. Any Throwable gives an empty string, which initDeviceType treats as not found.
     */
    public static String getVivoDeviceType() {
        String type = "";

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            type = (String)method.invoke(clazz, "ro.vivo.device.type");
        } catch (Throwable ignored) {
        }

        return type;
    }

    /**
     * Every code getWindowMode can return, except 1 and 16, counts as multi-window.
     */
    public static boolean isMultiWindowCategory(int category) {
        return category == 2 || category == 4 || category == 8 || category == 32 || category == 64 || category == 128 || category == 256;
    }

    public static int toScreenLayout(int category) {
        // 1, 2, 4, 8 and 15 map to 1; anything else maps to 2. Example: 16 or 64 gives 2.
        return category != 1 && category != 2 && category != 4 && category != 8 && category != 15 ? 2 : 1;
    }

    public static int toOrientationType(int rotation) {
        return rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 ? 2 : 1;
    }
}
