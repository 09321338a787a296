package com.vivo.newsreader.common.network

import com.vivo.newsreader.common.network.adapter.BodyCallAdapter
import com.vivo.newsreader.common.network.adapter.ResponseCallAdapter
import com.vivo.newsreader.common.network.url.UrlRewriter
import kotlinx.coroutines.flow.Flow
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The app's one Retrofit client: Gson bodies, Flow return types (BodyCallAdapter, or
 * ResponseCallAdapter for Flow<Response<T>>) and HttpDns lookups. Each request is moved onto the
 * news server named by the [BASE_URL_SETTING] system property; without it, requests fail with an
 * IOException.
 */
object NetworkClient {

    const val BASE_URL_SETTING = "newsreader.server.url"

    private val urlRewriter = UrlRewriter()

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(OkHttpDns.instance)
            .addInterceptor { chain ->
                val baseUrl = System.getProperty(BASE_URL_SETTING)?.toHttpUrlOrNull()
                    ?: throw IOException("news server base URL ($BASE_URL_SETTING) is not set")
                val request = chain.request()
                chain.proceed(request.newBuilder().url(urlRewriter.rewrite(baseUrl, request.url)!!).build())
            }
            .build()
    }

    /** Paths resolve against this root; the interceptor then moves them onto the base URL. */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(FlowCallAdapterFactory)
            .build()
    }

    private object FlowCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Flow::class.java) return null
            val inner = getParameterUpperBound(0, returnType as ParameterizedType)
            return if (getRawType(inner) == Response::class.java) {
                ResponseCallAdapter<Any>(getParameterUpperBound(0, inner as ParameterizedType))
            } else {
                BodyCallAdapter<Any>(inner)
            }
        }
    }
}
