package com.vivo.webviewsdk.util;

import android.content.res.Configuration;

import com.vivo.webviewsdk.OperationWebViewSdk;

/**
 * Whether the system is in night mode, from the SDK context's configuration.
 */
public final class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        int mode = OperationWebViewSdk.getExistingInstance().getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
