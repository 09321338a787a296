/*
 * Turns a Retrofit call into a cold Flow. Each collection awaits the body, stamps the request URL
 * onto HttpUrlResp bodies, and emits that one value.
 */
package com.vivo.newsreader.common.network.adapter

import com.vivo.newsreader.common.base.HttpUrlResp
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.await

class BodyCallAdapter<T : Any>(private val responseType: Type) : CallAdapter<T, Flow<T>> {

    override fun adapt(call: Call<T>): Flow<T> {
        return flow {
            // A failed or non-2xx call throws here, so the flow ends with that exception and emits
            // nothing.
            val body = call.await()
            if (body is HttpUrlResp) {
                body.httpUrl = call.request().url
            }
            emit(body)
        }
    }

    override fun responseType(): Type {
        return responseType
    }
}
