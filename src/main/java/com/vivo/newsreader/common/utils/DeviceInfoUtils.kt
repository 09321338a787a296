/*
 * Reads device details: SDK and release version, a VAID fetched once through IdentifierManager,
 * model names from system properties, and the current process name. Every property read goes
 * through getSystemProperty. That method reaches the hidden SystemProperties class by reflection
 * and caches each successful read per key for the life of the process, so later calls return the
 * first value even if the property changes. The model and internet-name helpers try several
 * property keys in turn and fall back to defaults.
 */
package com.vivo.newsreader.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.vivo.identifier.IdentifierManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog

/**
 * 设备信息相关
 */
object DeviceInfoUtils {

    /**
     * Key to value for each property read that succeeded; failed reads are not stored, so they are
     * tried again on the next call.
     */
    private val propertyCache = HashMap<String, String>()

    /**
     * Evaluated on the first getVaid call and kept; a null VAID becomes an empty string and is
     * never fetched again.
     */
    private val vaidLazy = lazy {
        IdentifierManager.getVAID(BaseApplication.getInstance().applicationContext) ?: ""
    }


    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    fun getReleaseVersion(): String = Build.VERSION.RELEASE

    fun getVaid(): String {
        return fetchVaid()
    }

    private fun fetchVaid(): String {
        return vaidLazy.value
    }

    fun getMarketModel(): String {
        var model = getSystemProperty("ro.vivo.market.name", "unknown")
        //ro.vivo.market.name 取不到时, 取ro.product.model
        if ("unknown" == model) {
            model = getSystemProperty("ro.product.model", "unknown")
        }

        // Spaces are stripped, e.g. "X 90 Pro" becomes "X90Pro"; if both keys are unset the result
        // is the literal "unknown".
        return model?.replace(" ", "") ?: ""
    }

    fun getProductModel(): String {
        // Unlike getMarketModel there is no fallback key, so an unset property yields "unknown".
        val property = getSystemProperty("ro.vivo.product.model", "unknown")?.replace(" ", "")
        return property ?: ""
    }

    private fun getSystemProperty(key: String, def: String): String? {
        // A cached hit skips reflection entirely.
        if (propertyCache.containsKey(key)) {
            return propertyCache[key] ?: ""
        }
        var propertyValue = def
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getDeclaredMethod("get", String::class.java, String::class.java)
            // SystemProperties.get returns def when the key is unset, so an unset key caches the
            // default string.
            propertyValue = get.invoke(null, key, def) as String
            propertyCache[key] = propertyValue
        } catch (e: Exception) {
            // On any reflection failure the default is returned and nothing is cached.
            NewsLog.error("SysPropertyUtils", "error:$e")
        }
        return propertyValue
    }

    fun getInternetName(): String {
        //优先取ro.vivo.internet.name，
        //没有的话再取ro.vivo.market.name，
        //都没读到则读Build.MODEL
        var internetName = getSystemProperty("ro.vivo.internet.name", "unknown")
        // The name gets the brand prefix when it lacks it (case-insensitive), then is returned
        // only if it has no "PD" in any case; otherwise the market name is tried.
        if (internetName != null && "unknown" != internetName) {
            if (!internetName.contains("vivo", true)) {
                internetName = "vivo " + internetName
            }

            if (internetName.isNotEmpty() && !internetName.contains("PD", true)) {
                return internetName
            }
        }

        internetName = getSystemProperty("ro.vivo.market.name", "unknown")
        if (internetName == null || "unknown" == internetName || TextUtils.isEmpty(internetName)) {
            // Build.MODEL is used as-is, without the brand prefix.
            internetName = Build.MODEL
        } else {
            if (!internetName.contains("vivo", true)) {
                internetName = "vivo " + internetName
            }
        }

        // The final check drops any name containing "PD", so the result can be empty.
        return if (internetName.isNullOrEmpty() || internetName.contains("PD", true)) {
            ""
        } else {
            internetName
        }
    }

    /**
     * Scans the running app processes for this process's pid; returns null if the list is null,
     * empty or has no match.
     */
    fun getProcessName(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = mActivityManager.runningAppProcesses
        if (info != null && info.size > 0) {
            for (i in info.indices) {
                val processInfo = info[i]
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        }
        return null
    }
}
