/*
 * Gives static access to one lazily created WarnExceptionCache shared by all callers; the context
 * and suffix of the first call build it, and later values are ignored.
 */
package com.vivo.warncache;

import android.content.Context;

import com.vivo.analytics.core.log.Logger;

public class WarnExceptionManager {
    private static volatile WarnExceptionCache instance;
    /**
     * Monitor for double-checked creation; together with the volatile field, it publishes a single
     * instance.
     */
    private static final byte[] lock = new byte[1];

    public static void addException(Context context, String suffix, String className, Exception exception) {
        if (Logger.DEBUG) {
            Logger.info("WarnExceptionCache", "addException: " + exception.getMessage());
        }

        WarnExceptionCache cache = getInstance(context, suffix);
        if (cache == null) {
            Logger.warn("WarnExceptionCache", "addException Error, None Valid WarnExceptionCache! ", exception);
        } else {
            cache.addException(className, exception);
        }
    }

    private static WarnExceptionCache getInstance(Context context, String suffix) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Built on the calling thread, so its handler uses that thread's looper.
                    instance = new WarnExceptionCache(context, suffix);
                }
            }
        }

        return instance;
    }

    public static void checkReportException(Context context, String suffix) {
        if (Logger.DEBUG) {
            Logger.info("WarnExceptionCache", "checkReportException.");
        }

        WarnExceptionCache cache = getInstance(context, suffix);
        if (cache == null) {
            Logger.warn("WarnExceptionCache", "checkReportException Error, None Valid WarnExceptionCache! ");
        } else {
            // Only posts the check; the report decision runs later on the cache's handler.
            cache.checkReport();
        }
    }
}
