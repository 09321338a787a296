/*
 * Keeps a stack of pre-built ArticleDetailWebView instances and a map of article preloads keyed by
 * URL. Articles from the LiveDataBus selection stream go to startPreload, which creates and starts
 * one WebViewLoadHelper per URL; takePreloadTask later hands that helper to the caller and drops
 * it from the map. obtainWebView pops a pooled view and, when the pool is empty or down to its
 * last view, posts a refill to the main handler 200 ms later so the next caller still finds a
 * spare. The observer is registered as soon as the object is first touched.
 */
package com.vivo.newsreader.article.preload

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.article.view.ArticleDetailWebView
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleSelectEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import java.util.Stack

object WebViewPreloadManager {
    private const val TAG = "WebViewPreloadManager"
    /**
     * An entry lives from startPreload until takePreloadTask removes it, so a URL is preloaded at
     * most once while its entry stays here.
     */
    private val preloadTasks = mutableMapOf<String, WebViewLoadHelper>() // ❗️使用 LinkHashMap，是按照插入排序
    private val webViewPool = Stack<ArticleDetailWebView>()
    /**
     * Delayed pool refills posted here run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var articleObserver: Observer<OsArticle>? = Observer { article ->
        onFirstArticle(article)
    }

    /**
     * Runs on first access to the object, so every later selected article reaches onFirstArticle;
     * registerArticleObserver registers the same observer again.
     */
    init {
        LiveDataBus.getLazyInstance().createApi(ArticleSelectEvents::class.java).article
            .observeForever(articleObserver!!)
    }

    fun clearPool() {
        webViewPool.clear()
    }

    fun registerArticleObserver() {
        articleObserver?.let {
            LiveDataBus.getLazyInstance().createApi(ArticleSelectEvents::class.java)
                .article
                .observeForever(it)
        }
    }

    fun prewarmWebView() {
        // 预热一个 WebView
        if (webViewPool.isNotEmpty()) {
            return;
        }
        val context = BaseApplication.getContext()
        webViewPool.push(ArticleDetailWebView(context))
    }

    /**
     * 从预加载池中，拿出一个 webview
     */
    fun obtainWebView(context: Context?): ArticleDetailWebView? {
        var articleWebView: ArticleDetailWebView? = null
        if (webViewPool.isEmpty()) {
            NewsLog.debug(TAG, "mWebViewStack isEmpty, push")
            // The application context is preferred and the caller's is the fallback; with neither,
            // no view is created.
            val currentContext: Context? = BaseApplication.getContext() ?: context
            if (currentContext == null) {
                return null
            }
            // The caller gets a fresh view right away, and a spare is pushed 200 ms later so the
            // next call can pop.
            mainHandler.postDelayed({
                webViewPool.push(ArticleDetailWebView(currentContext))
            }, 200)
            articleWebView = ArticleDetailWebView(currentContext)
        } else if (webViewPool.size > 1) {
            NewsLog.debug(TAG, "mWebViewStack is not Empty, pop")
            articleWebView = webViewPool.pop()
        } else {
            NewsLog.debug(TAG, "mWebViewStack only one, push")
            // Pops the last view, leaving size 0, and restocks to size 1 after 200 ms.
            mainHandler.postDelayed({
                replenishWebView(context)
            }, 200)
            articleWebView = webViewPool.pop()
        }
        return articleWebView
    }

    private fun replenishWebView(context: Context?) {
        val ctx: Context? = BaseApplication.getContext() ?: context
        if (ctx != null) {
            webViewPool.push(ArticleDetailWebView(ctx))
        }
    }

    /**
     * 首次进入时，预加载第一个新闻
     */
    private fun onFirstArticle(article: OsArticle?) {
        // Each non-null article emitted by the bus starts a preload under this caller tag.
        if (article == null) {
            return
        }
        // 取出第一个 article 进行预加载，加到 preloadTasks
        startPreload(article, "first-item-preload")
        NewsLog.debug("LOAD_TIME_MONITOR", "进程首次启动，且进入的是列表页，预加载好第一条新闻")
    }

    // 开始预加载，把数据作为入参
    fun startPreload(data: OsArticle, caller: String) {
        val url = data.originalUrl
        if (url == null) { // 识别无数据的event
            return
        }
        // A repeated URL reuses the helper already started.
        if (preloadTasks[url] != null) {
            NewsLog.warn(TAG, "url already preloaded: $url")
            return // 已经开始加载了
        }
        // 有新闻要展示，开始加载并放在 preloadTasks 中
        NewsLog.debug(TAG, "start preload url: $url from $caller")
        val helper = WebViewLoadHelper(data)
        helper.preload()
        preloadTasks[url] = helper // 加到队列中
    }

    /**
     * 取出 url 对应的预加载任务，没有则新建一个
     */
    fun takePreloadTask(data: OsArticle): WebViewLoadHelper {
        val url: String? = data.originalUrl
        val webViewLoadHelper = preloadTasks[url]
        // Removing the entry hands ownership to the caller; a miss or a null URL returns a new
        // helper that is not preloaded here.
        preloadTasks.remove(url) // 取出后从 preloadTasks 中移除
        return webViewLoadHelper ?: WebViewLoadHelper(data)
    }
}
