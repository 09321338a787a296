package com.vivo.webturbo.util;

import android.text.TextUtils;

import com.vivo.e.lifecycle.WebTurboConfig;

/**
 * Hands a WebTurbo event code and its messages to the configured StatListener.
 */
public class EventReporter {

    public static void report(String code, String... messages) {
        WebTurboConfig.StatListener listener = WebTurboConfig.getInstance().statListener;
        if (listener != null) {
            listener.reportStat(code, TextUtils.join(" ", messages));
        }
    }
}
