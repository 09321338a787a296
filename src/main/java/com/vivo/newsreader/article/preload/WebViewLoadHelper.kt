/*
 * Prepares and preloads an ArticleDetailWebView for one article, before or after a detail activity
 * is attached, and forwards the view's page events, JS bridge calls and fullscreen video handling
 * to that activity. preload() builds the article URL once, obtains and configures the WebView
 * once, and then starts the load. getPreloadedWebView() hands that same view to the activity,
 * which then calls attachActivity(). Page callbacks that arrive while no activity is attached are
 * queued in pendingTasks and replayed in arrival order on attach. The fields pageState, url,
 * webView and fullscreenView are shared by the outer class and its inner WebView and Chrome
 * clients.
 */
package com.vivo.newsreader.article.preload

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.dalranix.github.view.config.CacheConfig
import com.dalranix.github.view.b.CacheMode
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.js.AccountJsInterface
import com.vivo.newsreader.article.js.ArticleDetailJsInterface
import com.vivo.newsreader.article.js.CommonJsInterface
import com.vivo.newsreader.article.view.ArticleDetailActivity
import com.vivo.newsreader.article.view.ArticleDetailWebView
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.addLocationParam
import com.vivo.newsreader.common.utils.buildArticleUrl
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.e.lifecycle.WebTurbo
import com.vivo.v5.extension.ExtensionClient
import com.vivo.v5.webkit.ConsoleMessage
import com.vivo.v5.webkit.RenderProcessGoneDetail
import com.vivo.v5.webkit.SslErrorHandler
import com.vivo.v5.webkit.WebChromeClient
import com.vivo.v5.webkit.WebResourceError
import com.vivo.v5.webkit.WebResourceRequest
import com.vivo.v5.webkit.WebResourceResponse
import com.vivo.v5.webkit.WebSettings
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewClient
import org.json.JSONObject

/**
 * WebView初始化帮助类，用于管理预加载ArticleDetailWebView
 */
class WebViewLoadHelper(private val mArticleData: OsArticle) {

    companion object

    /**
     * Both stores read integer preferences with default 0. Their values only matter when url is
     * first built, so later changes do not alter a url that already exists.
     */
    private val showTextureStore = PreferenceDelegate("setting_show_bg", 0)
    private val fontSizeStore = PreferenceDelegate("setting_show_font", 0)

    val showTexture by showTextureStore

    val fontSizeGrade by fontSizeStore

    /**
     * All three bridges are created together in initJsBridge and registered on the WebView. They
     * stay null until a WebView has been set up, and attachActivity only binds the ones that
     * already exist.
     */
    var newsReaderBridge: ArticleDetailJsInterface? = null
    var vivoHybridBridge: CommonJsInterface? = null
    var vivoAccountBridge: AccountJsInterface? = null
    /**
     * Set by initWebView. It is cleared by destroyWebView, or when a crashed render process is
     * torn down with no activity attached. A null here makes preload and getPreloadedWebView
     * create a fresh view.
     */
    private var webView: ArticleDetailWebView? = null
    private var activity: ArticleDetailActivity? = null
    /**
     * Built lazily from the article data on first need by preload, loadPage, isPreloaded or
     * getLoadUrl, then kept. Every later load and preload lookup therefore uses the same string.
     */
    private var url: String? = null

    //全屏播放视频view
    private var fullscreenView: View? = null

    // 页面加载状态：-1 初始状态，尚未开始加载
    // 1 已开始加载
    // 2 加载完成
    // 3 ssl相关报错
    private var pageState = -1
    /**
     * Stamped when loadPage issues loadUrl; recordLoadCost measures from it.
     */
    private var loadStartTime = 0L
    /**
     * Stays 0 until the first recordLoadCost call stores a non-zero duration.
     */
    private var loadCost = 0L

    //绑定activity之前缓存的待执行任务，绑定后依次执行
    private val pendingTasks = ArrayList<Runnable>()

