package com.vivo.hiboard.share.util;

import android.content.Context;
import android.view.Window;

/**
 * Window animations of the share dialogs.
 */
public final class WindowUtil {
    private WindowUtil() {
    }

    /** On a themed ROM (SystemPropertyUtil.shouldApplyTheme) the dialog slides in from below. */
    public static void applyDefaultStyle(Window window, Context context) {
        if (window != null && SystemPropertyUtil.shouldApplyTheme(context)) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }

    public static void applyStyle(Window window, int styleId) {
        if (window != null) {
            window.setWindowAnimations(styleId);
        }
    }
}
