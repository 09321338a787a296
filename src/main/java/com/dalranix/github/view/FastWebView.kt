package com.dalranix.github.view

import android.content.Context
import android.util.AttributeSet
import com.dalranix.github.view.b.CacheMode
import com.dalranix.github.view.config.CacheConfig
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewClient

/**
 * A V5 web view that can keep a page's static resources (scripts, styles, images, fonts) in its
 * own memory and disk cache. In cache mode FORCE the client set on it is wrapped, so requests for
 * those resources are answered from the cache, or fetched once and kept.
 */
open class FastWebView : WebView {
    private var cacheMode = CacheMode.NORMAL
    private var cacheConfig: CacheConfig? = null
    private var client: WebViewClient? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A null config keeps the cache under the app's cache directory.
     */
    fun setCacheMode(mode: CacheMode, config: CacheConfig?) {
        cacheMode = mode
        cacheConfig = config ?: CacheConfig.Builder(context).build()
        setWebViewClient(client)
    }

    override fun setWebViewClient(client: WebViewClient?) {
        this.client = client
        val config = cacheConfig
        super.setWebViewClient(
            if (cacheMode == CacheMode.FORCE && config != null) CachingWebViewClient(client, CachedResourceLoader(config))
            else client
        )
    }
}
