package com.vivo.playersdk.common;

import android.content.Context;

/**
 * Stand-in for the initializer of vivo's player core (not available). The core's native libraries
 * are not here: UnitedPlayer hands playback on to ExoPlayer, which needs no set-up.
 */
final class SdkInitializer {
    private SdkInitializer() {
    }

    static void initialize(Context context) {
    }
}
