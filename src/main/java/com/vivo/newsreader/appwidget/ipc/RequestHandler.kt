/*
 * Contract for widget request handlers: the server passes the request path, the params, the app
 * context and the client's reply Messenger.
 */
package com.vivo.newsreader.appwidget.ipc

import android.content.Context
import android.os.Bundle
import android.os.Messenger

/**
 * 请求处理接口
 */
interface RequestHandler {

    fun handleRequest(
        requestInterface: String, requestJsonParams: String, requestBundleParams: Bundle?,
        ctx: Context, replyTo: Messenger
    )
}
