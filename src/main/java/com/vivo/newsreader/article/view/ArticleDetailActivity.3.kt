package com.vivo.newsreader.article.view

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.vivo.newsreader.account.AccountManager2
import com.vivo.newsreader.article.binding2.getCurrentBreakData
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LaunchTraceUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.TimeUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.v5.webkit.RenderProcessGoneDetail
import com.vivo.v5.webkit.SslErrorHandler
import com.vivo.v5.webkit.WebResourceError
import com.vivo.v5.webkit.WebResourceRequest
import com.vivo.v5.webkit.WebResourceResponse
import com.vivo.v5.webkit.WebView
import com.vivo.webviewsdk.client.WebClientHelper
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity
import java.util.Calendar

class ArticleDetailActivity : BaseFragmentActivity(), WebClientHelper.Callback {

    private var handler = Handler(Looper.getMainLooper())
    private var lastMode = 0
    private var lastOrientation: Int = 0
    private var lastTimeMillis: Long = 0

    private var isFold: Boolean? = null
    private var isAvailable: Boolean = false
    private var alertDialog: AlertDialog? = null
    private var morePopWindow: PopupWindow? = null
    private var isComeOut: Boolean = false
    private var isInBackground: Boolean = false
    private var isFirstLaunch : Boolean = false
    private var resumeTime = 0L
    private lateinit var webViewLoadHelper: WebViewLoadHelper

    private var backgroundState: Int = 0

    private var isVoiceReady : Boolean = false

    // number of web view reloads after its render process has gone
    private var loadState: Int = 0

    private var isBreakRequesting: Boolean = false

    private var isBreakBackPending: Boolean = false

    private var isMarked: Boolean = false

    private var savedText: String? = null


    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"

        private fun onLocalBreakPointChanged(activity: ArticleDetailActivity, it: BreakPointData?) {
            NewsLog.debug(TAG, "breakLiveDataLocal:it=${it.toString()}")
            // When offline or logged out, the local break point is shown directly. Otherwise the
            // server is asked, and its answer arrives through onRemoteBreakPointChanged.
            if (!NetworkManager.isNetworkConnected2(activity) || !AccountManager2.isLoggedIn() ){

                activity.isBreakRequesting = false
                // Only foreground state 0, save type 1 and a non-empty article number show a
                // label. Any other local data is ignored.
                if (activity.backgroundState == 0 && it != null && it.saveType == 1 && !it.article?.osArticle?.articleNo.isNullOrEmpty()){

                    ArticleLocalRepo.setBreakPointOverride(it)

                    activity.bindBreakLabel(it)
                    activity.showBreakLabel(0)
                }


            }else{
                activity.registerNetworkReceiver().loadBreakPointFromServer(activity.backgroundState)
            }

        }


        /**
         * The choice between the remote and the cached break point is delegated. The request flag
         * is cleared before any early return, so a skipped result still ends the request.
         */
        private fun onRemoteBreakPointChanged(activity: ArticleDetailActivity, it: BreakPointData?) {
            NewsLog.debug(TAG, "breakLiveDataRemote:mRequestBreakType=${activity.backgroundState},it=${it?.toString()}")

            val currentBreak = getCurrentBreakData(it, ArticleLocalRepo.getCachedBreakData(),activity.backgroundState)

            activity.isBreakRequesting = false
            if ( null == currentBreak || currentBreak.article?.osArticle?.articleNo.isNullOrEmpty() ||  currentBreak.saveType != 1) {
                return
            }

            // No label is shown when the break point is the article already open.
            if (currentBreak.article?.osArticle?.articleNo == activity.registerNetworkReceiver().getArticle()?.articleNo) {
                NewsLog.debug(TAG, "breakLiveDataRemote: same articleNo ")

                return
            }

            ArticleLocalRepo.setBreakPointOverride(currentBreak)

            activity.bindBreakLabel(currentBreak)
            activity.showBreakLabel(1)

            // The chosen break point is stored only when nothing is cached or when it is strictly
            // newer. A missing saveTime counts as 0. For example, 2000 against a cached 1500 is
            // stored, but 1500 against 1500 is not.
            if ((currentBreak.saveTime  ?: 0L) >

                    (ArticleLocalRepo.getCachedBreakData()?.saveTime ?: 0L) ||
                    ArticleLocalRepo.getCachedBreakData() == null) {
                activity.registerNetworkReceiver().setBreakPointData(currentBreak)
            }
        }

