/*
 * Hands out the task executors: one upload pool shared by all callers and created when the class
 * loads, plus a new single-thread executor for each storage or all-data request. Every pool builds
 * its threads through createThreadFactory, which names them and installs the crash reporter's
 * handler.
 */
package com.vivo.a.a.executor;

import com.vivo.analytics.core.log.CrashReporter;

import java.util.concurrent.ThreadFactory;

/**
 * 线程池。
 */
public class ExecutorFactory {
    private static final TaskExecutor uploadExecutor = new UploadExecutor();

    public static TaskExecutor getUploadExecutor() {
        return uploadExecutor;
    }

    /**
     * Each call builds a new executor with its own worker thread, and nothing here keeps it.
     */
    public static TaskExecutor createStorageExecutor(int level) {
        return new NamedThreadExecutor(level);
    }

    public static TaskExecutor createAllDataExecutor() {
        return new SerialTaskExecutor();
    }

    static ThreadFactory createThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // All threads made by one factory carry the same name.
                Thread th = new Thread(r, name);
                th.setUncaughtExceptionHandler(CrashReporter.getHandler());
                th.setDaemon(daemon);
                return th;
            }
        };
    }
}
