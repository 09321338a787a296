/*
 * Exercises the two mobile-network broadcast receivers under Robolectric. MobileDataUsageReceiver
 * is registered with its actions and permission, and its effects are read from the "default"
 * shared preferences and from StatusSource's LiveData on the bus. MobileFireWallReceiver is
 * answered by DataMonitorProvider, registered under the authority it queries, and its result is
 * read from NetworkManager.notPermission after the worker looper runs. resetPermission clears that
 * static flag after each test, so later tests do not inherit a denied network.
 */
package com.vivo.newsreader.common.base

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.common.ui.StatusSource
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MobileReceiversTest {

    /**
     * These are getters, so every use reads the current test's application and its preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("default", Context.MODE_PRIVATE)

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    private fun registerDataUsageReceiver() {
        // A single filter carries both the usage-excess action and TIME_TICK, so the same receiver
        // handles the alert and the daily expiry check.
        val filter = IntentFilter("com.iqoo.secure.action.DATA_USAGE_EXCESS")
        filter.addAction(Intent.ACTION_TIME_TICK)
        app.registerReceiver(MobileDataUsageReceiver(), filter, "com.iqoo.secure.permission.DATA_USAGE_EXCESS_WARNING", null)
    }

    @After
    fun resetPermission() {
        NetworkManager.notPermission = false
    }

    @Test
    fun dataUsageExcessIsStoredAndPublishedToStatusObservers() {
        registerDataUsageReceiver()
        val types = mutableListOf<Int>()
        // Every published status value is recorded. observeForever needs no lifecycle owner.
        LiveDataBus.get().createApi(StatusSource::class.java).statusLiveData.observeForever { types += it }
        idleMain()

        // A usage-excess broadcast with type 2 should publish exactly 2 and set the exceeded flag.
        app.sendBroadcast(Intent("com.iqoo.secure.action.DATA_USAGE_EXCESS").putExtra("type", 2))
        idleMain()

        assertEquals(listOf(2), types)
        assertTrue(prefs.getBoolean("current_mobile_data_usage_exceed_threshold", false))
    }

    @Test
    fun theExceededFlagLastsTheDayAndClearsOnTheNextTick() {
        registerDataUsageReceiver()
        // With the flag set and stamped with the current time, a tick must leave it set.
        prefs.edit().putBoolean("current_mobile_data_usage_exceed_threshold", true)
            .putLong("current_mobile_data_usage_exceed_threshold_date", System.currentTimeMillis()).commit()
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idleMain()
        assertTrue(prefs.getBoolean("current_mobile_data_usage_exceed_threshold", false))

        // Once the stamp is moved back 24 hours, the next tick must clear the flag, so it lasts
        // only the day it was raised.
        prefs.edit().putLong("current_mobile_data_usage_exceed_threshold_date",
            System.currentTimeMillis() - 24 * 60 * 60 * 1000L).commit()
        app.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        idleMain()
        assertFalse(prefs.getBoolean("current_mobile_data_usage_exceed_threshold", true))
    }

    @Test
    fun aFirewallChangeReadsTheNetworkPermissionFromTheSecurityApp() {
        // The package must be installed and the provider registered under the queried authority
        // before the broadcast is sent.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.iqoo.secure" })
        Robolectric.setupContentProvider(DataMonitorProvider::class.java, "com.iqoo.secure.datamonitor")
        app.registerReceiver(MobileFireWallReceiver(), IntentFilter("com.iqoo.secure.firewall.change"),
            "com.iqoo.secure.datamonitorprovider.permission", null)

        app.sendBroadcast(Intent("com.iqoo.secure.firewall.change"))
        idleMain()
        // The permission query runs on WorkerThreadHolder's looper, so that looper is idled as
        // well before the flag is checked.
        shadowOf(WorkerThreadHolder.getLooper()).idle()

        assertTrue(NetworkManager.notPermission)
        // With notPermission set, isNetworkConnected must report false.
        assertFalse(NetworkManager.isNetworkConnected(app))
    }

    /** The security app's data monitor, which answers that this app has no network permission. */
    class DataMonitorProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Only method_query_net_permission_state gets an answer, with call_status_state true. Any
         * other method returns null.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
            if (method == "method_query_net_permission_state") Bundle().apply { putBoolean("call_status_state", true) } else null
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
