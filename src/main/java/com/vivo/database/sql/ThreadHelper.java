/*
 * Runs background work on a single looper thread started when the class loads. Tasks passed to
 * post run one after another in posting order. Each Task wrapper renames the thread after itself
 * and catches any Throwable, so a failing task cannot stop the worker.
 */
package com.vivo.database.sql;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.sysinfo.DnsLog;

public class ThreadHelper {
    private static Handler workerHandler = null;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        HandlerThread worker = new HandlerThread("netWork_sdk");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
    }

    public static void post(Task task) {
        // A null task is logged and dropped rather than posted.
        if (task == null || workerHandler == null) {
            DnsLog.error("ThreadUtilsEx", "runnable or sWorkerHandler is null");
            return;
        }
        workerHandler.post(task);
    }

    public static Task newTask(String taskName, Runnable runnable) {
        return new Task(taskName, runnable);
    }

    public static class Task implements Runnable {
        protected String name = "netWork_sdk_default_runnable";
        protected Runnable runnable;

        protected Task() {
        }


        protected Task(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        @Override
        public final void run() {
            try {
                DnsLog.debug("Runnable", "netWork_sdk_" + name + " is running");
                setThreadName("netWork_sdk_" + name);
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Throwable e) {
                DnsLog.exception("Runnable", e);
            }
        }

        /**
         * Skipped on the main thread so the UI thread keeps its name. On the worker, each task
         * overwrites the name, which therefore shows the latest task.
         */
        protected void setThreadName(final String threadName) {   //设置线程名称
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return;
            }
            Thread.currentThread().setName(threadName);
        }

    }
}