    /**
     * Binds the activity to this helper and to whichever bridges exist. It then replays queued
     * callbacks in the order they were queued and empties the queue, so each task runs once.
     * Bridges created after this call are not bound here.
     */
    fun attachActivity(activity: ArticleDetailActivity) {
        this.activity = activity
        newsReaderBridge?.attachActivity(activity)
        vivoHybridBridge?.setActivity(activity)
        vivoAccountBridge?.setActivity(activity)
        if (pendingTasks.size > 0) {
            pendingTasks.forEach {
                it.run()
            }
            pendingTasks.clear()
        }
    }

    /**
     * 开始预加载Webview
     */
    fun preload() {
        if (url == null) {
            url = buildArticleUrl(mArticleData.originalUrl!!, showTexture,
                    fontSizeGrade, mArticleData)
            // The location parameter is appended to the built URL; an empty string is passed if
            // building yielded null.
            url = addLocationParam(url ?: "", mArticleData)
        }
        // Reuses an already configured WebView, so repeated calls only reload the page.
        if (webView == null) {
            NewsLog.debug("WebViewLoadHelper", "startPreloadWebView::initWebView")
            initWebView()
        }
        loadPage()
    }

    //WebView设置，当页面被预加载，设置浏览器缓存
    private fun initWebView() {
        NewsLog.debug("WebViewLoadHelper", "initWebView")
        // activity is still null when preloading happens before attachActivity. If no view is
        // returned, the safe call below skips all setup.
        webView = WebViewPreloadManager.obtainWebView(activity)
        webView?.let { webView ->
            webView.webViewApi.setFreeScrollBarAutoSizing(true)
            webView.webViewApi.setFreeScrollEnable(true)
            //设置滚动滑块样式
            webView.webViewApi.setScrollSliderType(1)
            webView.webViewApi.setFreeScrollBar(BaseApplication.INSTANCE.getDrawable(
                    R.drawable.article_detail_vertical_scroll_bar_thumb), null)
            webView.webViewApi.setFreeScrollThumb(BaseApplication.INSTANCE.getDrawable(
                    R.drawable.article_detail_vertical_scroll_bar_thumb), null)
            //设置禁用品牌侧边栏
            webView.webViewApi.setBrandsPanelEnable(false)
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.setLayerType(View.LAYER_TYPE_NONE, null)
            webView.extension?.let {
                it.webViewEx?.setExtensionClient(ExtensionCallback())
            }
            val webSettings = webView.settings
            webSettings.setAppCacheEnabled(true)
            webView.settings.setDatabaseEnabled(true)
            //预加载过的地址优先使用缓存
            if (isPreloaded())
                webSettings.cacheMode = 1
            else
                webSettings.cacheMode = -1
            webSettings.setGeolocationEnabled(true)
            webSettings.setDomStorageEnabled(true)
            webSettings.defaultTextEncodingName = "UTF-8"
            webSettings.setBuiltInZoomControls(false)
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            webSettings.javaScriptEnabled = true
            //支持通过JS打开新窗口。
            webSettings.javaScriptCanOpenWindowsAutomatically = true
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            webSettings.loadsImagesAutomatically = true // 支持自动加载图片
            webSettings.mixedContentMode = 0 // 兼容http和https
            webSettings.pluginState = WebSettings.PluginState.ON
            // 禁止文件访问
            webSettings.allowFileAccess = false
            //关闭系统H5网页缩放
            webSettings.textZoom = 100
            //允许无需用户手势即可播放媒体
            webSettings.setMediaPlaybackRequiresUserGesture(false)
            webView.setDrawingCacheEnabled(true)
        }
        // Runs even if no WebView was obtained; initJsBridge then only logs.
        initJsBridge()
    }

