/*
 * Common contract of the executors: submit reports whether the task was accepted.
 */
package com.vivo.a.a.executor;

/**
 * 异步任务提交
 */
public interface TaskExecutor {
    boolean submit(Runnable runnable);
}
