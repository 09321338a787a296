/*
 * Sink that receives the debug and info calls forwarded by Logger.
 */
package com.dalranix.github.view.log

interface LogHandler {
    fun debug(tag: String, msg: String)
    fun info(tag: String, msg: String)
}