    //设置Webview的JS调用的交互逻辑
    private fun initJsBridge() {
        val context = BaseApplication.INSTANCE.applicationContext
        // The config points at the application's cache directory and is applied to the WebView
        // with forced caching.
        val config = CacheConfig.Builder(context).setCacheDir(
                BaseApplication.INSTANCE.applicationContext.cacheDir.absolutePath).build()
        webView?.let { webView ->
            webView.setCacheMode(CacheMode.FORCE, config)
            webView.setWebViewClient(PageWebViewClient())
            webView.setWebChromeClient(ChromeWebViewClient())
            // Each bridge is bound to this WebView. The names passed to addJavascriptInterface are
            // the object names that page scripts call, so they must stay exactly as spelled.
            newsReaderBridge = ArticleDetailJsInterface(this.webView!!)
            vivoHybridBridge = CommonJsInterface(this.webView)
            vivoAccountBridge = AccountJsInterface(this.webView)
            webView.addJavascriptInterface(newsReaderBridge, "newsReaderLocal")
            webView.addJavascriptInterface(vivoHybridBridge, "vivoHybird")
            webView.addJavascriptInterface(vivoAccountBridge, "vivoAccountHybrid")
        }
        if (webView == null) {
            NewsLog.debug("WebViewLoadHelper", "initJsBridge FAILED, mWebView is null")
        }
    }

