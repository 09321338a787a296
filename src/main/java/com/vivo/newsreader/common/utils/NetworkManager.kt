/*
 * Tracks network state for the app in a singleton. On first access it resolves the
 * ConnectivityManager, computes the cached networkType and networkAvailable, starts an async query
 * of the per-app network permission, and registers a NetworkCallback. The callback's onAvailable
 * and onLost refresh the cached fields, re-query the permission and post type and availability to
 * PlaybackEvents on LiveDataBus. isWifi, isMobile and isNetworkAvailable read the cached volatile
 * fields, while getNetworkLevel, isNetworkConnected and getNetStateFromPem query the system on
 * each call. notPermission is written from a worker thread and makes availability checks report
 * false.
 */
package com.vivo.newsreader.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.telephony.TelephonyManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog

/**
 * 网络相关
 */

object NetworkManager {
    private const val TAG = "NetworkManager"

    /**
     * Bit masks tested in order against the getNetStateFromPem result; the first one fully present
     * is returned.
     */
    private val pemFlags = intArrayOf(32, 128)

    /**
     * Taken when the object is first initialised, so BaseApplication must already exist by then.
     */
    private val appContext: Context? = BaseApplication.getInstance().applicationContext

    private var connectivityManager: ConnectivityManager? = null

    /**
     * Volatile because the callback and the worker thread write these fields while other threads
     * read them.
     */
    @Volatile
    private var networkType: Int = 0
    @Volatile
    private var networkAvailable: Boolean = false
    @Volatile
    var notPermission = false
    /**
     * Time of the last forced recheck in isNetworkAvailable; starting at 0 lets the first offline
     * check run at once.
     */
    private var lastCheckTime: Long = 0

    private val networkCallback: ConnectivityManager.NetworkCallback = NetworkStateCallback()

