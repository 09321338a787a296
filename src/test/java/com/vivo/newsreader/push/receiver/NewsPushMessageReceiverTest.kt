/*
 * Sends broadcasts with the push client's receive action to the app's own package. The log lines
 * tagged NewsPushMessageReceiver must then show the arrived, clicked, transmission and
 * registration-id commands reaching their handlers, in that order. Each delivery carries its
 * payload in an extra that depends on the command: title, content or reg_id.
 */
package com.vivo.newsreader.push.receiver

import android.content.Intent
import android.os.Looper
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.push.i.c
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NewsPushMessageReceiverTest {

    /**
     * setPackage keeps the broadcast inside this app. Idling the main looper runs the receiver
     * before the next delivery, which keeps the logged order fixed.
     */
    private fun deliver(command: String, extra: String, value: String) {
        val app = BaseApplication.getInstance()
        app.sendBroadcast(Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.packageName)
            .putExtra("command", command).putExtra(extra, value))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushMessagesReachTheReceiver() {
        deliver("arrived", "title", "Bridge opens")
        deliver("clicked", "title", "Bridge opens")
        deliver("transmission", "content", """{"messageType":1}""")
        deliver("regid", "reg_id", "reg-42")

        // Filtering by tag suffix ignores log lines from other components. The clicked line is
        // expected without its title.
        val logged = ShadowLog.getLogs().filter { it.tag.endsWith("NewsPushMessageReceiver") }.map { it.msg }
        assertEquals(listOf(
            "onNotificationMessageArrived,title:Bridge opens",
            "onNotificationMessageClicked",
            """onTransmissionMessage:{"messageType":1}""",
            "onReceiveRegId,title:reg-42"
        ), logged)
        // an arrived notification is taken over by the app rather than shown
        val answer = NewsPushMessageReceiver().b(BaseApplication.getInstance(), c("Bridge opens"))
        // The non-null assertion also fails the test if no answer comes back.
        assertTrue(answer!!.isIntercept)
    }
}
