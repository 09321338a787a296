/*
 * Plain mutable holder for remote switches, delays, error limits and the list of preload
 * resources. Every field is public, and preLoadData starts as an empty list rather than null.
 */
package com.vivo.webturbo.model;

import java.util.ArrayList;

/**
 * WebTurbo's remote switches and index preload tasks, as RemoteConfigParser reads them.
 */
public class RemoteConfig {
    public boolean allLog;
    public boolean webViewPrepare;
    public boolean packPrepare;
    public boolean useSyncLoad;
    public boolean h5TurboOpen;
    public boolean usePreLoad;
    public long timingDelay;
    public long initDelay;
    public int errorLimitCountForFusing;
    public int errorLimitCountForForeverFusing;
    public long timeLimitCountForForeverFusingRepeat;
    /**
     * Starts empty, so readers can iterate it without a null check unless it is reassigned.
     */
    public ArrayList<ResourceConfig> preLoadData = new ArrayList<>();
}
