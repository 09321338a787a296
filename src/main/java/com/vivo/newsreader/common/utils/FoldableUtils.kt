/*
 * Works out whether the device is foldable and whether the current configuration shows the inner
 * (unfolded) screen. A mutable flag lets callers force the inner screen to be treated as the outer
 * one. getFoldState and isFoldedByConfig turn the inner-screen check into a folded flag, so a
 * non-foldable device always counts as folded.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.content.res.Configuration
import android.util.FtDeviceInfo
import com.vivo.newsreader.log.NewsLog

object FoldableUtils {
    /**
     * 为true时不按内屏处理
     */
    private var innerScreenOverride = false

    val instance get() = this

    /**
     * isInnerScreenOverride and getMultiWindowState return the same flag.
     */
    fun isInnerScreenOverride() = innerScreenOverride

    fun getMultiWindowState() = innerScreenOverride

    fun setInnerScreenOverride(innerScreenOverride: Boolean) {
        this.innerScreenOverride = innerScreenOverride
    }

    fun isNexDevice() = isFoldableDevice()

    fun isFoldState(context: Context?) = getFoldState(context)

    // 是否是折叠屏设备
    fun isFoldableDevice(): Boolean {
            // Any Exception or Error raised while querying the device type is logged and treated
            // as not foldable.
            try {
                return FtDeviceInfo.getDeviceType() == "foldable"
            } catch (e: Exception) {
                NewsLog.debug(this.javaClass.simpleName, "isNex exception :" + e.message)
            } catch (e: Error) {
                NewsLog.debug(this.javaClass.simpleName, "isNex error :" + e.message)
            }
            return false
        }

    private fun isInnerScreenByFoldable(config: Configuration): Boolean {
        try {
            if (isFoldableDevice()) {
                // 内屏强制覆盖为外屏
                if (innerScreenOverride) {
                    return false
                }
                // The inner screen is recognized when the configuration's screen-long bits equal
                // SCREENLAYOUT_LONG_NO.
                return config.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK == Configuration.SCREENLAYOUT_LONG_NO
            }
        } catch (e: Exception) {
            NewsLog.debug(this::class.java.simpleName, "isInnerScreenByFoldable: e = $e")
        }
        return false
    }

    /**
     * true折叠，false展开
     *
     * @param context Context
     * @return Boolean
     */
    fun getFoldState(context: Context?): Boolean {
        // Defaults to folded, so a null context or an exception while reading the configuration
        // reports true.
        var state = true
        context?.let {
            try {
                val config = context.resources.configuration
                // 是否是内屏
                if (!isInnerScreenByFoldable(config)) {
                    state = true
                } else {
                    state = false
                }
            } catch (e: Exception) {
                NewsLog.debug(context.javaClass.simpleName, "getFoldState: e = $e")
            }
        }
        return state
    }

    /**
     * The same inversion as getFoldState, but taken straight from a configuration with no null
     * handling.
     */
    fun isFoldedByConfig(config: Configuration): Boolean {
        return !isInnerScreenByFoldable(config)
    }
}
