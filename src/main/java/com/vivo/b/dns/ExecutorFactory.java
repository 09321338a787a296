/*
 * Builds the dispatcher's thread pool with no core threads and no thread cap. Its SynchronousQueue
 * hands each task straight to a thread, so a task starts a new thread unless one is idle. Idle
 * threads end after 60 seconds.
 */
package com.vivo.b.dns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorFactory {

    public static synchronized ExecutorService createExecutor() {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                                      new SynchronousQueue<Runnable>(), newThreadFactory("HttpDns Dispatcher", false));
    }


    static ThreadFactory newThreadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
