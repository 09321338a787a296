/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Size is found by recursively summing file lengths and formatted
 * into a two-decimal KB, MB, GB or TB string. Clearing walks the same trees and deletes depth
 * first.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheUtils {

    /**
     * 获取缓存大小
     *
     */
    fun getCacheSize(context: Context): Double {
        // The external cache is counted only when storage is mounted and the directory exists, so
        // an unmounted card adds 0 rather than failing.
        var cacheSize = getDirSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val externalCache = context.externalCacheDir
            if (externalCache != null) {
                cacheSize += getDirSize(externalCache)
            }
        }
        return cacheSize.toDouble()
    }

    // 获取格式化后的缓存大小
    fun getCacheSizeText(context: Context): String {
        return formatSize(getCacheSize(context))
    }

    // 使用递归的方式进行文件夹的删除
    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val extCache = context.externalCacheDir
            if (extCache != null) {
                deleteRecursively(extCache)
            }
        }
    }

    /**
     * Deletes the children before the directory itself, since a non-empty directory cannot be
     * deleted; the first failure stops the walk and returns false, and the root cache directory is
     * removed as well; clearCache ignores the result.
     */
    private fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory) {
            val files = file.list()
            if (files != null) {
                for (s in files) {
                    if (!deleteRecursively(File(file, s))) {
                        return false
                    }
                }
            }
        }
        return file.delete()
    }

    // 获取文件大小(递归)
    fun getDirSize(file: File): Long {
        var size: Long = 0
        try {
            val fileList = file.listFiles()
            if (fileList != null) {
                for (aFileList in fileList) {
                    size = if (aFileList.isDirectory) {
                        size + getDirSize(aFileList)
                    } else {
                        size + aFileList.length()
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        }
        return size
    }

    // 大小格式化
    private fun formatSize(size: Double): String {
        // Anything under 1024 bytes prints as "0 KB"; for example, 1536 bytes gives 1.5 KB, which
        // is rounded half up to "1.50 KB".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0 KB"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " GB"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " TB"
    }

}
