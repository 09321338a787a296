/*
 * Lazy holder that uses double-checked locking: the volatile field makes a finished instance
 * visible to every thread, and the lock lets only one thread run create at a time. If create
 * returns null, the next get tries again.
 */
package com.vivo.webturbo.util;

/**
 * Lazily creates one instance on the first get().
 */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
