package com.torviria.core.utils;

import android.view.View;

public class TorviRiaDebugUtils {

    /**
     * In the library's debug mode (property com.torviria.debug = 1), logs which widget version
     * built the view.
     */
    public static void showDebugBadge(View view, String version) {
        if (LogUtils.debugMode) {
            LogUtils.logInfo(view.getClass().getSimpleName() + " version " + version);
        }
    }
}
