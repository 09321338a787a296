/*
 * Reports the default display's size in pixels as "width*height", for example "1080*2400". It
 * returns "0*0" when the context, window manager or display is missing or when any Throwable is
 * raised. A failure is logged with its stack trace only when Logger.isDebug is set, otherwise with
 * its message alone.
 */
package com.vivo.device.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.vivo.analytics.task.log.Logger;

public final class ScreenUtils {
    public static String getScreenSize(Context context) {
        if (context != null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        DisplayMetrics dm = new DisplayMetrics();
                        display.getMetrics(dm);
                        return dm.widthPixels + "*" + dm.heightPixels;
                    }
                }
            } catch (Throwable e) {
                if (Logger.isDebug) {
                    Logger.error("ScreenUtils", "screen width and height failed", e);
                } else {
                    Logger.error("ScreenUtils", "screen width and height failed: " + e.getMessage());
                }
            }
        }
        return "0*0";
    }
}
