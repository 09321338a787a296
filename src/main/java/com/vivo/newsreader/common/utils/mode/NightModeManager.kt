/*
 * Caches whether the system night-mode setting is on, reading it from Settings.System. isNightMode
 * answers from the cached nightModeState, rereading it only on first use or when forced.
 * registerObserver reads the setting and rereads it on every change, and unregisterObserver stops
 * those updates.
 */
package com.vivo.newsreader.common.utils.mode

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import com.vivo.newsreader.log.NewsLog

object NightModeManager {

    private const val VIVO_NIGHT_MODE_FIELD = "vivo_nightmode_used"
    private const val CONTENT_URI_NIGHT_MODE = "/vivo_nightmode_used"

    private var observer: ContentObserver? = null

    /**
     * Exposes the object as a static field for Java callers.
     */
    @JvmField
    val instance = this

    /**
     * 是否是夜间模式状态缓存，避免频繁读数据库
     */
    var nightModeState = -1
        private set

    fun isNightMode(context: Context, vararg forceUpdate: Boolean): Boolean {
        // Only the first forceUpdate value counts; with no extra argument there is no forced
        // reread.
        if(forceUpdate.isNotEmpty() && forceUpdate[0]){
            updateNightModeState(context)
        }
        if (nightModeState != -1) {
            return nightModeState == 1
        }
        //读取数据库更新
        updateNightModeState(context)
        return nightModeState == 1
    }

    fun isNightOrFollowSysNightMode(context: Context) = isNightMode(context)

    fun registerObserver(context: Context) {
        NewsLog.debug(this.javaClass.simpleName, "register night mode observer")
        try {
            // Handler() uses the calling thread's Looper and throws without one; the catch below
            // only logs that.
            val handler = Handler()
            observer = object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    super.onChange(selfChange)
                    updateNightModeState(context)
                    NewsLog.debug(this.javaClass.simpleName, "night mode changed, current mode: $nightModeState")
                }
            }

            val resolver = context.contentResolver
            val uri = Uri.parse(Settings.System.CONTENT_URI.toString() + CONTENT_URI_NIGHT_MODE)
            resolver.registerContentObserver(uri, true, observer!!)
            updateNightModeState(context)
        } catch (e: Exception) {
            NewsLog.warn(this.javaClass.simpleName, "registerNightObserver error", e)
        }
    }

    fun unregisterObserver(context: Context) {
        NewsLog.debug(this.javaClass.simpleName, "unregister night mode observer, context: $context, observer: $observer")
        if(observer != null) {
            val resolver = context.contentResolver
            resolver.unregisterContentObserver(observer!!)
        }
    }

    private fun updateNightModeState(context: Context){
        val resolver = context.contentResolver
        // A missing setting yields -2, so only a stored 1 means night mode; anything else caches
        // 0, which also marks the cache as read.
        val mode = Settings.System.getInt(resolver, VIVO_NIGHT_MODE_FIELD, -2)
        nightModeState = if (mode == 1) 1 else 0
    }
}