        private fun updateAnimationState(activity: ArticleDetailActivity) {
            activity.animFinished = ArticleDetailAnimHelper.isValidState(activity.registerNetworkReceiver().getEnterPage())
        }
    }


    private var animFinished: Boolean = false


    fun downloadAndSaveBitmap(url: String?) {
        registerNetworkReceiver().loadArticleDetailState()

    }

    fun onMarkPage(localImagePath: String?){
        isMarked = true
        registerNetworkReceiver().uploadMark(registerNetworkReceiver().buildFavorParamsWithMark("mark", localImagePath))
    }

    fun onUnmarkPage(markId: String?){
        registerNetworkReceiver().deleteMark(registerNetworkReceiver().buildDeleteParams("mark"))
    }




    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        NewsLog.debug(TAG, "onPageStarted:: $url")

        NewsLog.debug("RomDevTest_NewsReader", "start_time= " + TimeUtils.formatDateTime(Calendar.getInstance().timeInMillis))

        // elapsedRealtime is monotonic, so load timing is not disturbed by wall-clock changes.
        lastTimeMillis = SystemClock.elapsedRealtime()
        showLoadingAnim()
    }

    fun onPageFinished(view: WebView?, url: String?) {
        NewsLog.debug(TAG, "onPageFinished:: url $url")
        // The animation state is read a second later on the main thread rather than at the finish
        // event itself.
        handler.postDelayed({ updateAnimationState(this) }, 1000)
        // From here on, the error callbacks ignore failures for this page.
        isVoiceReady = true
        // A page tagged "ERROR" by an error callback is never recorded as a preloaded URL.
        if(view?.tag != "ERROR" && url != null){
            PreloadTask.preloadedH5Urls.add(url)
        }

        webViewCallback?.optPageFinished(webPageTag)
        closeLoadingAnim(1)
        registerNetworkReceiver().setEnterSource(view?.title)

    }

    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Certificate failures always count as a failed load, whichever frame they come from, and
        // the tag keeps this URL out of the preloaded set in onPageFinished.
        NewsLog.debug(
            TAG,
            "onReceivedSslError:: nprimaryError = ${error?.primaryError},"
                    + " validNotAfter = ${error?.certificate?.validNotAfter},"
                    + " validNotBeforeDate = ${error?.certificate?.validNotBeforeDate}"
        )

        view?.tag = "ERROR"
        // Cancelling makes the web view abort the request instead of going on with a certificate
        // it could not verify.
        handler?.cancel()
        onLoadFailed()
        NewsLog.debug(
            "RomDevTest_NewsReader",
            "onReceivedSslError, error detail: $error"
        )
    }

    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val isPreloaded = webViewLoadHelper.isPreloaded
        val isForMainFrame = request?.isForMainFrame() ?: false
        NewsLog.debug(
            TAG,
            "onReceivedHttpError:: status code  = ${errorResponse?.statusCode}"
                    + ", request url: ${request?.url}, mReasonPhrase = ${errorResponse?.reasonPhrase}"
                    + ", isMainFrame: $isForMainFrame" + " , isPreloaded = $isPreloaded" +
                    " , isLoadFinished = $isVoiceReady"
        )
        // Only a main-frame error counts. It must come before the page has finished and only on a
        // page that was not preloaded. Errors from subresources or from an already loaded page
        // leave the content as it is.
        if (isForMainFrame && !isPreloaded && !isVoiceReady) {
            view?.tag = "ERROR"
            onLoadFailed()
            NewsLog.debug("RomDevTest_NewsReader", "onReceivedHttpError")
        }
    }

    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val isPreloaded = webViewLoadHelper.isPreloaded
        val isForMainFrame = request?.isForMainFrame ?: false
        NewsLog.debug(
            TAG,
            "onReceivedError,description : ${error?.description}, " +
                    "request url: ${request?.url}" + ", isMainFrame: $isForMainFrame, isPreloaded = $isPreloaded" +
                    " , isLoadFinished = $isVoiceReady"
        )
        // Unlike the HTTP case, a preloaded page still fails here when the main frame errors
        // before it finishes.
        if (isForMainFrame && !isVoiceReady) {
            view?.tag = "ERROR"
            onLoadFailed()
            NewsLog.debug(
                "RomDevTest_NewsReader",
                "onReceivedError, error detail:" + error?.description
            )
        }
    }

    /**
     * Each crash of the render process rebuilds the web view, up to three times. The fourth crash,
     * with loadState at 3, gives up, shows the failure and destroys the dead view without
     * replacing it.
     */
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) {
        val crash = "onRenderProcessGone :" + detail + ",reloadTime:" + loadState + '}'
        NewsLog.error(TAG, crash)

        if (loadState >= 3) {
            onLoadFailed()
            // The view is detached before destroy so the container no longer holds a destroyed
            // view.
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                view.clearHistory()
                view.destroy()
            }
            return
        }
        loadState++

        webViewLoadHelper.destroyWebView()
        // The container is emptied first, so after the new preload is added it holds exactly one
        // web view.
        articleDetailActivityBinding2.articleDetailWebviewContainer.removeAllViews()

        NewsLog.debug(TAG, "onRenderProcessGone :startPreloadWebView,reloadTime:$loadState}")
        webViewLoadHelper.preload()

        // -1 is MATCH_PARENT for both sides, so the web view fills the container.
        articleDetailActivityBinding2.articleDetailWebviewContainer.addView(webViewLoadHelper.getPreloadedWebView(),
            FrameLayout.LayoutParams(-1, -1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Only this app itself and the notes app may open this screen. Any other caller is refused
        // before anything is set up.
        val callingPackage = LaunchTraceUtils.getCallingPackage(this)
        val selfPkg = packageName
        if (!TextUtils.equals(selfPkg, callingPackage) && !TextUtils.equals(
                "com.android.notes",
                callingPackage
            )
        ) {
            NewsLog.warn(TAG, "invalid package: $callingPackage")
            finish()
            return
        }

        // When the app is not authorized, the user is sent to the main activity instead. A failed
        // launch is only logged, and this activity still finishes.
        if (!isAuthorizedState()) {
            super.onCreate(savedInstanceState)
            try {
                val componentName = ComponentName(
                    this@ArticleDetailActivity, "com.vivo.newsreader.MainActivity"
                )
                val intent = Intent()
                intent.component = componentName
                startActivity(intent)
            } catch (e: Exception) {
                NewsLog.error(TAG, "jump to main activity error: " + e.message)
            }
            finish()
            return
        }

        setNoTitleBar(true)
        super.onCreate(savedInstanceState)
        NewsLog.debug(TAG, "onCreate, current configuration = " + resources.configuration)

        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        isAvailable = FoldableUtils.getFoldState(this).also { isFold = it }
        lastOrientation = resources.configuration.orientation

        lastMode = NightModeManager.nightModeState

        // A result of 0 means the intent is not a deep link, so it is read as a plain article
        // intent and the style mode is forced back to 0.
        if (registerNetworkReceiver().parseDeepLinkIntent(intent) == 0) {
            registerNetworkReceiver().parseArticleIntent(intent, resources.configuration)

            if (ArticleStyles.getStyleMode() != 0) {
                ArticleStyles.setStyleMode(0)
            }
        } else {
            // For a deep link, only style mode 1 is reset, and the foreground break state goes
            // back to 0 with it.
            if (ArticleStyles.getStyleMode() == 1) {
                NewsLog.debug(TAG, "onCreate:isFromDeepLink")
                ArticleStyles.setStyleMode(0)
                backgroundState = 0
                setBackgroundState(0)
            }
        }




        NewsLog.debug("RomDevTest_NewsReader", "page_start")

        val info = registerNetworkReceiver().getArticle() ?: OsArticle()
        // A task already preloaded for this article is reused. The page is loaded here only if
        // that task has not started loading.
        webViewLoadHelper = WebViewPreloadManager.takePreloadTask(info)
        if (!webViewLoadHelper.isPageLoading) {
            NewsLog.debug(TAG, "mWebViewLoadHelper.isWebViewPreloaded() is false")
            webViewLoadHelper.preload()
        }
        webViewLoadHelper . attachActivity ( this )


        // A view that still has a parent cannot be added to another one, so the preloaded web view
        // is detached from any earlier container first.
        webViewLoadHelper.getPreloadedWebView()?.parent?.let {  (it as ViewGroup).removeView(webViewLoadHelper.getPreloadedWebView())}
        articleDetailActivityBinding2.articleDetailWebviewContainer.addView(
            webViewLoadHelper.getPreloadedWebView(),
            FrameLayout.LayoutParams(-1, -1)
        )


        // A missing URL shows the failure state, but setup still continues so the screen stays
        // usable.
        if (registerNetworkReceiver().getArticle()?.originalUrl == null) {
            NewsLog.error(TAG, "url is null")
            onLoadFailed()
        }
        unregisterHomeReceiver()
        showLoadingAnim()
        registerObservers()
        applyTheme(getBgSetting())


    }

    override fun onNewIntent(intent: Intent?) {
        super . onNewIntent ( intent )
        NewsLog.debug ( TAG, "onNewIntent" )
    }

    override fun onResume() {
        super.onResume()
        NewsLog.debug(TAG, "onResume")
        articleDetailActivityBinding2.titleLayout.visibility = View.GONE
        registerNetworkReceiver().loadArticleDetailState()

        resumeTime = System.currentTimeMillis()
        // An error screen still visible on return triggers a fresh load attempt.
        if (articleDetailActivityBinding2.errorLayout.visibility == View.VISIBLE) {
            NewsLog.debug(TAG, "onResume refreshWebView")
            refreshWebView()
        }
        NightModeManager.isNightMode(this, isFirstLaunch = true)
        webViewLoadHelper.onResume()

        // The page bridge is told about the configuration only once the page has finished loading.
        if (isVoiceReady){
            val safeBridge = webViewLoadHelper.getNewsReaderBridge()
            safeBridge?.notifyConfigurationChanged(resources.configuration)
        }
        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
            .currentArticle()
            .post(registerNetworkReceiver().getArticle())
        LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java)
            .pageState().post(mapOf("article_detail" to true))

        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
            .activityWindow().post(Pair(javaClass.simpleName, window.decorView))

        ArticleDataReport.reportArticleDetailExpose(registerNetworkReceiver().getArticle()?.articleNo,
            registerNetworkReceiver().getArticle()?.token,
            registerNetworkReceiver().getArticle()?.classifyText,
            registerNetworkReceiver().getEnterPage(),
            if (registerNetworkReceiver().getEnterChannel().isNullOrEmpty())
                registerNetworkReceiver().getBreakContinueChannel2()
            else
                registerNetworkReceiver().getEnterChannel())

        if (isFirstLaunch) {
            isFirstLaunch = false
            updateBreakVoiceData()
        }

        isComeOut = false
        isInBackground = false

        updateBreakOnForeground()
    }

    /**
     * A pending background update is applied once on return to the foreground. The flag is cleared
     * so later resumes do not repeat it.
     */
    private fun updateBreakOnForeground() {
        if (isBreakBackPending) {
            NewsLog.debug(TAG, "backUpdateBreak: BREAK_BACK_TO_FORE")
            isBreakBackPending = false
            backgroundState = 1
            setBackgroundState(1)
        }
    }


}
