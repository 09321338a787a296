/*
 * Overrides BasePushMessageReceiver's callbacks and logs each one under the tag
 * NewsPushMessageReceiver. Three overrides call the base implementation first and then log. The
 * others only log, and one of them also returns a fixed value.
 */
package com.vivo.newsreader.push.receiver

import android.content.Context
import com.vivo.newsreader.log.NewsLog
import com.vivo.push.i.b_2
import com.vivo.push.i.c
import com.vivo.push.i.d
import com.vivo.push.sdk.BasePushMessageReceiver

class NewsPushMessageReceiver : BasePushMessageReceiver() {

    companion object {}

    override fun b(context: Context?, message: c?): b_2? {
        // If message is null, the safe call writes null into the log text instead of throwing.
        NewsLog.info("NewsPushMessageReceiver", "onNotificationMessageArrived,title:${message?.t()}")
        // Returns a new b_2(null, true) on every call, whatever the message is.
        return b_2(null, true)
    }

    override fun a(context: Context?, message: c?) {
        NewsLog.info("NewsPushMessageReceiver", "onNotificationMessageClicked")
    }

    override fun a(context: Context?, regId: String?) {
        NewsLog.info("NewsPushMessageReceiver", "onReceiveRegId,title:$regId")
        //有regId生成
    }


    override fun a(context: Context?, message: d?) {
        // The base call runs before the null check, so it still happens when context is null.
        super.a(context, message)
        if (context == null) {
            NewsLog.error("NewsPushMessageReceiver", "context null")
            return
        }
        NewsLog.info("NewsPushMessageReceiver", "onTransmissionMessage:${message?.b()}")
    }

    override fun a(context: Context?, code: Int, regId: String?) {
        super.a(context, code, regId)
        //绑定
        NewsLog.info("NewsPushMessageReceiver", "onBind")
    }

    override fun b(context: Context?, code: Int, message: String?) {
        super.b(context, code, message)
        //解绑
        NewsLog.info("NewsPushMessageReceiver", "onUnBind")
    }
}
