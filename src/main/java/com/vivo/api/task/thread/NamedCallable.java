/*
 * Callable base that renames the calling thread while compute runs, times the run and logs the
 * duration in debug mode. The name restore and the reset of running sit in a finally block, so
 * both happen even when compute throws.
 */
package com.vivo.api.task.thread;

import com.vivo.api.task.log.Logger;

import java.util.concurrent.Callable;

public abstract class NamedCallable<T> implements Callable<T> {
    /**
     * Volatile so other threads see it; true only from entry to call until the end of its finally
     * block.
     */
    protected volatile boolean running = false;
    private ElapsedTimer timer = new ElapsedTimer();
    private final String threadName;

    public NamedCallable(String threadName) {
        this.threadName = threadName;
    }

    @Override
    public T call() {
        running = true;
        timer.start(threadName);
        try {
            return compute();
        } finally {
            long time = timer.stop();
            if (Logger.debug) {
                Logger.info("NamedCallable", "thread name: " + threadName + ", running use time: " + time + " ms");
            }
            running = false;
        }
    }

    protected abstract T compute();
}
