/*
 * Turns a flow of BaseResp responses into a flow of results, logging each response URL and
 * reporting failures and slow successes through ErrorReporter. Each upstream response becomes one
 * emitted result: a success carries the data, a failure carries the response's own error. An
 * exception thrown by the source is reported and turned into one final error result. Exceptions
 * from the downstream collector, and cancellation, pass through unchanged. handleResponse and
 * handleResponseWithToken share this path and differ only in the result type they emit.
 */
package com.vivo.newsreader.common.base

import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/**
 * 基于响应数据的统一错误处理 , 主要是针对code
 *
 * 注意：{@code handleResponseWithToken} 和 {@code handleResponse} 两种方式不同，一般使用后者，除非确认需要使用到{@code #BaseResp} 中的{@code code}
 * 字段等数据
 */
open class BaseRepository {

    companion object {
        private const val TAG = "BaseRepository"
    }

    /**
     * 基于response封装 , 包含了打点信息
     */
    suspend fun <T : Any> handleResponse(source: Flow<BaseResp<T>>): Flow<UCResult<T>> {
        // The body runs only when the returned flow is collected, and runs again for each new
        // collector, so startTime and the timing restart with every collection.
        return flow {
            val startTime = System.currentTimeMillis()
            var result: UCResult<T>? = null
            // True only while a result is being handed downstream, so the catch block can tell a
            // collector failure (true) from a source failure (false).
            var emitting = false
            try {
                NewsLog.i(TAG, "handleResponse:")
                source.collect {
                    val url = it.httpUrl?.toString()
                    NewsLog.i(TAG, "handleResponse : $url")
                    if (it.isSuccess) {
                        //mvvm 网络请求成功打点 , 责任链埋点方式
                        val now = System.currentTimeMillis()
                        // Duration is measured from the start of collection, not per response, so
                        // each later response from a multi-response source is timed from that same
                        // start; e.g. a success arriving 2500 ms after collection began is
                        // reported, one at exactly 2000 ms is not.
                        NewsLog.i(TAG, "handleResponseWithToken : duration : ${now - startTime}")
                        // 请求耗时超过 2 秒时上报
                        if (now - startTime > 2000L) {
                            val durationMsg = "duration : ${now - startTime}"
                            ErrorReporter.report(
                                14,
                                ReportCategory.NetworkErrorCategory(),
                                1,
                                ReportContext.ReportSourceDefault(),
                                extraMsg = "" + durationMsg
                            )
                        }
                        result = UCResult.Success(it.data)
                    } else {
                        //mvvm 网络请求失败打点
                        ErrorReporter.report(
                            13,
                            ReportCategory.NetworkErrorCategory(),
                            1,
                            ReportContext.ReportSourceDefault(),
                            extraMsg = "request url : $url \n"
                                    + "code : ${it.code} \n"
                                    + "msg :${it.msg}"
                        )
                        // The response's own error object is passed on; code and msg go only into
                        // the report.
                        result = UCResult.Error(
                            it.error//包装统一错误
                        )
                    }
                    emitting = true
                    // result was assigned in one of the two branches just above, so the assertion
                    // holds; if emit throws, emitting stays true and the catch rethrows.
                    emit(result!!)
                    emitting = false
                }
            } catch (e: Exception) {
                // A failure of the downstream collector, or a cancellation, is not a failed
                // request: it goes on to the caller unreported. Otherwise the upstream source
                // failed, collection stops and a single Error is emitted.
                if (emitting || e is CancellationException) throw e
                ErrorReporter.report(
                    13,
                    ReportCategory.NetworkErrorCategory(),
                    2,
                    ReportContext.ReportSourceDefault(),
                    throwable = e
                )
                // Reached only for failures of source itself, and at most once per collection,
                // because the exception has already ended collect.
                result = UCResult.Error(e)
                // A failure of the collector on this Error is logged and goes on to the caller.
                try {
                    emit(result!!)
                } catch (emitError: Exception) {
                    NewsLog.e(TAG, "emit error", emitError)
                    throw emitError
                }
                // Runs only after the error result was delivered; a failing emit skips this line.
                NewsLog.i(TAG, "error,$e")
            }
        }
    }

    /**
     * 使用这种模式需要在每个仓库里持有一个 "requestToken" 的对象，用于确认最后的请求响应
     */
    suspend fun <T : Any> handleResponseWithToken(source: Flow<BaseResp<T>>): Flow<UCResultWithToken<T, BaseResp<T>>> {
        // Same control flow, timing and reporting as handleResponse; only the emitted type is
        // UCResultWithToken instead.
        return flow {
            val startTime = System.currentTimeMillis()
            var result: UCResultWithToken<T, BaseResp<T>>? = null
            var emitting = false
            try {
                NewsLog.i(TAG, "handleResponseWithToken")
                source.collect {
                    val url = it.httpUrl?.toString()
                    NewsLog.i(TAG, "handleResponseWithToken : $url")
                    if (it.isSuccess) {
                        //mvvm 网络请求成功打点 , 责任链埋点方式
                        val now = System.currentTimeMillis()
                        NewsLog.i(TAG, "handleResponseWithToken : duration : ${now - startTime}")
                        // 请求耗时超过 2 秒时上报
                        if (now - startTime > 2000L) {
                            val durationMsg = "duration : ${now - startTime}"
                            ErrorReporter.report(
                                14,
                                ReportCategory.NetworkErrorCategory(),
                                1,
                                ReportContext.ReportSourceDefault(),
                                extraMsg = "" + durationMsg
                            )
                        }
                        // The whole BaseResp travels with the data, so the receiver can read code
                        // and the other response fields.
                        result = UCResultWithToken.SuccessWithToken(it.data,
                            it)//传值过去 , token为请求时生成, 在最终响应时候还原数据
                    } else {
                        //mvvm 网络请求失败打点
                        ErrorReporter.report(
                            13,
                            ReportCategory.NetworkErrorCategory(),
                            1,
                            ReportContext.ReportSourceDefault(),
                            extraMsg = "request url : $url"
                                    + "code : ${it.code} \n"
                                    + "msg :${it.msg}"
                        )
                        result = UCResultWithToken.ErrorWithToken(
                            it.error//包装统一错误
                        )
                    }
                    emitting = true
                    emit(result!!)
                    emitting = false
                }
            } catch (e: Exception) {
                // Same split as in handleResponse: collector failures and cancellation are
                // rethrown unreported, and anything else came from source.
                if (emitting || e is CancellationException) throw e
                ErrorReporter.report(
                    13,
                    ReportCategory.NetworkErrorCategory(),
                    2,
                    ReportContext.ReportSourceDefault(),
                    throwable = e
                )
                // This error result carries only the exception, with no response attached.
                result = UCResultWithToken.ErrorWithToken(e)
                try {
                    emit(result!!)
                } catch (emitError: Exception) {
                    NewsLog.e(TAG, "emit error", emitError)
                    throw emitError
                }
                NewsLog.i(TAG, "error,$e")
            }
        }
    }
}
