/*
 * Runs tasks one by one, in arrival order, on a single daemon thread named all-data by default,
 * with an unbounded queue and a 60-second idle timeout.
 */
package com.vivo.a.a.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialTaskExecutor implements TaskExecutor {
    private final ThreadPoolExecutor executor;

    SerialTaskExecutor() {
        this("all-data");
    }
    SerialTaskExecutor(String name) {
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, queue,
                ExecutorFactory.createThreadFactory(name, true));
        executor.allowCoreThreadTimeOut(true);
    }
    @Override
    public boolean submit(Runnable runnable) {
        // Checking isShutdown first returns false, so a shut-down pool never gets to reject the
        // task with an exception.
        if (runnable == null || executor.isShutdown()) {
            return false;
        } else {
            executor.execute(runnable);
            return true;
        }
    }
}
