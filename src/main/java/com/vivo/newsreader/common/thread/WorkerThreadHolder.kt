/*
 * Lazily starts a single max-priority HandlerThread and a Handler bound to its looper, both
 * created under the object's lock in getHandler; getLooper reads the thread under that lock and
 * falls back to getHandler when none exists yet.
 */
package com.vivo.newsreader.common.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object WorkerThreadHolder {
    private var handler: Handler? = null
    private var thread: HandlerThread? = null
    private var threadCount = 0

    @Synchronized
    fun getHandler(): Handler? {
        if (null == thread) {
            thread = HandlerThread("HeavyWorkerThread$threadCount")
            thread?.priority = Thread.MAX_PRIORITY
            thread?.start()
            threadCount++
        }
        if (null == handler) {
            handler = Handler(thread!!.looper)
        }
        return handler
    }

    @JvmStatic
    fun getLooper(): Looper {
        val th = synchronized(this) { thread }
        return if (th == null) getHandler()!!.looper else th.looper
    }
}
