package com.dalranix.github.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalranix.github.view.b.CacheMode
import com.dalranix.github.view.config.CacheConfig

/**
 * Preloads pages into one hidden FastWebView so their resources land in the cache: setCacheMode
 * sets its cache mode, preload loads a page. Calls may come from any thread; the web view is used
 * on the main thread.
 */
class WebViewPreloader(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var webView: FastWebView? = null
    private var mode = CacheMode.NORMAL
    private var config: CacheConfig? = null

    fun setCacheMode(mode: CacheMode, config: CacheConfig?) {
        this.mode = mode
        this.config = config
        handler.post { webView?.setCacheMode(mode, config) }
    }

    /**
     * One load fills the cache, whatever [count] the caller asks for.
     */
    fun preload(url: String, count: Int, headers: Map<String, String>?) {
        handler.post { preloadView().loadUrl(url, headers ?: emptyMap()) }
    }

    private fun preloadView(): FastWebView = webView ?: FastWebView(context).also {
        it.settings.javaScriptEnabled = true
        it.setCacheMode(mode, config)
        webView = it
    }
}
