package com.vivo.vcode.impl.config;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * Holds the tracker core's settings once init has run; the core that would use them is not here.
 */
public final class TrackerConfigHolder implements ITrackerConfig {
    private static volatile TrackerConfigHolder config;

    private TrackerConfigHolder() { }

    public static void init(Context context) {
        if (config == null) config = new TrackerConfigHolder();
    }

    /** Null until init has run. */
    public static ITrackerConfig getConfig() {
        return config;
    }

    @Override public void init(long sdkVersion, long minVersion, Context context) { }

    @Override public void initByComponent(ModuleInfo moduleInfo) { }

    @Override public void setTrackerEnable(boolean enabled) { }

    @Override public void setPowerModule(int powerModule) { }

    @Override public void setIdentifier(Map<String, Integer> identifiers) { }

    @Override public void setActivityDurationAutoStat(boolean enabled) { }

    @Override public void setSessionTimeoutMillis(long timeoutMillis) { }

    @Override public void setFirstLaunchEvent(ArrayList<String> eventIds) { }
}
