/*
 * Picks host names from one flag fixed at construction. With newDev true, the ort, onrt, prt, pnrt
 * and monitor getters return their -dev hosts; otherwise they return the plain ones. getConfigHost
 * ignores the flag, so both modes read configuration from the same host.
 */
package com.vivo.a.a.b.hosts;

import com.vivo.analytics.config.HostStrategy;

/**
 * Description: 可配置的地址
 */
public final class ConfigurableHosts implements HostStrategy {

    /**
     * Set only in the constructor, so one instance answers for a single mode for its whole life.
     */
    private final boolean newDev;

    public ConfigurableHosts(boolean newDev) {
        this.newDev = newDev;
    }

    @Override
    public String getOrtHost() {
        return newDev ? "ort-dev.stats.example" : "ort.stats.example";
    }

    @Override
    public String getOnrtHost() {
        return newDev ? "onrt-dev.stats.example" : "onrt.stats.example";
    }

    @Override
    public String getPrtHost() {
        return newDev ? "prt-dev.stats.example" : "prt.stats.example";
    }

    @Override
    public String getPnrtHost() {
        return newDev ? "pnrt-dev.stats.example" : "pnrt.stats.example";
    }

    @Override
    public String getMonitorHost() {
        return newDev ? "monitor-dev.stats.example" : "monitor.stats.example";
    }

    @Override
    public String getConfigHost() {
        return "config.stats.example";
    }

}
