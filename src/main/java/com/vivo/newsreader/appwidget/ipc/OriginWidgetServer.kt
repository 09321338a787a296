/*
 * A bound service that receives widget data requests through a Messenger and routes each one to
 * the handler registered for its requestInterface path. Binding rebuilds the path-to-handler map
 * and the interceptor list, then hands out the Messenger binder. Incoming messages are handled one
 * at a time on the worker looper. Each valid request becomes a RequestInterceptorChain holding the
 * interceptors, the matched handler and the caller's reply Messenger, and the chain's proceed()
 * carries it on from there.
 */
package com.vivo.newsreader.appwidget.ipc

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import com.vivo.newsreader.appwidget.ipc.handler.DataReportRequestHandler
import com.vivo.newsreader.appwidget.ipc.handler.WidgetStateRequestHandler
import com.vivo.newsreader.appwidget.ipc.interceptor.AuthorizationInterceptor
import com.vivo.newsreader.appwidget.ipc.interceptor.RequestInterceptor
import com.vivo.newsreader.appwidget.ipc.interceptor.RequestInterceptorChain
import com.vivo.newsreader.appwidget.widget.hotnews.HotNewsRequestHandler
import com.vivo.newsreader.appwidget.widget.subscribe.SubscribeRequestHandler
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.log.NewsLog

/**
 * 数据服务端
 * 1、初始化请求处理列表
 * 2、接收处理来自客户端的数据请求
 * 3、分发到对应的处理类
 */
class OriginWidgetServer : Service() {

    /**
     * Maps a request path to its handler; it is filled in onBind and read on the worker thread.
     */
    private val handlers = HashMap<String, RequestHandler>()

    private val listeners = arrayListOf<RequestInterceptor>()

    /**
     * The handler is bound to the shared worker looper, so requests are handled off the main
     * thread, one after another in arrival order.
     */
    private val messenger = Messenger(object : Handler(WorkerThreadHolder.getLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val bundle = msg.data
            val requestInterface = bundle.getString("requestInterface", "")
            val requestJsonParams = bundle.getString("requestJsonParams", "")
            val requestBundleParams = bundle.getBundle("requestBundleParams")
            NewsLog.info(
                "OriginWidgetServer",
                "requestInterface: $requestInterface, requestJsonParams: $requestJsonParams, requestBundleParams=$requestBundleParams"
            )
            val replyTo: Messenger? = msg.replyTo
            // An empty or missing requestInterface is dropped without a log; a request without
            // replyTo is logged and dropped, because handlers are given a Messenger to answer on.
            if (!TextUtils.isEmpty(requestInterface)) {
                if (replyTo == null) {
                    NewsLog.error("OriginWidgetServer", "request has no reply messenger, request interface: $requestInterface")
                    return
                }
                this@OriginWidgetServer.dispatchRequest(requestInterface, requestJsonParams, requestBundleParams, replyTo)
            }
        }
    })

    override fun onBind(intent: Intent?): IBinder? {
        NewsLog.info("OriginWidgetServer", "origin widget server onbind")

        // 1、注册请求
        this.registerHandlers()

        // 2、注册过滤器
        this.registerListeners()
        return messenger.binder
    }

    /**
     * 注册请求处理
     */
    private fun registerHandlers() {
        // Cleared first, so a repeated bind rebuilds the map instead of keeping entries from
        // before.
        this.handlers.clear()

        handlers["/appwidget/widgetstate"] = WidgetStateRequestHandler()
        handlers["/appwidget/reportevent"] = DataReportRequestHandler()

        // 热点新闻
        handlers["/hotnews42/topcontent"] = HotNewsRequestHandler()
        // Each hot-news path gets its own handler instance.
        handlers["/hotnews22/topcontent"] = HotNewsRequestHandler()

        // 订阅列表
        val subscribeHandler = SubscribeRequestHandler()
        handlers["/subscribe/topcontent"] = subscribeHandler
    }

    /**
     * 注册过滤器列表
     */
    private fun registerListeners() {
        // Cleared so that repeated binds don't add a second AuthorizationInterceptor.
        listeners.clear()
        // 1、身份验证
        listeners.add(AuthorizationInterceptor())
    }

    private fun dispatchRequest(
        requestInterface: String,
        requestJsonParams: String,
        requestBundleParams: Bundle?,
        replyTo: Messenger
    ) {
        // An unknown path is logged, and the client gets no reply.
        val handler = handlers[requestInterface]
        if (handler == null) {
            NewsLog.error("OriginWidgetServer", "do not find the matched handle, please checked you interface, request interface: $requestInterface")
            return
        }
        val chain = RequestInterceptorChain(
            applicationContext, requestInterface, requestJsonParams, requestBundleParams, replyTo, handler, listeners
        )
        chain.proceed()
    }
}
