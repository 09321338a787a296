/*
 * Prepares an activity's window and measures system UI for layout. setStatusBarTransparent chooses
 * the status bar icon style from the current bar color, using isLightColor, which rests on
 * getColorBrightness, and only then makes the bar transparent. getStatusBarHeight feeds
 * getTopInset, and isSmallHeightPhone combines the fold state with
 * DeviceDisplayUtils.getScreenLongSide. getDefaultDisplayDensity reads the initial density through
 * reflection and reports failure as -1.
 */
package com.vivo.newsreader.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import com.vivo.newsreader.common.R
import com.vivo.newsreader.log.NewsLog

/**
 * 系统ui工具，给Activity提供初始化设置
 */
object SystemUiUtils {

    fun setStatusBarTransparent(activity:Activity?) {
        if(null == activity) {
            NewsLog.debug("SystemUiUtils", "setStatusBarTransparent activity is null")
            return
        }
        // This must be read before the last line sets the bar to transparent, or the light check
        // would always test the transparent color.
        var oldStatusBarColor = activity.window.statusBarColor
        // Without this flag the window ignores statusBarColor, so the transparent color set below
        // would not show.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var ui = activity.window.decorView.systemUiVisibility
        if (SystemUiUtils.isLightColor(oldStatusBarColor)) {
            // Layout fullscreen lets content draw under the bar in both branches; the
            // light-status-bar flag switches the icons to dark so they stay visible on a light
            // background.
            ui = ui or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            ui = ui or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity.window.decorView.systemUiVisibility = ui
        } else {
            ui = ui or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity.window.decorView.systemUiVisibility = ui
        }
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Given a color, returns whether it is light.
     */
    fun isLightColor(color: Int): Boolean {
        // White (255,255,255) scores 255 and counts as light; pure red (255,0,0) scores 76 and
        // does not.
        return getColorBrightness(color) >= 180
    }

    /** 状态栏高度  */
    fun getStatusBarHeight(ctx: Context): Int {
        var result = 0
        // Looks up the system's own dimension by name; a result of 0 means it was not found.
        val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            try {
                result = ctx.resources.getDimensionPixelSize(resourceId)
            } catch (e: Exception) {
                NewsLog.error("SystemUiUtils", "get status bar height error: " + e.message)
            }

        }
        // Falls back to the app's own dimension when the lookup failed, threw, or produced a
        // non-positive size.
        if (result <= 0) {
            result = ctx.resources.getDimensionPixelSize(R.dimen.status_bar_height)
        }
        return result
    }
    fun getTopInset(ctx: Context, isMainPage: Boolean): Int {
        // Adds 16dp in the fold state, otherwise 1dp on the main page and 4dp elsewhere, converted
        // to pixels by dpToPx.
        return getStatusBarHeight(ctx) + ctx.dpToPx(if (FoldableUtils.getFoldState(ctx)) {
            16
        } else {
            if (isMainPage) 1 else 4
        })
    }

    fun getDefaultDisplayDensity(): Int {
        return try {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            val method = clazz.getMethod("getWindowManagerService")
            method.isAccessible = true
            // The method is static, so the class passed as the receiver is ignored.
            val windowManagerService = method.invoke(clazz)
            val getInitialDisplayDensity = windowManagerService.javaClass
                .getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            getInitialDisplayDensity.isAccessible = true
            // Argument 0 selects the default display.
            val densityDpi = getInitialDisplayDensity.invoke(windowManagerService, 0) as Int
            densityDpi
        } catch (e: Exception) {
            // Any reflection failure returns -1, so callers must treat a negative value as
            // unknown.
            NewsLog.error(javaClass.simpleName, "getDefaultDisplayDensity,$e")
            -1
        }
    }

    fun isSmallHeightPhone(ctx :Context):Boolean{
        val isFold = FoldableUtils.getFoldState(ctx)
        // A long side of 2340 gives 780 and is not small; 2100 gives 700 and is.
        var isSmall = DeviceDisplayUtils.getScreenLongSide(ctx)/3.0f < 780  // 高度小于 780 被认为是矮手机
        NewsLog.debug("SystemUiUtils", "isSmallHeightPhone foldstate = "+isFold+", isSmall = "+isSmall+" , "+ctx.resources.displayMetrics.density)
        return isFold && isSmall
    }

    fun getColorBrightness(color: Int): Int {
        // Weighted sum of the channels, truncated, so the result lies between 0 and 255.
        return ((Color.red(color) * 0.3 + Color.green(color) * 0.59 + Color.blue(color) * 0.11).toInt())
    }
}
