/*
 * Returns the OS version as a Float, preferring FtBuild.getOsVersion above Q and otherwise using
 * FtBuild.getRomVersion.
 */
package com.vivo.newsreader.common.utils.osadapter

import android.os.Build
import android.os.FtBuild
import com.vivo.newsreader.log.NewsLog

fun getOsVersion(): Float{
    return if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
        try {
            // A non-numeric string, or any Error, falls back to getRomVersion.
            java.lang.Float.valueOf(FtBuild.getOsVersion())
        } catch (ex: Exception) {
            FtBuild.getRomVersion()
        } catch (throwable: Throwable){
            NewsLog.debug("OSAdapter", "getRomVersion: throwable = $throwable")
            FtBuild.getRomVersion()
        }
    }else{
        FtBuild.getRomVersion()
    }
}

/**
 * 判断系统版本是否大于等于12
 */
fun isAtLeastVersion12() = getOsVersion() >= 12f
