package com.vivo.v5.common.core;

/**
 * Version of the loaded V5 core; 0: no V5 core is loaded in this build, the system WebView runs.
 */
public final class CoreVersion {

    public static int getVersion() {
        return 0;
    }
}
