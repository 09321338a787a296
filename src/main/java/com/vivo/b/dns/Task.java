/*
 * Runnable base whose name is built with String.format at construction. run renames the current
 * thread for doWork and restores the old name even when doWork throws.
 */
package com.vivo.b.dns;

public abstract class Task implements Runnable {
    protected final String taskName;

    public Task(String name, Object... args) {
        this.taskName = String.format(name, args);
    }

    @Override
    public final void run() {
        String currentName = Thread.currentThread().getName();
        Thread.currentThread().setName(taskName);
        try {
            doWork();
        } finally {
            Thread.currentThread().setName(currentName);
        }
    }

    protected abstract void doWork();
}
