package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for a part of the vcode tracker SDK, which is not on this machine (its upload server is not here either).
 * The settings that TrackerConfig hands on to the tracker's core.
 */
public interface ITrackerConfig {
    void init(long sdkVersion, long minVersion, Context context);

    void initByComponent(ModuleInfo moduleInfo);

    void setTrackerEnable(boolean enabled);

    void setPowerModule(int powerModule);

    void setIdentifier(Map<String, Integer> identifiers);

    void setActivityDurationAutoStat(boolean enabled);

    void setSessionTimeoutMillis(long timeoutMillis);

    void setFirstLaunchEvent(ArrayList<String> eventIds);
}
