/*
 * Acts as the launcher's widget host against OriginWidgetServer. It binds the service under
 * Robolectric, wraps the binder in a Messenger and sends Messages whose data names a request path
 * and JSON parameters, with replyTo set to a host Messenger on the main looper. Replies land in a
 * blocking queue, which ask() polls while draining the main looper. The fake NewsServer supplies
 * the data. The app_authorized share flag decides whether a request is answered: response code 0
 * means served, 1 means refused.
 */
package com.vivo.newsreader.appwidget.ipc

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.google.gson.JsonParser
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.getShareData
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.vcode.Tracker
import com.vivo.vcode.bean.TraceEvent
import newsserver.NewsServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A widget host binds the server and sends it requests the way the launcher does. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OriginWidgetServerTest {

    /**
     * The host handler fills this on the main thread and ask() takes from it. LinkedBlockingQueue
     * lets poll wait with a timeout.
     */
    private val replies = LinkedBlockingQueue<Bundle>()
    /**
     * The handler is bound to the main looper, so a reply is only delivered when the test idles
     * that looper, which ask() does on every turn.
     */
    private val host = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            replies.add(msg.data)
        }
    })
    private lateinit var server: Messenger
    private lateinit var baseUrl: String

    @Before
    fun bind() {
        // start() returns the base URL that subscribe() posts to.
        baseUrl = NewsServer.start()
        // onBind gets an empty Intent. The returned binder is wrapped so the test can send
        // Messages to it directly.
        server = Messenger(Robolectric.setupService(OriginWidgetServer::class.java).onBind(Intent()))
    }

    @After
    fun signOut() = AccountPassportProvider.signOut()

    /**
     * Sends without waiting. Used where the test then waits on a side effect rather than a reply.
     */
    private fun send(path: String, params: String) = server.send(Message.obtain().apply {
        data = Bundle().apply {
            putString("requestInterface", path)
            putString("requestJsonParams", params)
        }
        replyTo = host
    })

    /**
     * Loops for up to 10 seconds. Each turn runs pending main-looper tasks, which may deliver the
     * reply, then waits up to 20 ms for one. It returns the first reply whatever request it
     * answers, so requests must be asked one at a time.
     */
    private fun ask(path: String, params: String): Bundle {
        send(path, params)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            replies.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no reply to $path")
    }

    /**
     * Checks done every 20 ms for up to 5 seconds, then returns without failing. The assertion
     * that follows the call reports a timeout.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /**
     * Subscribes reader-001 directly on the fake server, outside the app, so the server's author
     * list changes without the widget server being told. close() releases the response.
     */
    private fun subscribe(authorId: String) = OkHttpClient().newCall(Request.Builder().url(baseUrl + "articlecore/subscribe/add")
        .post("""{"openId":"reader-001","authorId":"$authorId"}""".toRequestBody("application/json".toMediaType()))
        .build()).execute().close()

    private fun json(bundle: Bundle) = JsonParser.parseString(bundle.getString("responseJsonResult"))

    @Test
    fun hostGetsTheServersHotNewsOnBothPaths() {
        // Without this flag the request is refused, as anUnauthorisedRequestIsRefused shows.
        putShareData("app_authorized", "true")
        for (path in listOf("/hotnews42/topcontent", "/hotnews22/topcontent")) {
            val reply = ask(path, """{"verticalScene":"hotMain","locationKey":"city"}""")
            assertEquals(path, reply.getString("requestInterface"))
            assertEquals(0, reply.getInt("responseCode"))
            val result = json(reply).asJsonObject
            assertEquals("city", result.get("locationKey").asString)
            val titles = result.getAsJsonArray("hotNews").map { it.asJsonObject.get("title").asString }
            assertEquals(18, titles.size)
            assertEquals("Three ways to keep bread fresh", titles.first())
        }
    }

    @Test
    fun hostGetsTheSubscribedAuthors() {
        putShareData("app_authorized", "true")
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
        subscribe("au-lab")

        val reply = ask("/subscribe/topcontent", "{}")

        assertEquals(0, reply.getInt("responseCode"))
        val author = json(reply).asJsonArray.single().asJsonObject
        assertEquals("Lab Notes", author.get("authorNickName").asString)
        assertEquals("art-302", author.get("lastNewsId").asString)
        // Waits for writes that happen after the reply is sent: need_update_author must turn
        // "false" before subscribe_widget_state is expected to read "1".
        awaitUntil { getShareData("need_update_author", "true") == "false" }
        assertEquals("1", getShareData("subscribe_widget_state", "0"))

        // within five minutes of a success the host is answered from the cached list
        subscribe("au-city")
        // The au-city subscription made just above is missing from this reply, so only Lab Notes
        // comes back.
        val cached = ask("/subscribe/topcontent", "{}")
        assertEquals(listOf("Lab Notes"), json(cached).asJsonArray.map { it.asJsonObject.get("authorNickName").asString })
    }

    @Test
    fun hostReportsWidgetStateAndEvents() {
        putShareData("app_authorized", "true")
        Settings.System.putInt(BaseApplication.getInstance().contentResolver, "user_experience_improve_plan", 1)

        // widgetState 2 is expected to be stored as the string "2" under the widget id followed by
        // "_state", here w1_state.
        send("/appwidget/widgetstate", """{"widgetId":"w1","widgetState":2}""")
        // eventParams is a JSON string inside the JSON, so its quotes are escaped twice. The part
        // of eventId before the first "|" is expected back as moduleId.
        send("/appwidget/reportevent", """{"eventType":0,"eventId":"A670|6|1|7","eventParams":"{\"page\":\"home\"}"}""")

        // Both sends are answered asynchronously, so the test waits for the tracked event before
        // it also checks the state write.
        awaitUntil { Tracker.getEvents().any { (it as? TraceEvent)?.eventId == "A670|6|1|7" } }
        assertEquals("2", getShareData("w1_state", ""))
        val event = Tracker.getEvents().filterIsInstance<TraceEvent>().single { it.eventId == "A670|6|1|7" }
        assertEquals("A670", event.moduleId)
        assertEquals(mapOf("page" to "home"), event.params)
    }

    @Test
    fun anUnauthorisedRequestIsRefused() {
        // app_authorized is not set in this test, so the server refuses the request.
        val reply = ask("/hotnews42/topcontent", "{}")

        assertEquals(1, reply.getInt("responseCode"))
        // A refused request carries no result JSON.
        assertFalse(reply.containsKey("responseJsonResult"))
    }
}
