/*
 * Forwards debug and info messages to a replaceable LogHandler, which by default writes through
 * NewsLog.
 */
package com.dalranix.github.view.log

import com.vivo.newsreader.log.NewsLog

object Logger {
    private var logHandler: LogHandler = object : LogHandler {
        override fun debug(tag: String, msg: String) {
            NewsLog.debug(tag, msg)
        }

        override fun info(tag: String, msg: String) {
            NewsLog.error(tag, msg)
        }
    }

    /**
     * Replaces the handler for every later call, so the last handler set wins.
     */
    fun setLogHandler(logHandler: LogHandler) {
        this.logHandler = logHandler
    }

    fun debug(tag: String, msg: String): Unit {
        logHandler.debug(tag, msg)
    }

    fun info(tag: String, msg: String): Unit {
        logHandler.info(tag, msg)
    }

}
