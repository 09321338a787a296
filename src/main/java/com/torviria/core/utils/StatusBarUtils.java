/*
 * Reads the platform status_bar_height dimension by name and returns it in pixels, or 0 when the
 * lookup fails.
 */
package com.torviria.core.utils;

import android.content.Context;

public class StatusBarUtils {
    private static int statusBarHeight = 0;

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context){
        return ResourceUtils.getDimensionPixelSize2(context, GlobalThemeUtils.getResourceId(context, "status_bar_height", "dimen", "android"));
    }

}
