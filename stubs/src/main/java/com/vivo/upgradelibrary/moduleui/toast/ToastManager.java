package com.vivo.upgradelibrary.moduleui.toast;

import com.vivo.upgradelibrary.common.interfaces.ToastListener;

/**
 * Stand-in for the toast module of vivo's upgrade library (not available): the library shows no toast here, so a toast listener is never called.
 */
public class ToastManager {
    public static void setToastListener(ToastListener listener) {
    }
}
