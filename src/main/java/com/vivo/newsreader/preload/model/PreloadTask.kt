/*
 * Keeps process-wide preload state for article H5 pages and images: lists of addresses already
 * preloaded, a gate flag, and the last article list held back while the gate is closed.
 * preloadH5Pages checks the network and the mobile-data flag first, then the gate; while the gate
 * is closed it stores the list, and setting isPreloadAllowed to true replays it. Each new article
 * address is built from the current font and background settings and queued on webViewPreloader.
 * preloadFirstImageUrls picks articles and hands their image addresses to preloadImages, which
 * applies similar checks and skips repeats. cancelAllTasks and PreloadCancelHandler stop and drop
 * entries of preloadingWebViews.
 */
package com.vivo.newsreader.preload.model

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.core.util.Pools
import com.dalranix.github.view.FastWebView
import com.dalranix.github.view.b.CacheMode
import com.dalranix.github.view.WebViewPreloader
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.events.ArticleSelectEvents
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.addLocationParam
import com.vivo.newsreader.common.utils.buildArticleUrl
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.imageloader.preload
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 预下载模块
 */
object PreloadTask {
    private const val TAG = "PreloadTask"

    /**
     * 正在预加载的H5地址和WebView的<地址,WebView>列表
     */
    private val preloadingWebViews = linkedMapOf<String, FastWebView>()

    private val pendingUrls = mutableListOf<String>()

    /**
     * 已经预加载过的H5地址列表
     */
    private val preloadedH5Urls = mutableListOf<String>()

    /**
     * 已经预加载过的图片地址列表
     */
    private val preloadedImageUrls = mutableListOf<String>()

    private val urlTimestamps: HashMap<String, Long> = hashMapOf()

    /**
     * 是否允许预加载
     */
    private var preloadAllowed = true

    /**
     * 是否第一次预加载
     */
    private var firstPreloadPending = true

    /**
     * H5 WebView的对象缓存池
     */
    private val webViewPool = Pools.SynchronizedPool<FastWebView>(5)

    /**
     * 预加载WebView
     */
    private val webViewPreloader: WebViewPreloader = WebViewPreloader(BaseApplication.INSTANCE)

    /**
     * 取消预加载任务的handler
     */
    private val handlerLazy = lazy { PreloadCancelHandler() }

    /**
     * 当前WebView和图片是否允许预加载，
     * 允许时会执行授权动画期间被挂起的H5预加载
     */
    var isPreloadAllowed: Boolean
        set(value) {
            // The flag is stored before the replay, because preloadH5Pages would otherwise see the
            // gate still closed and store the list again. Only the latest blocked list is kept,
            // since each blocked call overwrites it; setting false leaves any pending list in
            // place.
            preloadAllowed = value
            if (pendingArticles != null && value) {
                preloadH5Pages(pendingArticles!!, "after-authorize-anim")
                pendingArticles = null
            }
        }
        get() = preloadAllowed

    /**
     * 待预加载的文章数据，在授权页(权力让渡页)动画结束之后预下载使用
     */
    private var pendingArticles: List<ArticleData>? = null

    /**
     * 文章数据集变化的时候，同步预加载新增加的H5页面，已经加载过的H5页面不会再次去预加载
     * @param list 所有H5文章列表，包括已经预加载过的文章，所以需要过滤
     * @param from 记录是哪里调的log
     */
    fun preloadH5Pages(list: List<ArticleData>, from: String) {
        /**
         * SharedPreference数据：当前4G流量使用是否超过用户指定的阙值
         */
        val mobileDataUsageExceedThreshold by PreferenceDelegate(
            "current_mobile_data_usage_exceed_threshold", false
        )
        // Aborts when there is no connection, or when on mobile data with the data-usage flag set;
        // the abort is logged and reported with the flag's value.
        if (!NetworkManager.isNetworkConnected(BaseApplication.INSTANCE.applicationContext)
            || (!NetworkManager.isWifi() && mobileDataUsageExceedThreshold)
        ) {
            // The same message is logged for the mobile-data case, where a connection exists.
            NewsLog.debug(TAG, "network is not connected, abort preload task")
            val content =
                "mobileDataUsageExceedThreshold: $mobileDataUsageExceedThreshold"
            ErrorReporter.report(
                10, ReportCategory.SlowRequestCategory(),
                context = ReportContext.ReportSourceDefault(),
                extraMsg = "src: preload current page webview \n" + content
            )
            return
        }
        // The network check runs before this gate, so a list rejected for network reasons is
        // dropped rather than kept for later replay.
        if (!preloadAllowed) {
            NewsLog.debug(TAG, "playing authorize anim, pending preload task")
            pendingArticles = list
            return
        }
        /**
         * 设置页面"字体大小"选项的值
         */
        val fontSizeGrade by PreferenceDelegate("setting_show_font", 0)

        /**
         * 设置页面"背景"选项的值
         */
        val showTexture by PreferenceDelegate("setting_show_bg", 0)
        // The cache mode is set on the shared preloader before any load of this batch is queued.
        webViewPreloader.setCacheMode(CacheMode.FORCE, null)
        NewsLog.debug(TAG, "start load H5,length:${list.size},from:$from")
        var count = 0
        list.forEach {
            val originUrl = it.osArticle?.originalUrl
            // Only non-empty addresses starting with "http" pass, which covers "https" too;
            // articles without osArticle are skipped.
            if (!originUrl.isNullOrEmpty() && originUrl.startsWith("http")
            ) {
                // The texture, font size and location parameters are part of the address, so the
                // same article preloaded with fontSizeGrade 0 and later with 2 gives two different
                // addresses and is loaded twice.
                val url = addLocationParam(buildArticleUrl(
                    originUrl, showTexture, fontSizeGrade, it.osArticle!!
                ), it.osArticle!!)
                // An address already preloaded, with the same parameters, is not loaded again.
                if (preloadedH5Urls.contains(url)) return@forEach
                // Each address gets its own fire-and-forget IO coroutine, but it is recorded below
                // straight away on the calling thread, so a later call skips it whatever the
                // load's outcome.
                CoroutineScope(Dispatchers.IO).launch {
                    webViewPreloader.preload(url, 1, null)
                }
                preloadedH5Urls.add(url)
                // count holds only newly queued addresses; the log compares it with the input
                // size, e.g. 10 articles with 7 already seen gives real length 3.
                count++
            }
        }
        NewsLog.debug(TAG, "preloadH5s,from:$from,length:${list.size},real length:${count}")
    }

