/*
 * Shows a toast from a string resource id and a Toast duration in one call.
 */
package com.vivo.webviewsdk.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void show(Context context, int textRes, int duration) {
        Toast.makeText(context, textRes, duration).show();
    }
}
