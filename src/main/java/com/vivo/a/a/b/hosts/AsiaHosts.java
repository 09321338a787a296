/*
 * Returns one fixed host name for each of the six endpoints HostStrategy asks for, each carrying
 * the asia- prefix. Every getter returns a constant, so an instance keeps no state and can be
 * shared freely.
 */
package com.vivo.a.a.b.hosts;

import com.vivo.analytics.config.HostStrategy;

/**
 * Description: 亚洲地址
 */
public final class AsiaHosts implements HostStrategy {
    @Override
    public String getConfigHost() {
        return "asia-config.global-stats.example";
    }

    @Override
    public String getOrtHost() {
        return "asia-ort.global-stats.example";
    }

    @Override
    public String getOnrtHost() {
        return "asia-onrt.global-stats.example";
    }

    @Override
    public String getPrtHost() {
        return "asia-prt.global-stats.example";
    }

    @Override
    public String getPnrtHost() {
        return "asia-pnrt.global-stats.example";
    }

    @Override
    public String getMonitorHost() {
        return "asia-monitor.global-stats.example";
    }
}
