/*
 * One step of the chain; an implementation either calls proceed on the chain or replies to the
 * requester and stops.
 */
package com.vivo.newsreader.appwidget.ipc.interceptor

/**
 * 客户端与服务端的请求，经过拦截器链之前的预处理
 */
interface RequestInterceptor {
    fun intercept(clientRequestInterceptorChain: RequestInterceptorChain)
}