    /**
     * 预加载第一个item的数据，仅第一次调用时生效
     */
    fun preloadFirstItem(list: List<ArticleData>, isResumed: Boolean) {
        // One-shot: the flag is cleared only for a non-empty list, so an empty list does not use
        // up the first call. Once cleared, the post is never retried, even if the gate was closed
        // or the page not resumed.
        if (!firstPreloadPending) return
        if (list.isEmpty()) return
        firstPreloadPending = false
        NewsLog.debug(
            "LOAD_TIME_MONITOR",
            "preloadFirstItemIfNeed, mPreloadAllowed: $preloadAllowed , isResumed: $isResumed"
        )
        if (preloadAllowed && isResumed) {
            list[0].osArticle?.let {
                LiveDataBus.get().with(ArticleSelectEvents::class.java).article.post(it)
            }
        }
    }

    /**
     * 预加载第一条或大图类型文章的图片
     * @param list 当前文章列表
     * @param isFold 为true时只预加载第一条
     */
    fun preloadFirstImageUrls(list: List<ArticleData>, isFold: Boolean) {
        NewsLog.debug(TAG, "preloadFirstInAndFirstImageUrl,isFold=$isFold")
        if (list.isEmpty()) {
            return
        }
        val dataList = mutableListOf<ArticleData>()
        val imageUrls = arrayListOf<String>()
        val tempUrls = arrayListOf<String>()
        var count = 0
        // When folded, only the first article is taken regardless of style; otherwise every
        // article whose classifyText is in ArticleStyles.bigTypes is taken.
        if (isFold) {
            dataList.add(list[0])
        } else {
            list.forEach {
                if (ArticleStyles.bigTypes.contains(it.classifyText)) {
                    dataList.add(it)
                    count++
                }
            }
        }

        if (dataList.isEmpty()) {
            return
        }
        // collectArticleUrls fills both lists, but only tempUrls is preloaded here.
        PreloadModel.collectArticleUrls(dataList, imageUrls, tempUrls)
        preloadImages(tempUrls)
    }

    fun cancelAllTasks() {
        NewsLog.debug(TAG, "cancelAllTasks,current:" + preloadingWebViews.size)
        // Every WebView is stopped before the map is emptied, so none keeps loading after it
        // leaves the map.
        preloadingWebViews.entries.forEach { it.value.stopLoading() }
        preloadingWebViews.clear()
    }

    /**
     * 预加载图片，已经预加载过的地址会被跳过
     */
    fun preloadImages(urls: List<String>) {
        val mobileDataUsageExceedThreshold by PreferenceDelegate(
            "current_mobile_data_usage_exceed_threshold", false
        )
        // Unlike the H5 path, the gate is checked together with the network here, and blocked
        // images are not kept for replay; the call is only reported.
        if (NetworkManager.isNetworkConnected(BaseApplication.INSTANCE.applicationContext)
            && preloadAllowed
            && (NetworkManager.isWifi() || !mobileDataUsageExceedThreshold)
        ) {
            var count = 0
            urls.forEach {
                // Repeats are found by exact string match; an address is recorded after its
                // preload call is made.
                if (it.isNotEmpty() && !preloadedImageUrls.contains(it)) {
                    val context = BaseApplication.INSTANCE.applicationContext
                    it.preload(context)
                    preloadedImageUrls.add(it)
                    count++
                }
            }
            NewsLog.debug(TAG, "preloadImgs,length:${urls.size},real length:${count}")

        } else {
            val report1 = "mobileDataUsageExceedThreshold :" +
                    "${mobileDataUsageExceedThreshold}" + " \n"
            val report2 = "mPreloadAllowed: $preloadAllowed"
            ErrorReporter.report(
                10, ReportCategory.SlowRequestCategory(),
                context = ReportContext.ReportSourceDefault(),
                extraMsg = "src: preload next page images \n$report1$report2"
            )
        }
    }

    /**
     * The live internal list is returned, not a copy, so callers see later additions.
     */
    fun getPreloadedH5Urls(): List<String> {
        return preloadedH5Urls
    }

    /**
     * 取消预加载的Handler：停止并移除消息中url对应的预加载WebView
     */
    class PreloadCancelHandler : Handler(Looper.getMainLooper()) {
        /**
         * Runs on the main looper, the thread WebView calls must be made on. A message without a
         * non-empty "url" string is ignored.
         */
        override fun handleMessage(msg: Message) {
            val url = msg.data.getString("url") ?: return
            if (TextUtils.isEmpty(url)) {
                return
            }
            if (preloadingWebViews.containsKey(url)) {
                preloadingWebViews[url]?.run {
                    NewsLog.debug(TAG, "cancel preload, url: $url")
                    this.stopLoading()
                    // The stopped WebView is tagged "ERROR" before being removed from the map.
                    tag = "ERROR"
                    preloadingWebViews.remove(url)
                }
            }
        }
    }
}
