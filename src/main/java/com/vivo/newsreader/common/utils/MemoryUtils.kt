/*
 * Reads this process's memory breakdown from ActivityManager and returns it as a MemoryStats. Each
 * summary stat string is parsed to an Int, with 0 as the fallback, and the six parts are summed
 * into a megabyte total. Any failure leaves the fields at their zero defaults.
 */
package com.vivo.newsreader.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog

/**
 * 内存信息工具类
 */
object MemoryUtils {
    /**
     * 获取内存信息
     */
    fun getMemoryInfo(): MemoryStats {
        val context: Context = BaseApplication.INSTANCE
        val stats = MemoryStats()
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Queries only the current pid, so the array has at most one element, which is read as
            // index 0.
            val memInfo = am.getProcessMemoryInfo(intArrayOf(Process.myPid()))
            if (memInfo.isNotEmpty()) {
                val javaHeap = memInfo[0].getMemoryStat("summary.java-heap")
                val nativeHeap = memInfo[0].getMemoryStat("summary.native-heap")
                val graphics = memInfo[0].getMemoryStat("summary.graphics")
                val stack = memInfo[0].getMemoryStat("summary.stack")
                val code = memInfo[0].getMemoryStat("summary.code")
                val system = memInfo[0].getMemoryStat("summary.system")
                stats.javaHeap = parseIntOrDefault(javaHeap, 0)
                stats.nativeHeap = parseIntOrDefault(nativeHeap, 0)
                stats.graphics = parseIntOrDefault(graphics, 0)
                stats.stack = parseIntOrDefault(stack, 0)
                stats.code = parseIntOrDefault(code, 0)
                stats.system = parseIntOrDefault(system, 0)
                val total = stats.javaHeap + stats.system + stats.code +
                        stats.stack + stats.graphics + stats.nativeHeap
                if (total >= 0) {
                    // The summary values are treated as kilobytes, so a sum of 204800 gives 200.0
                    // MB.
                    stats.totalMb = total / 1024f
                }
            }
        } catch (e: Exception) {
            NewsLog.error("MemoryUtils", "get meminfo error:$e")
        }
        return stats
    }

    /**
     * Null or blank values return the default; the last attempt parses as a double and truncates,
     * so "12.7" gives 12, and text that cannot be parsed gives the default.
     */
    private fun parseIntOrDefault(value: Any?, defaultVal: Int): Int {
        if (value != null) {
            val strValue: String = value.toString().trim { it <= ' ' }
            if ("" != strValue) {
                try {
                    return Integer.valueOf(value.toString())
                } catch (ignored: Exception) {
                }
                try {
                    return Integer.valueOf(value.toString())
                } catch (ignored: Exception) {
                }
                try {
                    return value.toString().toDouble().toInt()
                } catch (ignored: Exception) {
                }
            }
        }
        return defaultVal
    }

    /**
     * Every field starts at 0, so a failed or empty query returns an all-zero result rather than
     * null.
     */
    class MemoryStats {
        var javaHeap: Int = 0 // 托管内存
        var nativeHeap: Int = 0 // 本地内存
        var graphics: Int = 0 // 图形
        var stack: Int = 0 // 栈
        var code: Int = 0 // 代码
        var system: Int = 0 // 系统
        var totalMb: Float = 0f // 总内存(MB)
    }
}
