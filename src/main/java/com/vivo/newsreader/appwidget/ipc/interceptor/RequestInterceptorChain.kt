/*
 * Carries one IPC request through an ordered list of interceptors and then to its handler. Each
 * proceed call advances a single shared iterator and passes this chain to the next interceptor,
 * which must call proceed again for the request to go on. Once the list is used up, proceed hands
 * the handler the interface name, JSON params, bundle, context and reply Messenger.
 */
package com.vivo.newsreader.appwidget.ipc.interceptor

import android.content.Context
import android.os.Bundle
import android.os.Messenger
import com.vivo.newsreader.appwidget.ipc.RequestHandler
import com.vivo.newsreader.log.NewsLog

/**
 * 客户端与服务端的请求之前的预处理过程能够逐一经过拦截器链
 */
class RequestInterceptorChain(
    private val context: Context,
    /**
     * 请求接口名称
     */
    val requestInterface: String,
    /**
     * 请求参数Json格式
     */
    private val requestJsonParams: String,
    /**
     * IPC通信数据中读取的数据
     */
    private val bundle: Bundle?,
    /**
     * 请求者的引用，用于服务端接收到请求并响应时，能够将响应结果发送给请求者
     */
    val replyTo: Messenger,
    /**
     * [RequestInterceptor]链的末端实际处理请求的处理者
     */
    val requestHandler: RequestHandler,
    private val interceptors: List<RequestInterceptor>
) {

    /**
     * Made once per chain, so progress is kept between calls. With one interceptor, the first
     * proceed calls it, and its own proceed reaches the handler. Once the iterator is used up,
     * every further proceed calls handleRequest again.
     */
    private val interceptorIterator: Iterator<RequestInterceptor> = interceptors.iterator()

    fun proceed() {
        NewsLog.debug(TAG, "client request interceptor chain handle request")
        if (interceptorIterator.hasNext()) {
            NewsLog.debug(TAG, "has interceptor, handle request")
            interceptorIterator.next().intercept(this)
        } else {
            requestHandler.handleRequest(
                requestInterface,
                requestJsonParams,
                bundle,
                context,
                replyTo
            )
        }
    }

    companion object {
        private const val TAG = "DefaultRequestInterceptorChain"
    }
}
