/*
 * Reads display and device facts for layout decisions: screen sides and size in pixels, density, a
 * system version check, and whether a package has a matching activity. The four screen-size
 * methods each get the WindowManager from the given context and fill a fresh DisplayMetrics with
 * getRealMetrics, so they report the full physical display. getDisplaySize and getDisplayDensity
 * read the resources' metrics instead. Nothing is cached, so each call reflects the current
 * rotation, and isFoldDevice relies on the private getRomVersion.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.os.Build
import android.os.FtBuild
import android.util.DisplayMetrics
import android.view.WindowManager
import com.vivo.newsreader.log.NewsLog

object DeviceDisplayUtils {

    fun getScreenShortSide(context: Context?): Int {
        var screenWidth = 0
        var screenHeight = 0
        var windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics = DisplayMetrics()
        var display = windowManager.getDefaultDisplay()
        display.getRealMetrics(outMetrics)
        screenHeight = outMetrics.heightPixels
        screenWidth = outMetrics.widthPixels
        // Taking the smaller value makes the result independent of rotation: a 1080x2400 display
        // gives 1080 in portrait and in landscape.
        return if (screenHeight <= screenWidth) screenHeight else screenWidth
    }

    fun getScreenLongSide(context: Context?): Int {
        var screenWidth = 0
        var screenHeight = 0
        var windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics = DisplayMetrics()
        var display = windowManager.getDefaultDisplay()
        display.getRealMetrics(outMetrics)
        screenHeight = outMetrics.heightPixels
        screenWidth = outMetrics.widthPixels
        // Mirrors getScreenShortSide, so 1080x2400 yields 2400 in either orientation.
        var result = if (screenHeight <= screenWidth) screenWidth else screenHeight
        NewsLog.debug("SystemPropertyUtil", "getScreenSize,width:" + screenWidth + ",height:" + screenHeight)
        return result
    }

    fun getScreenWidth(context: Context?): Int {
        var screenWidth = 0
        var windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics = DisplayMetrics()
        var display = windowManager.getDefaultDisplay()
        display.getRealMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        return screenWidth
    }

    fun getScreenHeight(context: Context?): Int {
        var screenHeight = 0
        var windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var outMetrics = DisplayMetrics()
        var display = windowManager.getDefaultDisplay()
        display.getRealMetrics(outMetrics)
        screenHeight = outMetrics.heightPixels
        return screenHeight
    }

    fun getDisplaySize(context: Context): IntArray {
        // Resource metrics describe the area available to the app, which can be smaller than the
        // real metrics used above when system bars are left out.
        var displayMetrics = context.resources.displayMetrics
        // Index 0 holds the width and index 1 the height.
        var size = IntArray(2)
        size[0] = displayMetrics.widthPixels
        size[1] = displayMetrics.heightPixels
        NewsLog.debug("SystemPropertyUtil", "getDisplaySize,width:" + size[0] + ",height:" + size[1])
        return size
    }

    fun getDisplayDensity(context: Context): Float {
        var displayMetrics = context.resources.displayMetrics
        return displayMetrics.density
    }

    fun isFoldDevice(): Boolean {
        // True when the parsed system version is 13.0 or higher; any lower value, including one
        // from a fallback path, gives false.
        return getRomVersion() >= 13.0f
    }

    private fun getRomVersion(): Float {
        var rom: Float
        // Above API 29 the newer version string is tried first. The Exception branch covers a
        // string that does not parse as a float, and the Throwable branch catches errors such as a
        // missing method; both fall back to getRomVersion.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // getOsVersion() only exists on newer systems and returns the rom version
            try {
                rom = FtBuild.getOsVersion().toFloat()
            } catch (e: Exception) {
                rom = FtBuild.getRomVersion()
            } catch (th: Throwable) {
                NewsLog.debug("SystemPropertyUtil", "getRomVersion: throwable = " + th)
                rom = FtBuild.getRomVersion()
            }
        } else {
            rom = FtBuild.getRomVersion()
        }
        return rom
    }
    fun hasLaunchableActivity(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager

        val intent = android.content.Intent()
        intent.setPackage(packageName)
        // An intent with only a package set matches that package's activities, and
        // MATCH_DEFAULT_ONLY keeps only those accepting the default category. Any match returns
        // true.
        val list = packageManager.queryIntentActivities(intent,
            android.content.pm.PackageManager.MATCH_DEFAULT_ONLY)
        if (list.size > 0) {
            return true
        }
        return false
    }
}
