/*
 * Reports night mode by masking the configuration's uiMode with UI_MODE_NIGHT_MASK and comparing
 * the result with UI_MODE_NIGHT_YES.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class NightModeUtils {
    private static int cachedNightMode = -1;

    public static boolean isNightMode(Context context) {
        Resources res = context.getResources();
        return (res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
