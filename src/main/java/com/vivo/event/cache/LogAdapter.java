/*
 * Sends the database library's log calls to Logger, with debug going to Logger.info and info to
 * Logger.debug; each method returns 0.
 */
package com.vivo.event.cache;

import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.database.DbLogger;

public final class LogAdapter implements DbLogger {

    @Override
    public int debug(String tag, String msg) {
        Logger.info(tag, msg);
        return 0;
    }

    @Override
    public int debugWithError(String tag, String msg, Throwable tr) {
        Logger.debugWithError(tag, msg, tr);
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        Logger.debug(tag, msg);
        return 0;
    }

    @Override
    public int warnWithThrowable(String tag, String msg, Throwable tr) {
        Logger.warnWithError(tag, msg, tr);
        return 0;
    }
}
