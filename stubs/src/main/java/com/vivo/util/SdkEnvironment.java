package com.vivo.util;

import android.content.Context;

/**
 * Stand-in for a part of the HttpDNS SDK that is not in this tree (nor is its HttpDNS server).
 * The SDK's environment; nothing in this build asks it anything.
 */
public class SdkEnvironment {
    public SdkEnvironment(Context context) {
    }
}
