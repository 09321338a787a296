/*
 * Holds one process-wide Context that must be stored through setAppContext before instance or
 * appContext is read.
 */
package com.vivo.newsreader.common.utils

import android.content.Context

object AppContextHolder {

    lateinit var appContext: Context

    val instance: Context get() = appContext

    @JvmName("putAppContext")
    fun setAppContext(context: Context) {
        appContext = context
    }

}