    private fun loadPage() {
        NewsLog.debug("WebViewLoadHelper", "start load url: $url, network connected: " +
                "${NetworkManager.isNetworkConnected(activity)}, " +
                "preload: ${isPreloaded()}")
        // Connectivity is checked with the application context, since activity may still be null.
        // A page that was preloaded is loaded even when offline.
        if (!NetworkManager.isNetworkConnected(BaseApplication.appContext) && !isPreloaded()) {
            //无网络且未预加载
            val task = Runnable {
                activity?.onLoadFailed()
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        } else {
            activity?.showWebView()
            if (url == null) {
                url = buildArticleUrl(mArticleData.originalUrl!!, showTexture,
                        fontSizeGrade, mArticleData)
                url = addLocationParam(url ?: "", mArticleData)
            }
            // Loading is marked before loadUrl so that isPageLoading reports true at once, and the
            // start time for recordLoadCost is stamped here.
            pageState = 1
            loadStartTime = System.currentTimeMillis()
            webView?.loadUrl(url)
            NewsLog.debug("LOAD_TIME_MONITOR", "start load url: $url, source: ${mArticleData.source}")
            NewsLog.debug("RomDevTest_NewsReader", "load_url: $url")
            NewsLog.debug("RomDevTest_NewsReader", "source: ${mArticleData.source}")
        }
    }

    /**********************************外部调用方法**************************************/

    fun isPageLoading() = pageState >= 1

    /**
     * Gives the activity the WebView that preload configured, creating and configuring one if none
     * exists. It throws if initWebView could not obtain a view.
     */
    fun getPreloadedWebView(): ArticleDetailWebView {
        if (webView == null) {
            NewsLog.debug("WebViewLoadHelper", "getPreloadedWebView::initWebView")
            initWebView()
        }
        return webView!!
    }

    fun getLoadUrl(): String? {
        if (url == null) {
            url = buildArticleUrl(mArticleData.originalUrl!!, showTexture,
                    fontSizeGrade, mArticleData)
            url = addLocationParam(url ?: "", mArticleData)
        }
        return url
    }

    /**
     * Calls getLoadUrl, so it fixes url on first use. It is true only when that exact string is
     * among PreloadTask's preloaded H5 URLs.
     */
    fun isPreloaded(): Boolean {
        return PreloadTask.getPreloadedH5Urls().contains(getLoadUrl())
    }

    /**
     * 详情页关闭时销毁Webview
     */
    fun destroyWebView() {
        // After this, a later preload or getPreloadedWebView call obtains and configures a new
        // WebView and new bridges.
        webView?.destroy()
        webView = null
    }

    /**
     * Only the first measurement is recorded. For example, loadStartTime 10000 and current time
     * 10850 store 850 and log it. Later calls do nothing while loadCost is non-zero.
     */
    fun recordLoadCost() {
        if (loadCost == 0L) {
            loadCost = System.currentTimeMillis() - loadStartTime
            NewsLog.info("LOAD_TIME_COST", "page url: $url, load cost: $loadCost")
        }
    }

    /***************************************VideoPlayer逻辑部分************************************************/
    // orientation: 0 竖屏播放，其它值横屏播放
    private fun applyOrientation(orientation: Int) {
        // 设置窗口FullScreen模式。
        activity?.let { activity ->
            val resources = activity.resources
            val config = resources?.configuration
            // The current screen configuration picks the branch. In portrait, orientation 1
            // requests landscape and sets fullscreen. If the screen is already landscape, it
            // returns to portrait and clears the fullscreen flags whatever orientation is passed.
            val screenPortrait = resources != null && config != null && config.orientation == Configuration.ORIENTATION_PORTRAIT
            // 手机竖屏屏幕，全屏视频切换。
            if (screenPortrait) {
                if (orientation == 0) {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
                val attrs = activity.window.attributes
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                activity.window.attributes = attrs
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val attrs = activity.window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                activity.window.attributes = attrs
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }
    }

    // 附加全屏View到DecorView。
    private fun attachFullscreenView(view: View?) {
        // A null custom view leaves the WebView visible and attaches nothing.
        if (view == null) {
            return
        }
        activity?.let { activity ->
            // 隐藏WebView。
            webView?.visibility = View.GONE
            fullscreenView = view
            // 黑色背景。
            view.setBackgroundColor(activity.resources!!.getColor(R.color.black))
            // 附加View到DecorView。
            val decorView = activity.window.decorView as ViewGroup
            // -1 for both sizes is MATCH_PARENT, so the video view fills the decor view.
            decorView.addView(view, ViewGroup.MarginLayoutParams(-1, -1))
            //根据窗口insets调整全屏View的内边距
            decorView.setOnApplyWindowInsetsListener { view, insets ->
                fullscreenView?.setPadding(insets.stableInsetLeft, 0, insets.stableInsetRight,
                        insets.stableInsetBottom)
                view.onApplyWindowInsets(insets)
            }
        }
    }

    fun onResume() {
    }
    fun onPause() {
    }

    /**
     * 页面加载相关回调，未绑定activity时缓存到待执行任务中
     */
    inner class PageWebViewClient : WebViewClient() {
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // A resource that WebTurbo holds is served from its cache, wrapped as the application
            // configured it; any other request goes on to the network.
            return WebTurbo.createView<WebResourceResponse>(view, request?.url?.toString())
                ?: super.shouldInterceptRequest(view, request)
        }


        /**
         * Each page callback follows one pattern: update pageState where relevant, then forward to
         * the activity now or queue the call for attachActivity. An activity attached after
         * preloading thus still receives every event in order.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageState = 1
            val task = Runnable {
                activity?.onPageStarted(view, url, favicon)
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            pageState = 2
            val task = Runnable {
                activity?.onPageFinished(view, url)
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        }

        /**
         * Load errors do not change pageState, so isPageLoading keeps its earlier value.
         */
        override fun onReceivedError(view: WebView?,
                                     request: WebResourceRequest?,
                                     error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            val task = Runnable {
                activity?.onReceivedError(view, request, error)
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        }

        override fun onReceivedSslError(view: WebView?,
                                        handler: SslErrorHandler?,
                                        error: SslError?) {
            // Sets state 3. The handler is handed to the activity without being resolved here, so
            // proceeding or cancelling is left to the activity's onReceivedSslError, which runs on
            // attach if none is bound yet.
            pageState = 3
            val task = Runnable {
                activity?.onReceivedSslError(view, handler, error)
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        }

        override fun onReceivedHttpError(view: WebView?,
                                         request: WebResourceRequest?,
                                         response: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, response)
            val task = Runnable {
                activity?.onReceivedHttpError(view, request, response)
            }
            if (activity != null) {
                task.run()
            } else {
                pendingTasks.add(task)
            }
        }

        /**
         * Returning true tells the WebView the crash is handled. That path is taken only on API 26
         * and above when the render process crashed.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            // 渲染进程崩溃
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail?.didCrash() == true) {
                // 未绑定activity时，直接移除并销毁该WebView
                try {
                    val task = Runnable {
                        activity?.onRenderProcessGone(view, detail)
                    }
                    if (activity != null) {
                        task.run()
                    } else {
                        // With no activity, the crash is queued and the dead view is removed from
                        // its parent and destroyed. webView is cleared only if it is the crashed
                        // view, so the next preload or getPreloadedWebView builds a new one.
                        pendingTasks.add(task)
                        if (view != null) {
                            val parent = view.parent
                            if (parent is ViewGroup) {
                                parent.removeView(view)
                            }
                            view.clearHistory()
                            view.destroy()
                            if (view === webView) {
                                webView = null
                            }
                        }
                    }
                    return true
                } catch (e: Exception) {
                    // 释放旧的WebView时发生错误
                    NewsLog.error("WebViewLoadHelper", "onRenderProcessGone, e =$e")
                }
            }
            // Reached when the process did not crash, on older APIs, or after an exception above;
            // the default handling decides the result.
            NewsLog.error("WebViewLoadHelper", "onRenderProcessGone, it was killed by system")
            return super.onRenderProcessGone(view, detail)
        }
    }

    inner class ChromeWebViewClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // Page console output is logged under the load-time tag.
            NewsLog.debug("LOAD_TIME_MONITOR", "consoleMessage ${consoleMessage?.message()}")
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            super.onShowCustomView(view, callback)
            NewsLog.debug("WebViewLoadHelper", "onShowCustomView")
            // JS桥为空时右侧的lambda只被创建，不会执行
            newsReaderBridge?.getVideoSize { response ->
                var height = 0
                var width = 0
                try {
                    if (response.isNotEmpty() && response != "null") {
                        val json = JSONObject(response)
                        height = json.optInt("height")
                        width = json.optInt("width")
                    }
                } catch (e: Exception) {
                    NewsLog.error("WebViewLoadHelper", "onShowCustomView:e=$e")
                }
                NewsLog.debug("WebViewLoadHelper", "onShowCustomView:height=$height,width=$width")
                // Landscape is chosen only for a known wider-than-tall size. Width 1280 and height
                // 720 give 1; 720 by 1280, or 0 by 0, give 0.
                val orientation = if (height > 0 && width > 0 && width > height) {
                    1
                } else {
                    0
                }
                applyOrientation(orientation)
                // Orientation is applied before the view is attached, both inside the bridge
                // callback.
                attachFullscreenView(view)
            } ?: {
                applyOrientation(0)
                attachFullscreenView(view)
            }
        }

        /**
         * Undoes applyOrientation and attachFullscreenView. It sets portrait, clears the
         * fullscreen flags, removes the insets listener and video view, resets padding and shows
         * the WebView. Without an attached activity, nothing happens.
         */
        override fun onHideCustomView() {
            super.onHideCustomView()
            NewsLog.debug("WebViewLoadHelper", "onHideCustomView")
            activity?.let { activity ->
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val attrs = activity.window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                activity.window.attributes = attrs
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                fullscreenView?.let { view ->
                    // 移除View。
                    (activity.window?.decorView as ViewGroup).setOnApplyWindowInsetsListener(null)
                    (activity.window?.decorView as ViewGroup).removeView(fullscreenView)
                    view.setPadding(0, 0, 0, 0)
                    fullscreenView = null
                }
                // 显示WebView。
                webView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Registered on the WebView extension in initWebView; its only override defers to the base
     * class.
     */
    inner class ExtensionCallback : ExtensionClient() {

        override fun didFirstMessageForFrame() {
            super.didFirstMessageForFrame()
        }
    }
}
