/*
 * Keeps 24-hour totals of upload counts and traffic, split into immediate (type 1) and delay (type
 * 0) data. The fields marked with DbColumn are read back from the preference file in the
 * constructor. recordAndCheck adds to the totals and commits them. getCipher clears the totals
 * once the window has passed. canUpload asks the config whether the current totals exceed its
 * limits. lock2 guards the counter updates.
 */
package com.vivo.upload.cache;

import android.content.Context;

import com.vivo.analytics.config.ConfigImpl;
import com.vivo.device.util.ProcessInfo;
import com.vivo.event.cache.DbColumn;
import com.vivo.event.cache.PreferenceCache;
import com.vivo.event.cache.PreferenceFile;

import java.util.concurrent.TimeUnit;

@PreferenceFile(name = "traffic-stats")
public class TrafficStats extends PreferenceCache {
    /**
     * 24 hours is 86400000 ms.
     */
    private static final long RESET_INTERVAL = TimeUnit.HOURS.toMillis(24L);

    @DbColumn(columnName = "immediate-count")
    private volatile int immediateCount = 0;

    @DbColumn(columnName = "immediate-flow")
    private volatile long immediateFlow = 0L;

    @DbColumn(columnName = "delay-count")
    private volatile int delayCount = 0;

    @DbColumn(columnName = "delay-flow")
    private volatile long delayFlow = 0L;

    @DbColumn(columnName = "reset-time")
    private volatile long resetTime = 0L;

    /**
     * Not a DbColumn field, so it is not persisted; getCipher sets it when a window starts, and
     * getAnnotatedName reads it.
     */
    private boolean pendingUpload = false;
    private Object lock2 = new Object();

    public TrafficStats(Context context, ProcessInfo info, String fileName) {
        super(context, info.getProcessSuffix(), fileName);
        super.readAll(true);
    }

    /**
     * Type 1 adds to immediateCount and type 0 to delayCount; other types change nothing.
     */
    private TrafficStats migrateVersion(int dataType, int size) {
        synchronized (lock2) {
            //计数自增
            if (dataType == 1) {
                immediateCount += size;
            } else if (dataType == 0) {
                delayCount += size;
            }
        }
        return this;
    }

    private TrafficStats addFlow(int dataType, int flow) {
        synchronized (lock2) {
            //流量增加
            if (dataType == 1) {//immediate
                immediateFlow += flow;
            } else if (dataType == 0) {//delay
                delayFlow += flow;
            }
        }
        return this;
    }

    /**
     * With resetTime T, a call at T+25h clears all four totals, starts a new window and returns
     * the commit result. Math.abs makes T-25h, a clock set back, reset too. The first call, with
     * resetTime 0, only starts the window and returns false without committing.
     */
    public boolean getCipher() {
        long now = System.currentTimeMillis();
        boolean isReset = false;
        synchronized (lock2) {
            if (resetTime > 0L && Math.abs(now - resetTime) >= RESET_INTERVAL) {//超过24小时重置统计
                immediateCount = 0;
                immediateFlow = 0L;
                delayCount = 0;
                delayFlow = 0L;
                isReset = true;
            }
        }

        // resetTime is written outside lock2, so the new window start is not persisted until a
        // later commit.
        if (isReset || resetTime <= 0L) {
            resetTime = now;
            pendingUpload = true;
        }

        return isReset && commitAll();
    }

    /**
     * Client type 1 gets false at once. Types whose limit is off in the config also get false.
     * Otherwise the config's exceeded check for immediate or delay decides, and any other type
     * gets false.
     */
    public boolean canUpload(int dataType, ConfigImpl config, int clientType) {
        if (clientType == 1) {
            return false;
        }

        if (!isTypeEnabled(dataType, config)) {
            return false;
        } else if (dataType == 1) {
            return config.isImmediateLimitExceeded(immediateCount, immediateFlow);
        } else {
            return dataType == 0 ? config.isDelayLimitExceeded(delayCount, delayFlow) : false;
        }
    }

    public boolean getAnnotatedName() {
        return pendingUpload;
    }

    public boolean recordAndCheck(int dataType, int count, int flow, ConfigImpl config) {
        // Nothing is recorded for a type whose limit is off, and the result is false; otherwise
        // count and flow are added and the commitAll result is returned.
        return isTypeEnabled(dataType, config) ? migrateVersion(dataType, count).addFlow(dataType, flow).commitAll() : false;
    }

    private boolean isTypeEnabled(int dataType, ConfigImpl config) {
        if (dataType == 1) {
            return config.isImmediateLimited();
        } else {
            return dataType == 0 ? config.isDelayLimited() : false;
        }
    }
}
