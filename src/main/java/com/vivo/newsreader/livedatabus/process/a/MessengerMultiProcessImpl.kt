/*
 * Acts as the client end of a Messenger link. When the service connects, it wraps the binder in a
 * ServiceSender and sends a register message tagged with processName, with this object's own
 * Messenger as replyTo. Incoming messages are handled on the main looper by IncomingHandler, which
 * unpacks a ProcessBean and reposts its string on the matching LiveDataBus channel. On disconnect
 * the sender is dropped.
 */
package com.vivo.newsreader.livedatabus.process.a

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.livedatabus.process.MultiProcess
import com.vivo.newsreader.livedatabus.process.ProcessBean
import com.vivo.newsreader.log.NewsLog

/**
 * Messenger实现跨进程通信，client实体
 */
class MessengerMultiProcessImpl() : MultiProcess {

    private lateinit var  processName: String
    private var serviceSender: ServiceSender? = null

    companion object {
        const val TAG = "MessagerMultiProcessImpl"
        const val MSG_TYPE_REGISTER = 1
        const val MSG_TYPE_POST_VALUE = 3
        const val MSG_DATA_KEY_MULTI = "MULTI_DATA"
        const val MSG_DATA_KEY_PROCESS_NAME = "MSG_PROCESS_NAME"
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            NewsLog.debug(TAG, "onServiceConnected success, process = ${processName}")
            // A fresh ServiceSender is built on every connect, so a reconnect sends the
            // registration again.
            serviceSender = ServiceSender(Messenger(service))
            try {
                serviceSender?.register()
            } catch (re: RemoteException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceSender = null
            NewsLog.debug(TAG, "onServiceDisconnected, process = ${processName}")
        }
    }

    @SuppressLint("HandlerLeak")
    class IncomingHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message) {
            // The Bundle's class loader is set before getParcelable so that ProcessBean can be
            // found when the data is unpacked from another process.
            msg.data.classLoader = javaClass.classLoader
            val bean = msg.data.getParcelable<ProcessBean>(MSG_DATA_KEY_MULTI)
            when(msg.what) {
                // Only MSG_TYPE_POST_VALUE is acted on, and a null bean is skipped. A null channel
                // or eventStr becomes an empty string. For example, a bean with a null channel
                // posts to channel "".
                MSG_TYPE_POST_VALUE -> bean?.let {
                    LiveDataBus.getLazyInstance()
                        .channel<String>(it.channel?: "")
                        .postValue(it.eventStr?: "")
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * 向服务端发送注册消息
     */
    inner class ServiceSender(private val messenger: Messenger) {

        /**
         * 注册，msg带的replyTo会发送至服务端
         */
        fun register() {
            val msg = Message.obtain(null, MSG_TYPE_REGISTER)
            // replyTo hands the service clientMessenger, and messages sent to it are dispatched to
            // IncomingHandler.
            msg.replyTo = clientMessenger
            val bundle = Bundle()
            bundle.putString(MSG_DATA_KEY_PROCESS_NAME, processName)
            msg.data = bundle
            messenger.send(msg)
        }
    }

    /**
     * Bound to the main looper, so values are reposted to LiveDataBus from the main thread.
     */
    private val clientMessenger = Messenger(IncomingHandler(Looper.getMainLooper()))
}
