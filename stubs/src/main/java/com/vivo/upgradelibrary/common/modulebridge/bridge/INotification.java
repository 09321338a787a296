package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * Stand-in for the notification module type of vivo's upgrade library (not available).
 */
public interface INotification {
    void cancel(Context context);
}
