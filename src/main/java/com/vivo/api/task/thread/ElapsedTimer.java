/*
 * Measures elapsed time since start with SystemClock.elapsedRealtime and, when given a name,
 * renames the current thread until finish restores the saved name. Start and finish must run on
 * the same thread for the rename to be undone there.
 */
package com.vivo.api.task.thread;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    private static final long DEFAULT_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(2);

    private long startTime = 0;
    private String savedThreadName = "";

    public void reset() {
        start("");
    }

    public void start(String threadName) {
        startTime = SystemClock.elapsedRealtime();
        // An empty name skips the rename and leaves savedThreadName as it was, so finish restores
        // only a name saved by an earlier start.
        if (!TextUtils.isEmpty(threadName)) {
            String savedName = Thread.currentThread().getName();
            savedThreadName = TextUtils.isEmpty(savedName) ? "" : savedName;
            Thread.currentThread().setName(threadName);
        }
    }

    public long stop() {
        return finish(-1, "", true);
    }

    public long finish(int what, String tag, boolean enable) {
        // If start was never called, startTime is 0 and the result is the whole elapsedRealtime
        // since boot, for example 3,600,000 ms one hour after boot.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        if (!TextUtils.isEmpty(savedThreadName)) {
            Thread.currentThread().setName(savedThreadName);
        }
        // After clearing, a second finish without a new start measures from 0 again and renames
        // nothing.
        clear();
        return elapsed;
    }

    public void clear() {
        startTime = 0;
        savedThreadName = "";
    }
}
