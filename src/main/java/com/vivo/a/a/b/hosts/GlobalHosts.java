/*
 * Fixed HostStrategy whose five reporting and monitor getters return in- prefixed hosts, while
 * getConfigHost returns a host without that prefix. All values are constants, so instances keep no
 * state.
 */
package com.vivo.a.a.b.hosts;

import com.vivo.analytics.config.HostStrategy;

/**
 * Description: 海外地址
 */
public final class GlobalHosts implements HostStrategy {
    @Override
    public String getConfigHost() {
        return "config.global-stats.example";
    }

    @Override
    public String getOrtHost() {
        return "in-ort.global-stats.example";
    }

    @Override
    public String getOnrtHost() {
        return "in-onrt.global-stats.example";
    }

    @Override
    public String getPrtHost() {
        return "in-prt.global-stats.example";
    }

    @Override
    public String getPnrtHost() {
        return "in-pnrt.global-stats.example";
    }

    @Override
    public String getMonitorHost() {
        return "in-monitor.global-stats.example";
    }

}