    /**
     * Order matters: the manager must exist before getNetworkType(null) and checkNetworkAvailable
     * read it. queryNetPermission only posts work, so notPermission is still false when
     * availability is first computed.
     */
    init {
        if (appContext != null) {
            connectivityManager =
                appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
        networkType = getNetworkType(null)
        networkAvailable = checkNetworkAvailable()
        queryNetPermission(appContext)
        registerCallback()
    }

    /**
     * Returns the cached flag. When it is false and more than 10 minutes (600000 ms) have passed
     * since the last retry, it first re-registers the callback and re-reads state. While the flag
     * is true, no system query happens.
     */
    fun isNetworkAvailable(): Boolean {
        //间隔10分钟再检测一次
        if (!networkAvailable && System.currentTimeMillis() - lastCheckTime > 10 * 60 * 1000) {
            lastCheckTime = System.currentTimeMillis()
            try {
                //先解除，再注册
                unregisterCallback()
                registerCallback()
            } catch (e: Exception) {
                NewsLog.error(TAG, "isNetworkAvailable: e = $e")
            }
            //主动查询一次
            updateNetworkState(null)
        }
        NewsLog.debug(TAG, "isNetworkAvailable :: $networkAvailable")
        return networkAvailable
    }


    /**
     * Resolves the manager lazily if init could not; returns null when there is no context.
     */
    private fun getConnectivityManager(): ConnectivityManager? {
        if (connectivityManager == null) {
            appContext?.let {
                connectivityManager =
                    appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }
        }
        return connectivityManager
    }

    private fun registerCallback() {
        val currentPid = Process.myPid()
        NewsLog.debug(TAG, "registerNetworkCallback current pid = $currentPid")
        // Built with no added capabilities or transports, so the callback is not limited to one
        // transport.
        val request = NetworkRequest.Builder().build()
        getConnectivityManager()?.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterCallback() {
        val currentPid = Process.myPid()
        NewsLog.debug(TAG, "unRegisterNetworkCallback: pid = $currentPid")
        getConnectivityManager()?.unregisterNetworkCallback(networkCallback)
    }

    /**
     * Reads the cached type, so the answer reflects the last refresh, not a live query.
     */
    fun isWifi(): Boolean {
        return networkType == 2
    }

    fun isMobile(): Boolean {
        return networkType == 1
    }

    /**
     * 获取当前网络类型
     * 0-无网络、1-移动网络、2-Wi-Fi、3-蓝牙
     * @return  NetworkType
     */
    private fun getNetworkType(info: NetworkInfo?): Int {
        // Uses the info passed in if any, else the active network's info.
        val activeNetInfo = info ?: getConnectivityManager()!!.activeNetworkInfo
        return if (activeNetInfo == null) {
            0
        } else {
            // A connecting or disconnected network counts as none (0).
            if (activeNetInfo.state != NetworkInfo.State.CONNECTED) {
                NewsLog.debug(TAG, "network not connected")
                return 0
            }
            val network = activeNetInfo.type
            NewsLog.debug(TAG, "current netType:$network")
            when (network) {
                ConnectivityManager.TYPE_MOBILE -> 1
                ConnectivityManager.TYPE_WIFI -> 2
                ConnectivityManager.TYPE_BLUETOOTH -> 3
                else -> 0
            }
        }
    }

    /**
     * 根据网络类型与制式，返回网络等级
     * 0-无网络、1-移动网络(其他制式)、2-Wi-Fi、4-2G、5-3G、6-4G
     * @return
     */
    @Suppress("DEPRECATION")
    fun getNetworkLevel(): Int {
        // Wi-Fi is checked before mobile, so with both up the level is 2; CONNECTING counts as up
        // for both.
        val connectMgr = getConnectivityManager() ?: return 0
        val activeInfo = connectMgr.activeNetworkInfo
        if (activeInfo == null || !activeInfo.isAvailable) {
            return 0
        }
        connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.run {
            if (state != null &&
                (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
            ) {
                return 2
            }
        }
        connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.run {
            if (state != null &&
                (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
            ) {
                // The subtype comes from the active network info, not the mobile info; e.g. LTE
                // gives 6, HSPA gives 5, EDGE gives 4.
                return when (activeInfo.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT
                    -> {
                        4
                    }
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSPAP
                    -> {
                        5
                    }
                    TelephonyManager.NETWORK_TYPE_LTE
                    -> {
                        6
                    }
                    else -> {
                        // Subtypes not listed are matched by name: "WCDMA" gives 5, while any
                        // other name gives 1.
                        if (subtypeName.equals("TD-SCDMA", ignoreCase = true)
                            || subtypeName.equals("WCDMA", ignoreCase = true)
                            || subtypeName.equals("CDMA2000", ignoreCase = true)
                        ) {
                            5
                        } else {
                            1
                        }
                    }
                }
            }
        }
        // Reached when the active network is available but neither Wi-Fi nor mobile is connected
        // or connecting.
        return 0
    }

    /**
     * Availability always comes from the active network; the info argument only affects the type.
     */
    fun updateNetworkState(networkInfo: NetworkInfo?) {
        networkAvailable = checkNetworkAvailable()
        networkType = getNetworkType(networkInfo)
        NewsLog.debug(
            TAG,
            "updateNetworkState, current network isAvailable : $networkAvailable and type : $networkType"
        )
    }

    private fun checkNetworkAvailable(): Boolean {
        // A denied app network permission reports unavailable even when the system has a network.
        return if (getConnectivityManager() == null || notPermission) {
            false
        } else {
            val info = getConnectivityManager()!!.activeNetworkInfo
            info != null && info.isAvailable
        }
    }

    /**
     * Queries the system on each call instead of the cache; a null context returns false.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context != null) {
            NewsLog.debug(TAG, "isNetworkConnected isNetworkNotPermission : $notPermission")
            if (notPermission) {
                return false
            }
            val mConnectivityManager = getConnectivityManager()
            val mNetworkInfo = mConnectivityManager?.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * Calls a hidden battery-stats binder method by reflection and maps the int it returns to a
     * matched flag from pemFlags, to 0, or to 256.
     */
    fun getNetStateFromPem(): Int {
        // Stays 0 if any reflective step fails; that leads to 0, or to 256 when notPermission is
        // set.
        var net = 0
        try {
            val cls = Class.forName("android.os.ServiceManager")
            val get = cls.getMethod(
                "getService",
                String::class.java
            )
            val service = get.invoke(cls, "batterystats")
            val cls1 = Class.forName("com.android.internal.app.IBatteryStats\$Stub")
            val asInterface = cls1.getMethod(
                "asInterface", IBinder::class.java
            )
            val batts = asInterface.invoke(cls1, service)
            val cls2 = Class.forName("com.android.internal.app.IBatteryStats")
            val getMethod = cls2.getMethod(
                "notePem",
                Int::class.java,
                Int::class.java,
                Int::class.java
            )
            net = getMethod.invoke(
                batts,
                30001,
                0,
                0
            ) as Int
        } catch (e: Exception) {
            NewsLog.error(TAG, "invoke resumeAppSwitches failed", e)
        }
        NewsLog.debug(TAG, "getNetStateFromPem notePem net: $net，isNetworkNotPermission= $notPermission")
        // Results of 0 and 123 skip flag matching.
        if (net != 0 && net != 123) {
            // networkType is refreshed first because isMobile decides how many flags are tested.
            networkType = getNetworkType(null)
            var isContain = false
            var netType = net
            // Example: net = 160 has bits 32 and 128, so the first flag 32 matches and 32 is
            // returned. With net = 128 on mobile only 32 is tested, so nothing matches.
            for (index in pemFlags.indices) {
                // 移动网络下只检查第一个标识
                if (isMobile() && index == 1) {
                    break
                }
                val pemFlag = pemFlags[index]
                if (netType and pemFlag == pemFlag) {
                    isContain = true
                    netType = pemFlag
                    break
                }
            }
            NewsLog.debug(
                TAG,
                "getNetStateFromPem :net= $netType，currentNetworkType= $networkType，isNetworkNotPermission= $notPermission"
            )
            if (isContain) {
                return netType
            }
            // With no match the result is 0, unless the permission is denied, in which case 256 is
            // returned below.
            if (!notPermission) {
                return 0
            }
        } else if (!notPermission) {
            return 0
        }
        return 256
    }

    /**
     * Leaves notPermission false when there is no context or the security package is not
     * installed. Otherwise the query runs later on the worker handler, so the flag is not yet
     * updated when this returns; a null handler means no query.
     */
    fun queryNetPermission(context: Context?) {
        if (context == null) {
            notPermission = false
            return
        }
        if (!AppUtils.isAppInstalled(context, "com.iqoo.secure")) {
            notPermission = false
            return
        }
        WorkerThreadHolder.getHandler()?.post {
            queryNetPermissionState(context)
        }
    }

    private fun queryNetPermissionState(context: Context?) {
        try {
            val uri = Uri.parse("content://com.iqoo.secure.datamonitor")
            val queryParam = Bundle()
            NewsLog.debug(
                TAG, "queryNetPermissionState isInWiFiNetwork:" + getNetworkType(
                    null
                )
            )
            // isWifi reads the cached type, so the request follows the last refresh; the
            // getNetworkType call above only feeds the log.
            if (isWifi()) {
                queryParam.putInt("net_permission_type", 1)
            } else {
                queryParam.putInt("net_permission_type", 0)
            }
            val resolver = context?.contentResolver
            var res: Bundle? = null
            if (resolver != null) {
                res = resolver.call(
                    uri,
                    "method_query_net_permission_state",
                    null,
                    queryParam
                )
            }
            // A null or empty reply leaves notPermission unchanged, while any exception resets it
            // to false.
            if (res != null && !res.isEmpty) {
                val status = res.getBoolean("call_status_state")
                NewsLog.debug(
                    TAG,
                    "queryNetPermissionState isInWiFiNetwork:" + isWifi()
                            .toString() + ", status: " + status
                )
                notPermission = status
            }
        } catch (e: Exception) {
            notPermission = false
            NewsLog.error(TAG, "MobileFireWallReceiver queryNetPermissionState:e=$e")
        }
    }

    /**
     * Only onAvailable and onLost change state; the other overrides just log.
     */
    private class NetworkStateCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            NewsLog.debug(TAG, "network onAvailable")
            updateState(false)
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            super.onLosing(network, maxMsToLive)
            NewsLog.debug(TAG, "network onLosing")
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            NewsLog.debug(TAG, "network onLost")
            updateState(true)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            NewsLog.debug(TAG, "onCapabilitiesChanged")
        }

        /**
         * State is refreshed before anything is posted, so networkType gets the new type. After a
         * loss, networkAvailable is not posted while another network is still available. When none is,
         * isNetworkAvailable may re-register this callback.
         */
        private fun updateState(lost: Boolean) {
            updateNetworkState(null)
            queryNetPermission(appContext)
            // Passes null so the posted type comes from the current active network, not the one
            // that appeared or was lost.
            LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkType.postValue(getNetworkType(null))
            if (lost && checkNetworkAvailable()) {
                return
            }
            LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.postValue(
                isNetworkAvailable()
            )
        }
    }
}
