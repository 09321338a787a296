/*
 * Configures Glide for the app through the generated-module mechanism. Glide's option defaults
 * stay unchanged. Network loads of GlideUrl models are routed through a dedicated OkHttp client
 * with fixed timeouts.
 */
package com.vivo.newsreader.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * @description 加载配置
 */
@GlideModule
class NewsReaderGlideModule : AppGlideModule() {
    /**
     * Left empty, so the GlideBuilder keeps its default cache, pool and decode settings.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

        // Both the connect and read timeouts are 20 seconds, so a stalled image fetch fails
        // instead of waiting without limit.
        val client = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        val factory = OkHttpUrlLoader.Factory(client)
        // replace, rather than append, drops Glide's default URL loader, so every
        // GlideUrl-to-InputStream fetch uses this client.
        glide.registry.replace(GlideUrl::class.java, InputStream::class.java, factory)
    }
}
