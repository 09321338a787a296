/*
 * Fixed-size pool of non-daemon v-upload threads that share one unbounded queue and serves as the
 * shared upload executor; idle threads time out after 60 seconds.
 */
package com.vivo.a.a.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadExecutor implements TaskExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps the pool at 2 to 4 threads: 8 CPUs give min(7,4)=4, and 2 CPUs give min(1,4)=1, then
     * max(2,1)=2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    private final ThreadPoolExecutor executor;

    UploadExecutor() {
        executor = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), ExecutorFactory.createThreadFactory("v-upload", false));
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public boolean submit(Runnable runnable) {
        if (runnable == null) {
            return false;
        } else {
            executor.execute(runnable);
            return true;
        }
    }
}
