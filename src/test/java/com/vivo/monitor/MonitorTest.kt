/*
 * One Robolectric test drives Monitor from init through DNS queries and checks when a query
 * produces an event for a registered collector. RecordingCollector keeps each string passed to
 * send and the config handed to init. The test can then turn on that config's monitor switch and
 * read the event that follows.
 */
package com.vivo.monitor

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.vivo.config.HttpDnsConfig
import com.vivo.monitor.info.AppInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorTest {

    private class RecordingCollector : BaseCollector() {
        val sent = CopyOnWriteArrayList<String>()
        @Volatile var config: HttpDnsConfig? = null

        override fun init(context: Context, config: HttpDnsConfig?, appInfo: AppInfo?) {
            // A null config leaves an earlier non-null one in place, so the config!! below still
            // finds it.
            if (config != null) this.config = config
            super.init(context, config, appInfo)
        }

        override fun attach(context: Context) {}

        override fun send(data: String) {
            sent.add(data)
        }
    }

    /**
     * Polls Monitor.query every 50 ms for up to 10 s and returns the first non-empty answer, or an
     * empty array at the deadline. An empty result counts as not yet resolved.
     */
    private fun queryUntilAnswered(host: String): Array<String> {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            val ips = Monitor.query(host)
            if (ips.isNotEmpty()) return ips
            Thread.sleep(50)
        }
        return emptyArray()
    }

    @Test
    fun queryResolvesHostsAndMonitorEventsPassOnlyWithTheSwitchOn() {
        val app = RuntimeEnvironment.getApplication()
        val collector = RecordingCollector()
        Monitor.init(app)
        assertFalse("a second init of the same app is refused", Monitor.init(app))
        Monitor.register(collector)

        assertTrue(queryUntilAnswered("localhost").contains("127.0.0.1"))
        assertEquals("an IP literal is not looked up", 0, Monitor.query("10.0.0.1").size)
        assertTrue("the monitor switch is off by default", collector.sent.isEmpty())

        collector.config!!.setMonitorSwitch(true)
        Monitor.query("localhost")
        // single() fails unless exactly one event was sent by the query after the switch went on.
        val event = JSONObject(collector.sent.single())
        assertEquals(app.packageName, event.getString("app_name"))
        assertEquals("localhost", event.getJSONArray("data_info").getJSONObject(0).getString("dns_host"))
    }
}
