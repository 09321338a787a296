/*
 * Fixed HostStrategy that returns ru- prefixed hosts for all six endpoints, config and monitor
 * included. Every getter returns a constant, so instances keep no state and can be shared.
 */
package com.vivo.a.a.b.hosts;

import com.vivo.analytics.config.HostStrategy;

/**
 * Description: 俄罗斯地址
 */
public final class RussiaHosts implements HostStrategy {
    @Override
    public String getConfigHost() {
        return "ru-config.global-stats.example";
    }

    @Override
    public String getOrtHost() {
        return "ru-ort.global-stats.example";
    }

    @Override
    public String getOnrtHost() {
        return "ru-onrt.global-stats.example";
    }

    @Override
    public String getPrtHost() {
        return "ru-prt.global-stats.example";
    }

    @Override
    public String getPnrtHost() {
        return "ru-pnrt.global-stats.example";
    }

    @Override
    public String getMonitorHost() {
        return "ru-monitor.global-stats.example";
    }
}
