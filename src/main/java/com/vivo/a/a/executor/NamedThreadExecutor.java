/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread named
 * v-storage- plus the trace level's name. The queue is unbounded, and the idle thread exits after
 * 60 seconds and is created again on the next submit.
 */
package com.vivo.a.a.executor;

import com.vivo.device.util.CommonUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 命名线程单独使用一个线程。
 */
public class NamedThreadExecutor implements TaskExecutor {
    private final ThreadPoolExecutor executor;

    NamedThreadExecutor(int traceLevel) {
        this("v-storage-" + CommonUtils.getTraceLevelName(traceLevel));
    }

    NamedThreadExecutor(String threadName) {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue,
                ExecutorFactory.createThreadFactory(threadName, true));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable runnable) {
        // A null task is refused with false and never reaches the pool.
        if (runnable == null) {
            return false;
        } else {
            executor.execute(runnable);
            return true;
        }
    }
}
