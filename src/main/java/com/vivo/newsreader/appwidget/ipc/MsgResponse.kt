/*
 * Turns a handler's result into an IPC Message and sends it back over the client's Messenger. The
 * reply bundle echoes the requestInterface of the request and carries responseCode, plus whichever
 * of the JSON data, the result bundle and the message are present.
 */
package com.vivo.newsreader.appwidget.ipc

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.google.gson.Gson
import com.vivo.newsreader.log.NewsLog

data class MsgResponse<T>(
    val code: Int, val data: T? = null, val msg: String? = "", val responseBundleResult: Bundle? = null
) {
    companion object {
        fun <T> toMessage(requestInterface: String, response: MsgResponse<T>): Message {
            val message = Message.obtain()
            val bundle = Bundle()
            bundle.putString("requestInterface", requestInterface)
            bundle.putInt("responseCode", response.code)
            // Data goes as Gson JSON; for example, data listOf(1, 2) becomes responseJsonResult
            // "[1,2]". If serialization throws, only that key is left out and the rest is still
            // sent.
            if (response.data != null) {
                try {
                    val json = Gson().toJson(response.data)
                    bundle.putString("responseJsonResult", json)
                } catch (e: Exception) {
                    NewsLog.error("MessengerResponse", "response trans to json string error: ${e.message}")
                }
            }
            if (response.responseBundleResult != null) {
                bundle.putBundle("responseBundleResult", response.responseBundleResult)
            }
            // msg defaults to an empty string, so responseMsg is left out only when a caller
            // passes null explicitly.
            if (response.msg != null) {
                bundle.putString("responseMsg", response.msg)
            }
            message.data = bundle
            return message
        }

        /**
         * Sends the reply; when the client is gone the RemoteException is only logged.
         */
        fun <T> send(replyTo: Messenger, requestInterface: String, response: MsgResponse<T>) {
            try {
                replyTo.send(toMessage(requestInterface, response))
            } catch (e: RemoteException) {
                NewsLog.debug("MessengerResponse", "reply failed, client gone: ${e.message}")
            }
        }
    }
}
