/*
 * Wraps a Retrofit call in a cold Flow that, when collected, awaits the whole Response and emits
 * it once.
 */
package com.vivo.newsreader.common.network.adapter

import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.awaitResponse

class ResponseCallAdapter<T>(private val responseType: Type): CallAdapter<T, Flow<Response<T>>> {

    override fun adapt(call: Call<T>): Flow<Response<T>> {
        return flow {
            // Non-2xx statuses arrive as a Response rather than an exception; only transport
            // failures throw.
            val body = call.awaitResponse()
            emit(body)
        }
    }

    override fun responseType(): Type {
        return responseType
    }
}
