/*
 * Extension helpers read the success flag, data, request id or exception from a UCResultWithToken
 * whose response is a BaseResp of the same data type; each returns null on a non-matching variant.
 */
package com.vivo.newsreader.common.mvvm.result

import com.vivo.newsreader.common.base.BaseResp

inline val UCResultWithToken<*, *>.isSuccessWithToken get() = this is UCResultWithToken.SuccessWithToken<*, *>

inline fun <T : Any?> UCResultWithToken<T, BaseResp<T>>.getRequestIdOrNull(): String? {
    val success = this as? UCResultWithToken.SuccessWithToken<T, BaseResp<T>>
    // The request id comes from the response object.
    return success?.resp?.requestId
}

inline fun <T : Any?> UCResultWithToken<T, BaseResp<T>>.getDataWithToken(): T? {
    return (this as? UCResultWithToken.SuccessWithToken<T, BaseResp<T>>)?.data
}

inline fun <T : Any?> UCResultWithToken<T, BaseResp<T>>.getExceptionWithToken(): Throwable? {
    return (this as? UCResultWithToken.ErrorWithToken)?.exception
}
