/*
 * Gates each IPC request on an authorization flag that is read from two places: a preference
 * delegate and a shared-data entry. If either one is true, the request continues down the
 * interceptor chain. Otherwise the requester gets an immediate reply with code 1, and the chain
 * stops here. It also posts a write of subscribe_widget_state "1" when that state is 0 and the
 * request ends at a SubscribeRequestHandler. Any exception is logged and swallowed, including one
 * thrown further down the chain by proceed.
 */
package com.vivo.newsreader.appwidget.ipc.interceptor

import com.vivo.newsreader.appwidget.ipc.MsgResponse
import com.vivo.newsreader.appwidget.widget.subscribe.SubscribeRequestHandler
import com.vivo.newsreader.common.thread.WorkerThreadHolder
import com.vivo.newsreader.common.utils.getShareData
import com.vivo.newsreader.common.utils.putShareData
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog

/**
 * 请求的授权状态验证
 *
 * 授权状态分别读取SP与共享数据，任一为已授权时继续处理请求，否则直接回复未授权响应
 */
class AuthorizationInterceptor : RequestInterceptor {

    /**
     * Reads the "app_authorized" preference through PreferenceDelegate, which falls back to false
     * when no value is stored.
     */
    private val spAuthorizedState: Boolean by PreferenceDelegate("app_authorized", false)

    override fun intercept(clientRequestInterceptorChain: RequestInterceptorChain) {
        try {
            // A stored value that is not numeric makes toInt throw, and the catch below ends the
            // request without a reply.
            val originWidgetStatus =
                getShareData(key = "subscribe_widget_state", defaultValue = "0").toInt()
            val fileAuthorizedState =
                getShareData(key = "app_authorized", defaultValue = "false").toBoolean()
            NewsLog.debug(
                TAG,
                "news reader authorized state, fileAuthorizedState: $fileAuthorizedState, " +
                        "spAuthorizedState: $spAuthorizedState,originWidgetStatus:$originWidgetStatus"
            )
            // 订阅组件状态为0且为订阅请求时，在工作线程中将状态标记为1
            if (originWidgetStatus == 0 && clientRequestInterceptorChain.requestHandler is SubscribeRequestHandler) {
                // The write runs later on the worker thread, so this request still sees the old
                // state; if getHandler returns null, nothing is written.
                WorkerThreadHolder.getHandler()?.post {
                    putShareData(
                        key = "subscribe_widget_state",
                        value = "1"
                    )
                }
            }
            // Either source alone is enough, so a true value in shared data authorizes even when
            // the preference is false.
            if (spAuthorizedState || fileAuthorizedState) {
                clientRequestInterceptorChain.proceed()
            } else {
                val messenger = clientRequestInterceptorChain.replyTo
                val requestInterface = clientRequestInterceptorChain.requestInterface
                NewsLog.debug(TAG, "requestInterface: $requestInterface")
                // Code 1 marks the request as unauthorized; proceed is never called, so no later
                // interceptor or handler runs.
                messenger.send(
                    MsgResponse.toMessage(
                        requestInterface,
                        MsgResponse<Any>(1)
                    )
                )
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "query authorized state error: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "AuthorizationInterceptor"
    }
}
