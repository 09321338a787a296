/*
 * Runnable base whose final run names the thread, times execute and logs the time in debug mode,
 * then in finally restores the name and clears running. Subclasses implement execute and may widen
 * isRunning.
 */
package com.vivo.api.task.thread;

import com.vivo.api.task.log.Logger;

public abstract class NamedRunnable implements Runnable {
    protected volatile boolean running = false;
    private final String name;
    private ElapsedTimer timer = new ElapsedTimer();

    public NamedRunnable(String name) {
        this.name = name;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public final void run() {
        running = true;
        // An empty name leaves the thread's name unchanged, since ElapsedTimer.start skips the
        // rename then.
        timer.start(name);
        try {
            execute();
        } finally {
            long time = timer.stop();
            if (Logger.debug) {
                Logger.info("NamedRunnable", "thread name: " + name + ", running use time: " + time + " ms");
            }
            running = false;
        }
    }

    protected abstract void execute();
}
