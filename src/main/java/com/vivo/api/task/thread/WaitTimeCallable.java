/*
 * NamedCallable whose compute runs doWork on a newly started thread through a FutureTask and waits
 * at most getTimeout milliseconds, 60,000 by default, for the result. A timeout, an interruption
 * or an exception from doWork is logged and becomes a null result, so callers cannot tell a null
 * returned by doWork from a failure.
 */
package com.vivo.api.task.thread;

import com.vivo.api.task.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class WaitTimeCallable<T> extends NamedCallable<T> {
    private final String threadName;
    private long timeoutMillis = TimeUnit.SECONDS.toMillis(60);

    public WaitTimeCallable(String threadName) {
        super(threadName);
        this.threadName = threadName;
    }

    @Override
    protected final T compute() {
        T t = null;
        // 用FutureTask启动一个子线程执行任务，并且等到完成或60秒超时
        FutureTask<T> futureTask = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() {
                return doWork();
            }
        });

        // A new thread per call, with the caller's name; on timeout the task is not cancelled, so
        // doWork keeps running after compute returns null.
        new Thread(futureTask, threadName).start();
        try {
            // An exception thrown by doWork arrives wrapped in ExecutionException and takes the
            // same path as a timeout.
            t = futureTask.get(getTimeout(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                // Setting the interrupt flag again keeps the interruption visible to code further
                // up after the exception is handled here.
                Thread.currentThread().interrupt();
            }
            if (Logger.debug) {
                Logger.error("WaitTimeRunnable", "FutureTask.get time out!!", e);
            } else {
                Logger.error("WaitTimeRunnable", "FutureTask.get time out!!" + " " + e.getMessage());
            }
            t = null;
        }

        if (Logger.debug) {
            Logger.info("WaitTimeRunnable", "FutureTask of " + threadName + " finished!!");
        }
        return t;
    }

    protected long getTimeout() {
        return timeoutMillis;
    }

    protected abstract T doWork();
}
