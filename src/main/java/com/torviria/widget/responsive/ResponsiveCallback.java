/*
 * Lets ResponsiveController get the Activity to measure and hand back the first state and each
 * recomputed state.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface ResponsiveCallback {
    void onConfigChanged(Configuration newConfig, ResponsiveState currentConfig, boolean isSameAsPrevious);

    void onStateUpdated(ResponsiveState currentConfig);

    Activity getResponsiveSubject();
}
