/*
 * Shows one article in a preloaded WebView with a themed bottom toolbar, a "more" popup, a
 * continue-reading label, a pull-up-to-close gesture and export of page content to the notes app
 * through a bound service. onCreate checks the caller and authorization, has the view model parse
 * the intent, takes a WebViewLoadHelper for the article, then runs setupViews, registerObservers
 * and applyTheme in that order. onPageFinished sets isLoadFinished; main-frame errors before it
 * call onLoadFailed, and the network observer, onResume and the retry button reload. Break-point
 * data flows from updateBreakLabel through view-model LiveData into the companion handlers, and
 * theme changes reach the page through newsReaderBridge.
 */
package com.vivo.newsreader.article.view

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.gson.Gson
import com.vivo.e.lifecycle.WebTurbo
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleBottomBarBinding
import com.vivo.newsreader.article.binding2.getCurrentBreakData
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.binding.ArticleDetailActivityBinding
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.setting.ArticleDetailSetting
import com.vivo.newsreader.article.setting.ArticleSettingManager
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsVoiceData
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.CountEvents
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.events.StatusEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.ui.trackActivityEvent
import com.vivo.newsreader.common.utils.AppContextHolder
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.LaunchTraceUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.PermissionUtils
import com.vivo.newsreader.common.utils.ReflectUtils
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.TimeUtils
import com.vivo.newsreader.common.utils.addLocationParam
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.animation.BezierInterpolator
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.toJson
import com.vivo.newsreader.common.utils.buildArticleUrl
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.isSupportAddNote
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.pxToDp
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.common.utils.viewBinding
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.imageloader.GlideImageLoader
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.widget.aplha.ClickableImageViewScale
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.newsreader.widget.mask.MaskLucencyView
import com.vivo.notes.sdk.INotesConvertCallback
import com.vivo.notes.sdk.INotesConvertService
import com.vivo.v5.webkit.RenderProcessGoneDetail
import com.vivo.v5.webkit.SslErrorHandler
import com.vivo.v5.webkit.WebResourceError
import com.vivo.v5.webkit.WebResourceRequest
import com.vivo.v5.webkit.WebResourceResponse
import com.vivo.v5.webkit.WebView
import com.vivo.webviewsdk.c.NavigationBarAware
import com.vivo.webviewsdk.client.WebClientHelper
import com.vivo.webviewsdk.core.WebViewHelper
import com.vivo.webviewsdk.core.WebViewSdkStateManager
import com.vivo.webviewsdk.manager.WebViewManager
import com.vivo.webviewsdk.network.NetworkObserver
import com.vivo.webviewsdk.network.NetworkStateManager
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity
import com.vivo.webviewsdk.util.NavigationBarMonitor
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Page, error and page-bridge callbacks such as onPageStarted, onReceivedError, onJsCloseLoading
 * and showPicDialog are public so that holders of this activity can invoke them; onCreate hands
 * the activity to mWebViewLoadHelper through attachActivity. Those that touch views wrap the work
 * in runOnUiThread or handler.post, which runs it on the main looper.
 */
class ArticleDetailActivity : BaseFragmentActivity(), NetworkStateManager.NetworkListener, NavigationBarAware,
    WebClientHelper.Callback, WebViewSdkStateManager.Listener, WebViewManager.Callback,
    NavBarManager.NavBarListener, NetworkObserver.Listener, WebViewHelper.WebCallback {
    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
        /**
         * Compared with bgSetting when choosing the unfolded toolbar drawable and the status and
         * navigation bar colours, and sent to the page by requestTextureChange whenever applyTheme
         * runs in night mode. applyTheme's first block and applyToolBarLayout test the same value
         * as a literal 3.
         */
        const val NO_NIGHT_MODE_DEFAULT_BACKGROUND = 3

        /**
         * Handles a locally loaded break point. When offline or logged out the local record is the
         * only source, so it is shown directly, but only for breakRequestType 0 (the deep-link
         * path in onCreate) with saveType 1 and a non-empty article number. Otherwise the request
         * goes on to the server with the same type, and isBreakRequesting stays true until
         * onRemoteBreakPointChanged clears it.
         */
        private fun onLocalBreakPointChanged(activity: ArticleDetailActivity, it: BreakPointData?) {
            NewsLog.debug(TAG, "breakLiveDataLocal:it=${it.toString()}")
            if (!NetworkManager.isNetworkConnected(activity) || !AccountManager.isLoggedIn() ){

                activity.isBreakRequesting = false
                if (activity.breakRequestType == 0 && it != null && it.saveType == 1 && !it.article?.osArticle?.articleNo.isNullOrEmpty()){

                    // The shown record is kept in breakPointOverride so showBreakLabel and
                    // hideBreakLabel can report its article number and token.
                    ArticleLocalRepo.breakPointOverride = it

                    activity.bindBreakLabel(it)
                    // The argument is only logged; the remote handler passes 1 for the same call.
                    activity.showBreakLabel(0)
                }


            }else{
                activity.viewModel.loadBreakPointFromServer(activity.breakRequestType)
            }

        }


        /**
         * Handles the server result. getCurrentBreakData chooses from the server record, the
         * locally stored one and breakRequestType; nothing is shown when it yields null, an empty
         * article number or a saveType other than 1, or when it points at the article already
         * open, since continuing would reopen this same page.
         */
        private fun onRemoteBreakPointChanged(activity: ArticleDetailActivity, it: BreakPointData?) {
            NewsLog.debug(TAG, "breakLiveDataRemote:mRequestBreakType=${activity.breakRequestType},it=${it?.toString()}")

            val currentBreak = getCurrentBreakData(it, ArticleLocalRepo.loadBreakData(),activity.breakRequestType)

            // Cleared before any early return so the next updateBreakLabel call can request again.
            activity.isBreakRequesting = false
            if ( null == currentBreak || currentBreak.article?.osArticle?.articleNo.isNullOrEmpty() ||  currentBreak.saveType != 1) {
                return
            }

            if (currentBreak.article?.osArticle?.articleNo == activity.viewModel.getArticle()?.articleNo) {
                NewsLog.debug(TAG, "breakLiveDataRemote: same articleNo ")

                return
            }

            ArticleLocalRepo.breakPointOverride = currentBreak

            activity.bindBreakLabel(currentBreak)
            activity.showBreakLabel(1)

            // The chosen record replaces the stored one only when it is newer or nothing is
            // stored; a missing saveTime counts as 0. Example: chosen 2000 against stored 1500 is
            // written, 1200 against 1500 is not.
            if ((currentBreak.saveTime  ?: 0L) >

                    (ArticleLocalRepo.loadBreakData()?.saveTime ?: 0L) ||
                    ArticleLocalRepo.loadBreakData() == null) {
                activity.viewModel.setBreakPointData(currentBreak)
            }
        }

        /**
         * animFinished gates the pull-up-to-close gesture in dispatchTouchEvent; it is recomputed
         * from the entry page one second after page finish and after each loading-animation close.
         */
        private fun updateAnimationState(activity: ArticleDetailActivity) {
            activity.animFinished = ArticleDetailAnimHelper.isValidState(activity.viewModel.enterPage)
        }

        private fun onDismissClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        /**
         * i is the tapped dialog item: 0 saves the picture at pos, 1 shares it, other values do
         * nothing. Saving needs write-storage permission; without it the permission is requested
         * and the tap ends without saving.
         */
        private fun onSavePicOptionClick(urls: Array<String>, pos: Int, activity: ArticleDetailActivity, dialogInterface: DialogInterface, i: Int) {
            val url = urls[pos]
            when (i) {
                0 -> {
                    run {
                        if (PermissionUtils.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            activity.viewModel.savePic(BaseApplication.instance, pos, urls)

                            val article = activity.viewModel.getArticle()
                            ShareReport.reportPicShare(article?.articleNo, url, "2")
                        } else {
                            // The request time is kept so onRequestPermissionsResult can tell a
                            // denial that comes back within 200 ms.
                            activity.startTimeMillis = System.currentTimeMillis()
                            PermissionUtils.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            activity.trackActivityEvent("A670|3|1|7",
                                    hashMapOf("pop" to "1", "content" to "存储"))
                        }
                    }
                }
                1 -> {
                    //分享图片
                    activity.viewModel.shareImg(activity, activity.shareClient, activity.articleDetailActivityBinding.root, pos, urls)
                }
            }
        }
    }

    /**
     * Set on connect and cleared on disconnect; calls through it use ?. so they are skipped while
     * it is null.
     */
    private var noteService: INotesConvertService? = null
    /**
     * Follows bindService's return and the connection callbacks; setNoteData converts at once only
     * when it is true, otherwise it binds and leaves the conversion to onServiceConnected.
     */
    private var isServiceBound = false
    /**
     * False until onPageFinished and again after refreshWebView; while false, main-frame errors
     * switch to the error layout, and once true they are ignored and onResume pushes the
     * configuration to the page.
     */
    private var isLoadFinished = false
    private var isDataReady = false
    /**
     * Night-mode state seen at the last configuration pass; onConfigurationChanged compares
     * NightModeManager.nightModeState with it to decide whether to re-theme.
     */
    private var lastMode = 0
    private var startTimeMillis = 0L
    private lateinit var mWebViewLoadHelper: WebViewLoadHelper
    /**
     * Holds the elapsedRealtime value, truncated to Int, at which the last mark mask was removed;
     * 0 until the first removal. showMarkMask reads it to keep masks at least 300 ms apart.
     */
    private var fontSize = 0
    private var isNightMode: Boolean? = null
    /**
     * Counts WebView rebuilds after render-process crashes in onRenderProcessGone; reset to 0 in
     * onDestroy.
     */
    private var loadState = 0
    private var alertDialog: AlertDialog? = null
    /**
     * elapsedRealtime at onPageStarted; closeLoadingAnim subtracts it to log the load time and
     * skips the log while it is still 0.
     */
    private var lastTimeMillis = 0L

    /**
     * 标识此时是否在后台，true 是
     */
    private var isInBackground = false
    /**
     * Set in onStop when the app as a whole is not in the background, meaning this page was
     * covered rather than the app left; cleared in onResume. While set, a foreground event is
     * deferred through isBreakBackPending.
     */
    private var isComeOut = false
    private var isDeleted = false
    /**
     * Marks a foreground return that arrived while isComeOut was set; updateBreakOnForeground
     * consumes it on the next onResume and requests the break label with type 1.
     */
    private var isBreakBackPending = false
    private var noteDataHolder: ArticleDetailSetting? = null
    private var progress = 0f
    private var firstInterpolator: BezierInterpolator? = null
    private var hideAnimation: BezierInterpolator? = null
    /**
     * True once a thumbnail for the close animation is stored in ArticleDetailAnimHelper;
     * pageState "2", ACTION_DOWN and ACTION_UP capture only while it is false, and ACTION_UP,
     * ACTION_CANCEL and foldable configuration changes reset it.
     */
    private var isThumbnailCaptured = false
    /**
     * Assigned by initMoreWindow, which setupViews and showWebView call; applyTheme and
     * showMorePopWindow read it, so neither may run before setupViews.
     */
    private lateinit var morePopWindow: PopupWindow
    private lateinit var morePopBinding: ArticleBottomBarBinding
    private var dialog: AlertDialog? = null
    private var flagZ = false
    /**
     * Wall-clock time of the last onResume; reportExposedTime reports the stop time minus this
     * value.
     */
    private var resumeTime = 0L
    private var endReadTime = 0L
    private var isDocument = false

    private val articleDetailActivityBinding: ArticleDetailActivityBinding by viewBinding(ArticleDetailActivityBinding::bind)

    val viewModel: ArticleDetailViewModel by viewModel()

    /**
     * Last state string from onPageStateChanged; "2" arms the pull-up-to-close gesture on the next
     * ACTION_DOWN.
     */
    private var pageState = ""
    /**
     * Pending notes payload, with addToNoteType below, kept for onServiceConnected, which converts
     * them once the notes service binds.
     */
    private var addToNoteData: String = ""
    private var addToNoteType: String = "0"
    private var isFirstLaunch = true
    /**
     * Orientation at the last configuration pass; also passed to the share client so its dialog
     * lays out for it.
     */
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT
    private var articleSource = "0"
    /**
     * Density captured in attachBaseContext from the application context; -1 means unknown and
     * turns off the density-change restart in onConfigurationChanged.
     */
    private var currentDensityDpi = -1
    private var shareClient = VShare()
    /**
     * Fold state set in onCreate and in the fold branch of onConfigurationChanged; it picks
     * toolbar backgrounds, the break-label width and where the origin tip is placed.
     */
    private var isFold = true
    /**
     * Request type for break-point loading: 1 by default and on foreground returns, 0 when
     * onCreate takes the deep-link branch with style mode 1. onLocalBreakPointChanged shows
     * local-only data just for 0.
     */
    private var breakRequestType = 1

    // 网络恢复且错误页可见时重新加载文章
    private var networkObserver = Observer<Boolean> { isAvailable ->
        NewsLog.debug(TAG, "isAvailable $isAvailable")
        // Only a page currently showing the error layout reacts, so network changes never reload a
        // page that loaded fine.
        if (articleDetailActivityBinding.errorLayout.visibility != View.VISIBLE) {
            return@Observer
        }
        if (isAvailable) {
            // Builds the same URL refreshWebView builds, from the original URL, texture, font-size
            // grade and entry page, and loads it into the preloaded WebView after showWebView has
            // hidden the error layout.
            viewModel.getArticle()?.originalUrl?.let { originalUrl ->
                viewModel.getArticle()?.let { article ->
                    showWebView()
                    val url = addLocationParam(
                        buildArticleUrl(originalUrl, viewModel.showTexture, viewModel.fontSizeGrade, article),
                        article,
                        viewModel.enterPage
                    )
                    NewsLog.debug("LOAD_TIME_MONITOR", "networkObserver :start load url: $url")
                    mWebViewLoadHelper.getPreloadedWebView().loadUrl(url)
                }
            }
        } else {
            // Losing the network while the error layout shows runs onLoadFailed, which stops the
            // loading view and then skips its layout switch and report because the error layout is
            // already visible.
            onLoadFailed()
        }
    }

    /**
     * Stored background setting read through PreferenceDelegate with default 0; used for texture
     * drawables, icons and bar colours.
     */
    private val bgSetting: Int by PreferenceDelegate("setting_show_bg", 0)

    /**
     * Texture changes from the bus go to the page and re-theme the activity with the new texture;
     * registered in registerObservers.
     */
    private val textureObserver = Observer<Int> { texture ->
        notifyTextureChanged(texture)
        applyTheme(NightModeManager.isNightMode(this), texture)
    }

    private val fontSizeObserver = Observer<Int> { fontSize ->
        notifyFontSizeChanged(fontSize)
    }

    /**
     * Main-looper handler for delayed work; onDestroy removes all of its callbacks and messages.
     */
    private var handler = Handler(Looper.getMainLooper())

    /**
     * Stored authorization flag; when false, onCreate hands off to the main activity and onDestroy
     * skips all cleanup.
     */
    private var mAuthorizedState: Boolean by PreferenceDelegate("app_authorized", false)

    /**
     * On a foreground event the break label is refreshed at once with type 1, unless this page was
     * covered when it stopped; then the refresh waits for onResume.
     */
    private val backgroundToForegroundObserver = Observer<Int> {
        NewsLog.debug(TAG, "onBackgroundToForeground: mIsComeOut=$isComeOut")
        isInBackground = false
        // When isComeOut is set, the foreground return is only recorded in isBreakBackPending and
        // breakRequestType is left unchanged.
        if (isComeOut) {
            isBreakBackPending = true
            return@Observer
        }
        breakRequestType = 1
        updateBreakLabel(1)
    }

    /**
     * Registered with observeForever in registerObservers, so it records background moves even
     * while the activity is stopped; unregisterObservers removes it.
     */
    private val foregroundToBackgroundObserver = Observer<Int> {
        NewsLog.debug(TAG, "onForegroundToBackground:")
        isInBackground = true
    }

    /**
     * Ticks are ignored; after 5 s without being cancelled the bottom label is dismissed through
     * hideBreakLabel(0).
     */
    private val breakLabelTimer: CountDownTimer = object : CountDownTimer(5000L, 1000L) {
        override fun onFinish() {
            hideBreakLabel(0)
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    /**
     * Binds the notes app's conversion service. On connect it wraps the binder, registers
     * notesConvertCallback, marks the service bound and converts the payload setNoteData stored
     * before binding.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            NewsLog.debug(TAG, "onServiceConnected:className=$className")
            noteService = INotesConvertService.INotesConvertServiceStub.asInterface(service)
            try {
                // A failed registration is only logged, and the conversion below still runs.
                noteService?.registerCallback("com.vivo.newsreader", notesConvertCallback)
            } catch (e: Exception) {
                NewsLog.error(TAG, "registNotesConvertCallback:e=$e")
            }
            isServiceBound = true
            NewsLog.info(TAG, "onServiceConnected:mAddToNoteData=$addToNoteData,mAddToNoteType=$addToNoteType")
            // buildUrl returns an empty string when the stored payload is not valid JSON, and that
            // empty string is still passed to convertToNote.
            convertToNote(buildUrl(addToNoteData), addToNoteType)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            NewsLog.debug(TAG, "onServiceDisconnected:className=$className")
            noteService = null
            isServiceBound = false
        }
    }

    /**
     * Result from the notes app: resultCode 0 is success, anything else failure. The page hears
     * the outcome (1 or 0) only for note types "1" and "2"; toasts go through runOnUiThread, and a
     * failure toast appears only when extraMsg is non-null.
     */
    private val notesConvertCallback = object : INotesConvertCallback.INotesConvertCallbackStub() {
        override fun onConvertResult(sessionId: String?, resultCode: Int, extraMsg: String?) {
            NewsLog.debug(TAG, "notifyNotesConvertResult:sessionId=$sessionId,resultCode=$resultCode,extraMsg=$extraMsg")
            if (resultCode == 0) {
                if ("2" == addToNoteType || "1" == addToNoteType) {
                    mWebViewLoadHelper.newsReaderBridge?.notifyJsAddNoteResult(1)
                }
                runOnUiThread {
                    this@ArticleDetailActivity.showToast(getString(R.string.add_note_success))
                }
            } else {
                if ("2" == addToNoteType || "1" == addToNoteType) {
                    mWebViewLoadHelper.newsReaderBridge?.notifyJsAddNoteResult(0)
                }
                runOnUiThread {
                    if (extraMsg != null) {
                        this@ArticleDetailActivity.showToast(extraMsg)
                    }
                }
            }
        }
    }

    private fun onBackClick(view: View){
        finish()
    }

    /**
     * Builds an override configuration before super.attachBaseContext, while the activity's
     * resources are not yet created. On foldables smallestScreenWidthDp is fixed at 360 when
     * folded or in multi-window (API 24+), else 638, and the density is pinned to the default
     * display density when that is known and differs.
     */
    override fun attachBaseContext(newBase: Context) {
        val screenDisplayMetrics: DisplayMetrics = newBase.resources.displayMetrics
        val configuration: Configuration = newBase.resources.configuration.also {
            currentDensityDpi = AppContextHolder.instance.resources?.displayMetrics?.densityDpi ?: -1
        }
        NewsLog.debug(TAG, "before configuration = $configuration")
        NewsLog.verbose(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi +
            ", widthPixels: "+ screenDisplayMetrics.widthPixels+ " deviceDefault: "+DisplayMetrics.DENSITY_DEVICE_STABLE
            +", displayMetrics.densityDpi = "+screenDisplayMetrics.densityDpi)
        val defDensity = SystemUiUtils.getDefaultDisplayDensity()
        NewsLog.debug(TAG, "defDensity = $defDensity")
        val newConfiguration = Configuration()
        if (FoldableUtils.isFoldableDevice()) {
            // Example: an unfolded foldable in full screen gets 638; the same device in split
            // screen gets 360. onConfigurationChanged applies the same rule on later changes.
            newConfiguration.smallestScreenWidthDp =
                if (FoldableUtils.isFoldState(newBase) || Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode) {
                    360
                } else {
                    638
                }
        }
        // -1 from getDefaultDisplayDensity means no default is known, so the density is left
        // unchanged.
        if (defDensity != -1 && screenDisplayMetrics.densityDpi != defDensity) {
            newConfiguration.densityDpi = defDensity
        }
        applyOverrideConfiguration(newConfiguration)
        NewsLog.debug(TAG, "after configuration = $newConfiguration")
        super.attachBaseContext(newBase)
    }

    /**
     * Wires the toolbar, title-bar and label clicks, binds view-model state, builds the more
     * popup, hooks voice playback and registers network and navigation-bar listeners. onCreate
     * calls it before applyTheme, which depends on the popup created here.
     */
    fun setupViews() {
        NightModeViewHelper.applyNightMode(articleDetailActivityBinding.share, 0)
        NightModeViewHelper.applyNightMode(articleDetailActivityBinding.collect, 0)
        NightModeViewHelper.applyNightMode(articleDetailActivityBinding.articleRead, 0)

        // 分享
        articleDetailActivityBinding.share.background =
            loadTextureDrawable(
                articleDetailActivityBinding.share.context,
                bgSetting,
                R.array.share_array,
                R.drawable.share
            )

        // The share call gets the root, the WebView container and lastOrientation; afterwards the
        // page is told bottom button 3 was tapped.
        articleDetailActivityBinding.share.setOnClickWithTrigger{
            viewModel.shareArticle(shareClient, articleDetailActivityBinding.root, articleDetailActivityBinding.articleDetailWebviewContainer, lastOrientation)
            clickBottomType(3)
            // With showTexture 3 the navigation bar is set to low profile on the root while
            // sharing.
            if (viewModel.showTexture == 3) {
                NavBarManager.getInstance(this@ArticleDetailActivity)
                    .setLowProfile(articleDetailActivityBinding.root, true)
            }
        }

        articleDetailActivityBinding.titleArrow.setOnClickListener {
            onBackClick(it)
        }
        articleDetailActivityBinding.titleMore.setOnClickListener {
            onCancelOrMoreOptionLocation(it)
        }
        articleDetailActivityBinding.continueReadingLableView.setOnClickListener {
            onContinueReadingLabelClick(it)
        }

        bindViewModel()
        // enterType 1 keeps the settings button and shows the note button when notes are
        // supported.
        initMoreWindow(1)

         // 增加播放状态监听
        val articleRead = articleDetailActivityBinding.articleRead
        // Each playback-state change redraws the read icon; observe(this) ties the subscription to
        // this activity's lifecycle.
        ArticleVoiceManager.playingState.observe(this) {
            updateVoiceButton(articleRead, it)
        }
        articleRead.setOnClickListener {
            onVoiceButtonClick()
        }


        // openArticleRead is set only on fold devices; nothing here resets it on other devices.
        if (DeviceDisplayUtils.isFoldDevice()) {
            ArticleVoiceManager.openArticleRead = true
        }

        // 文章没有音频地址时隐藏朗读按钮
        if(TextUtils.isEmpty(viewModel.getArticle()?.audioUrl)) {
            articleRead.visibility = View.GONE
            NewsLog.warn(
                TAG,
                "hidden read icon by empty url: ${viewModel.getArticle()?.audioUrl}"
            )
        } else {
            NewsLog.warn(
                TAG,
                "show read icon by url: ${viewModel.getArticle()?.audioUrl}"
            )
        }

        // onDestroy removes the NavBarManager listener registered here.
        NetworkStateManager.getInstance(this).setNetworkListener(this)
        NavBarManager.getInstance(this).addListener(this)

        // Applies the navigation-bar bottom padding before the first layout.
        adjustLayoutPadding()

        try {
            // With is_show_splash the splash cover stays for 500 ms and then hides; the extra read
            // is wrapped so a malformed intent only logs.
            val isShowLoading = intent.getBooleanExtra("is_show_splash", false)
            if (isShowLoading) {
                articleDetailActivityBinding.splashEnterView.visibility = View.VISIBLE
                articleDetailActivityBinding.splashEnterView.postDelayed({
                    articleDetailActivityBinding.splashEnterView.visibility = View.GONE
                }, 500L)
            } else {
                articleDetailActivityBinding.splashEnterView.visibility = View.GONE
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "parse intent error $e")
        }
    }

    /**
     * Hides the label with reason 1 (tap) and opens the stored break article, which
     * gotoArticleDetail starts with entry page 11.
     */
    private fun onContinueReadingLabelClick(view: View) {
        NewsLog.debug(TAG, "click:continueReadingLableView")
        hideBreakLabel(1)
        gotoArticleDetail(ArticleLocalRepo.loadBreakData())
    }

    /**
     * 更多菜单
     */
    private fun onCancelOrMoreOptionLocation(view: View) {
        // Converts the button position to dp offsets measured from the right and top edges for the
        // END|TOP popup. Example: screen 1080 px, button at x 980 and 48 px wide gives 1080 - 980
        // - 24 = 76 px from the right before pxToDp; y is the button's bottom edge.
        val desLocation = IntArray(2)
        articleDetailActivityBinding.titleMore.getLocationOnScreen(desLocation)
        desLocation[0] = pxToDp(DeviceDisplayUtils.getScreenWidth(this) - desLocation[0] - articleDetailActivityBinding.titleMore.width / 2).toInt()
        desLocation[1] = pxToDp(articleDetailActivityBinding.titleMore.height + desLocation[1]).toInt()
        showMorePopWindow(desLocation)
    }



    private var hasPlayAnim: Boolean = false



    // 根据播放状态及当前播放的文章切换朗读按钮图标
    private fun updateVoiceButton(button: ClickableImageViewScale, isPlaying: Boolean) {
        NewsLog.d(
            "${TAG}",
            "ArticleVoiceManager.mPlayingState = ${isPlaying}; articleDetailVM.osArticleBean = (" +
                    "${viewModel.getArticle()?.title},${viewModel.getArticle()?.audioUrl}" +
                    "); ArticleDataManager.getCurrentOsArticle() = (" +
                    "${ArticleDataManager.getCurrentOsArticle()?.title},${ArticleDataManager.getCurrentOsArticle()?.audioUrl})"
        )
        // The playing icon is used only while playback is on and this article's audioUrl matches
        // the article currently playing; every other case shows the idle icon. Night mode picks
        // the night variant of either.
        val drawable = if (isPlaying) {
            if (viewModel.getArticle()?.audioUrl == ArticleDataManager.getCurrentOsArticle()?.audioUrl) {
                if (NightModeManager.isNightMode(this)) {
                    loadTextureDrawable(
                        button.context,
                        bgSetting,
                        ArticleResources.Array.ic_article_read_playing_night,
                        ArticleResources.ArticleDrawableResources.ic_article_read_playing_night
                    )
                } else {
                    loadTextureDrawable(
                        button.context,
                        bgSetting,
                        ArticleResources.Array.ic_article_read_playing,
                        ArticleResources.ArticleDrawableResources.ic_article_read_playing
                    )
                }
            } else if (NightModeManager.isNightMode(this)) {
                loadTextureDrawable(
                    button.context,
                    bgSetting,
                    ArticleResources.Array.ic_article_read_init_array_night,
                    ArticleResources.ArticleDrawableResources.ic_article_read_init_night
                )
            } else {
                loadTextureDrawable(
                    button.context,
                    bgSetting,
                    ArticleResources.Array.ic_article_read_init_array,
                    ArticleResources.ArticleDrawableResources.ic_article_read_init
                )
            }
        } else if (NightModeManager.isNightMode(this)) {
            loadTextureDrawable(
                button.context,
                bgSetting,
                ArticleResources.Array.ic_article_read_init_array_night,
                ArticleResources.ArticleDrawableResources.ic_article_read_init_night
            )
        } else {
            loadTextureDrawable(
                button.context,
                bgSetting,
                ArticleResources.Array.ic_article_read_init_array,
                ArticleResources.ArticleDrawableResources.ic_article_read_init
            )
        }
        button.setImageDrawable(drawable)
    }

    /**
     * Shows the voice panel for this article, tells the page bottom button 1 was tapped and, for
     * entry pages 8 and 3 in Playing or Idle state, posts the view model's readList articles on
     * the bus keyed by "ChildCollectionFragment_" plus mChildType.
     */
    private fun onVoiceButtonClick() {
        viewModel.getArticle()?.let {
            ArticleVoiceManager.showVoiceViewInDetail(it, window.decorView as ViewGroup)
        }
        clickBottomType(1)
        if (viewModel.enterPage == 8 || viewModel.enterPage == 3) {
            when (ArticleVoiceManager.playState) {
                VoiceState.PlayingState, VoiceState.IdleState -> {
                    val osArticleList =
                        viewModel.readList?.mapNotNull { it.article } as MutableList<OsArticle>
                    NewsLog.d("${TAG}", "currentState VoiceState.Playing & Init --- osArticleList=${osArticleList.size}")
                    LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
                        .articlesByChannel.postValue(
                            Pair("ChildCollectionFragment_${viewModel.mChildType}", osArticleList)
                        )
                }
                else -> NewsLog.d("${TAG}", "currentState else")
            }
        }
    }

    /**
     * The isDestroyed check keeps the GIF load away from a destroyed activity.
     */
    private fun showLoadingIfAlive() {
        if (!isDestroyed) {
            showLoadingAnim()
        }
    }

    /**
     * Returns quietly while mWebViewLoadHelper is not yet assigned. Call sites pass 1 for read
     * aloud, 2 for collect and 3 for share.
     */
    private fun clickBottomType(type: Int) {
        NewsLog.d("${TAG}", "clickBottomType:type=${type}")
        if (!this::mWebViewLoadHelper.isInitialized) return
        val reqHelper = mWebViewLoadHelper
        reqHelper.newsReaderBridge?.notifyClickBottomBtn(type)
    }

    /**
     * Rebuilds the popup and its binding on each call, so listeners and visibility start fresh.
     * enterType 2 hides the note and settings buttons; any other value shows settings and shows
     * note only when supported. setupViews and showWebView call it with 1.
     */
    private fun initMoreWindow(enterType: Int) {
        morePopWindow = PopupWindow()
        morePopBinding = ArticleBottomBarBinding.inflate(layoutInflater)
        val isSupportAddNote = isSupportAddNote()
        NewsLog.d("${TAG}", "initMoreWindow:isSupportAddNote=${isSupportAddNote}")
        if (enterType == 2) {
            morePopBinding.noteButton.visibility = View.GONE
            morePopBinding.settingButton.visibility = View.GONE
        } else { // 是否显示"添加笔记"
            if (isSupportAddNote) {
                morePopBinding.noteButton.visibility = View.VISIBLE
            }
            morePopBinding.settingButton.visibility = View.VISIBLE
        }
        // Tapping the popup root outside its buttons closes it.
        morePopBinding.root.setOnClickListener {
            morePopWindow.dismiss()
        }

        morePopBinding.settingButton.setOnClickListener {
            openMoreSettings()
            morePopWindow.dismiss()
        }

        // This button reports the article through viewModel.reportArticle, then closes the popup.
        morePopBinding.shareButton.setOnClickListener {
            viewModel.reportArticle(this)
            morePopWindow.dismiss()
        }

        morePopBinding.noteButton.setOnClickListener {
            NewsLog.d("${TAG}", "PopupWindow:addnote Click")
            morePopWindow.dismiss()
            val reqHelper = mWebViewLoadHelper
            // Asks the page for its full note data; the callback switches to the UI thread. A null
            // value does nothing, the literal string "null" is reported as an error and dropped,
            // and any other text goes to setNoteData as type "1".
            reqHelper.newsReaderBridge?.getUrlAllDataToNote { value: String? ->
                NewsLog.debugChunked("${TAG}", "PopupWindow:valueCallback:value=${value}")
                runOnUiThread(Runnable {
                    if (value != null) {
                        if (value == "null") {
                            ErrorReporter.report(
                                12,
                                ReportCategory.NetworkErrorCategory(),
                                2,
                                ReportContext.ReportSourceDefault(),
                                "value : null"
                            )
                            NewsLog.debugChunked("${TAG}", "PopupWindow:valueCallback:value.isNullOrEmpty")
                            return@Runnable
                        }

                        setNoteData(value, "1")
                    }
                })
            }
        }

        morePopWindow.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = true
            isTouchable = true
            contentView = morePopBinding.root
            // The animation style is looked up by name in another package; getIdentifier returns 0
            // when it is not found.
            animationStyle = resources.getIdentifier("vigour_list_popwindow_animation","style","vivo")
        }
    }

    /**
     * Creates an OriginTipsView, positions it with translations and adds it to the decor view; the
     * caller shows it. Folded: placed just above the toolbar, raised by the navigation bar height
     * when that bar is visible. Unfolded: centred horizontally near the top.
     */
    private fun createTipPopup(isFoldScreenState: Boolean): OriginTipsView {
        val originTipsView = OriginTipsView(this, false, "1")
        val rootView = window?.decorView as ViewGroup

        if (isFoldScreenState) {
            val screenHeight = DeviceDisplayUtils.getScreenHeight(this)
            val toolBarHeight =
                resources.getDimension(ArticleResources.DimenRes.article_detail_tool_bar_height_unfold)
            val toolBarBottomMargin = (articleDetailActivityBinding.toolBarContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0

            // Example: screen 2400 px, toolbar 168 px, bottom margin 0 and 29 dp = 87 px at
            // density 3 give translationY 2145 px.
            originTipsView.translationY =
                screenHeight - toolBarHeight - toolBarBottomMargin - dpToPx(this, 29)
            // When the navigation bar shows, the tip is raised further by its height.
            if (NavigationBarMonitor.getInstance(this).isNavigationBarVisible()) {
                originTipsView.translationY =
                    originTipsView.translationY - NavigationBarMonitor.getInstance(this).getNavigationBarHeight()
            }
        } else {
            val originViewWidth =
                resources.getDimensionPixelSize(ArticleResources.DimenRes.origin_view_width_nex)
            // Example: screen 1800 px, view 600 px and zero margins give offSet 1200, so
            // translationX is 600 px minus 15 dp.
            val offSet =
                DeviceDisplayUtils.getScreenWidth(this) - originViewWidth -
                        originTipsView.marginStart -
                        originTipsView.marginEnd
            // 居中显示
            originTipsView.translationX = offSet / 2f - dpToPx(this, 15)
            originTipsView.translationY = dpToPx(this, 30).toFloat()
        }
        rootView.addView(originTipsView)
        return originTipsView
    }

    /**
     * Sets the collect button's initial state and click handling, forwards subscription and
     * highlight results to the page, and routes server and local break-point results to the
     * companion handlers.
     */
    private fun bindViewModel() {
        articleDetailActivityBinding.collect.setButtonDrawable(
            loadTextureDrawable(
                this,
                bgSetting,
                ArticleResources.Array.collection_button_selector_array,
                ArticleResources.ArticleDrawableResources.collection_button_selector

            )
        )
        // Logged out shows unchecked; logged in with entry page 3 shows checked, otherwise the
        // article's isCollection, or false when unknown.
        if(AccountManager.isLoggedIn()) {
            if (viewModel.enterPage == 3) {
                articleDetailActivityBinding.collect.isChecked = true
            } else {
                articleDetailActivityBinding.collect.isChecked =
                    viewModel.getArticle()?.isCollection ?: false
            }
        } else {
            articleDetailActivityBinding.collect.isChecked =
                false
        }

        viewModel.beCollectedState.observe(this) {
            it?.let {
                articleDetailActivityBinding.collect.isChecked = it
            }
        }

        viewModel.hasSubscribeState.observe(this) {
            // mWebViewLoadHelper is read inside the observers; bindViewModel runs from setupViews,
            // after onCreate has assigned the helper.
            mWebViewLoadHelper.newsReaderBridge?.notifyIsAuthorSubscribed(it ?: false)
        }

        viewModel.markDataLiveData.observe(this) {
            mWebViewLoadHelper.newsReaderBridge?.notifyJsQueryMarkResult(it.orEmpty())
        }

        // An added or deleted highlight has the Collection tab reload when this page closes.
        viewModel.markAddedLiveData.observe(this) {
            if (it) isNeedRefreshNext = true
            mWebViewLoadHelper.newsReaderBridge?.notifyJsAddMarkDataResult(it)
        }

        viewModel.deleteMarkLiveData.observe(this) {
            if (it) isNeedRefreshNext = true
            mWebViewLoadHelper.newsReaderBridge?.notifyJsDeleteMarkDataResult(it)
        }

        articleDetailActivityBinding.collect.run {
            // CompoundButton toggles isChecked before the click listener runs, so isChecked here
            // is the state after the tap: checked posts a collect request and a toast, unchecked
            // posts a removal.
            setOnClickListener {
                if(AccountManager.isLoggedIn()){
                    if (isChecked) {
                        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
                            .collectedMap.postValue(viewModel.buildFavorParams("article") as HashMap<String, Any>)

                        // 点击收藏
                        this@ArticleDetailActivity.showToast(
                            resources.getString(
                                ArticleResources.string.collected
                            )
                        )
                    } else {
                        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
                            .removedMap.postValue(viewModel.buildDeleteParams("article") as HashMap<String, Any>)
                    }
                } else {
                    // Logged out opens account settings and undoes the toggle.
                    AccountManager.openAccountSettings(this@ArticleDetailActivity)
                    articleDetailActivityBinding.collect.isChecked =
                        false
                }

                clickBottomType(2)
            }
        }

        viewModel.breakPointServerLiveData.observe(this) {
            onRemoteBreakPointChanged(this@ArticleDetailActivity, it)
        }

        viewModel.breakPointLocalLiveData.observe(this) {
            onLocalBreakPointChanged(this@ArticleDetailActivity, it)
        }
    }






    /**
     * True between updateBreakLabel's request and the companion handler that clears it; a second
     * request meanwhile is dropped.
     */
    private var isBreakRequesting: Boolean = false


    private var isMarked: Boolean = false

    private var savedText: String? = null






    /**
     * Reloads the article detail state through the view model.
     */
    fun queryMark(params: String?) {
        viewModel.loadArticleDetailState()

    }

    /**
     * Builds collect parameters of type "mark" with the local image path and uploads them;
     * markAddedLiveData, observed in bindViewModel, forwards an add result to the page.
     */
    fun onMarkPage(localImagePath: String?){
        isMarked = true
        viewModel.uploadMark(viewModel.buildFavorParamsWithMark("mark", localImagePath))
    }

    /**
     * Deletion uses buildDeleteParams with type "mark"; deleteMarkLiveData, observed in
     * bindViewModel, forwards the result to the page.
     */
    fun onUnmarkPage(markId: String?){
        viewModel.deleteMark(viewModel.buildDeleteParams("mark"))
    }




    /**
     * Starts the timing used by closeLoadingAnim's load-time log and shows the loading GIF.
     */
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        NewsLog.debug(TAG, "onPageStarted:: $url")

        NewsLog.debug("RomDevTest_NewsReader", "start_time= " + TimeUtils.formatDateTime(Calendar.getInstance().timeInMillis))

        lastTimeMillis = SystemClock.elapsedRealtime()
        showLoadingAnim()
    }

    fun onPageFinished(view: WebView?, url: String?) {
        NewsLog.debug(TAG, "onPageFinished:: url $url")
        // animFinished is recomputed after one second on the shared handler, which onDestroy
        // clears.
        handler.postDelayed({ updateAnimationState(this) }, 1000)
        // Set before the loading view closes, so later main-frame errors no longer replace the
        // page with the error layout.
        isLoadFinished = true
        // URLs of WebViews tagged "ERROR" by the error callbacks are kept out of the preloaded-URL
        // list.
        if(view?.tag != "ERROR" && url != null){
            (PreloadTask.getPreloadedH5Urls() as MutableList<String>).add(url)
        }

        pageShowListener?.onPageShow(pageShowParam)
        // from 1 identifies page finish in closeLoadingAnim, which logs the load time for 0 and 1.
        closeLoadingAnim(1)
        viewModel.mEnterSource = view?.title

    }

    /**
     * Cancels the load on any SSL error, tags the WebView "ERROR" so onPageFinished skips
     * recording its URL, and shows the error layout.
     */
    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        NewsLog.debug(
            TAG,
            "onReceivedSslError:: nprimaryError = ${error?.primaryError},"
                    + " validNotAfter = ${error?.certificate?.validNotAfter},"
                    + " validNotBeforeDate = ${error?.certificate?.validNotBeforeDate}"
        )

        view?.tag = "ERROR"
        handler?.cancel()
        onLoadFailed()
        NewsLog.debug(
            "RomDevTest_NewsReader",
            "onReceivedSslError, error detail: $error"
        )
    }

    /**
     * Only a main-frame HTTP error in a WebView that is not preloaded, before onPageFinished,
     * fails the page. Example: a 404 on an image is ignored, as is a main-frame 500 after the page
     * finished.
     */
    fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val isPreloaded = mWebViewLoadHelper.isPreloaded()
        val isForMainFrame = request?.isForMainFrame() ?: false
        NewsLog.debug(
            TAG,
            "onReceivedHttpError:: status code  = ${errorResponse?.statusCode}"
                    + ", request url: ${request?.url}, mReasonPhrase = ${errorResponse?.reasonPhrase}"
                    + ", isMainFrame: $isForMainFrame" + " , isPreloaded = $isPreloaded" +
                    " , isLoadFinished = $isLoadFinished"
        )
        if (isForMainFrame && !isPreloaded && !isLoadFinished) {
            view?.tag = "ERROR"
            onLoadFailed()
            NewsLog.debug("RomDevTest_NewsReader", "onReceivedHttpError")
        }
    }

    /**
     * Unlike onReceivedHttpError, a preloaded WebView is not exempt here; only the main-frame flag
     * and isLoadFinished are checked.
     */
    fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val isPreloaded = mWebViewLoadHelper.isPreloaded()
        val isForMainFrame = request?.isForMainFrame ?: false
        NewsLog.debug(
            TAG,
            "onReceivedError,description : ${error?.description}, " +
                    "request url: ${request?.url}" + ", isMainFrame: $isForMainFrame, isPreloaded = $isPreloaded" +
                    " , isLoadFinished = $isLoadFinished"
        )
        if (isForMainFrame && !isLoadFinished) {
            view?.tag = "ERROR"
            onLoadFailed()
            NewsLog.debug(
                "RomDevTest_NewsReader",
                "onReceivedError, error detail:" + error?.description
            )
        }
    }

    /**
     * loadState counts rebuilds: crashes seen at 0, 1 and 2 destroy and re-preload the WebView and
     * raise it to 1, 2 and 3; the next crash, with loadState 3, shows the error layout and
     * detaches and destroys the crashed view instead.
     */
    fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) {
        val crash = "onRenderProcessGone :" + detail + ",reloadTime:" + loadState + '}'
        NewsLog.error(TAG, crash)

        if (loadState >= 3) {
            onLoadFailed()
            if (view != null) {
                (view.parent as? ViewGroup)?.removeView(view)
                view.clearHistory()
                view.destroy()
            }
            return
        }
        loadState++

        mWebViewLoadHelper.destroyWebView()
        // The container is emptied before the new preloaded WebView is added, match_parent in both
        // directions.
        articleDetailActivityBinding.articleDetailWebviewContainer.removeAllViews()

        NewsLog.debug(TAG, "onRenderProcessGone :startPreloadWebView,reloadTime:$loadState}")
        mWebViewLoadHelper.preload()

        articleDetailActivityBinding.articleDetailWebviewContainer.addView(mWebViewLoadHelper.getPreloadedWebView(),
            FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * The caller check and the authorization check each run super.onCreate and finish before any
     * WebView setup; the full path takes the preload helper, attaches its WebView, then runs
     * setupViews, showLoadingAnim, registerObservers and applyTheme.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        val callingPackage = LaunchTraceUtils.getCallingPackage(this)
        val selfPkg = packageName
        // Only this app's own package or the notes app may open the page; any other caller gets an
        // activity that finishes at once.
        if (!TextUtils.equals(selfPkg, callingPackage) && !TextUtils.equals(
                "com.android.notes",
                callingPackage
            )
        ) {
            NewsLog.warn(TAG, "invalid package: $callingPackage")
            setNoTitleBar(true) // the page's own window, without the ROM title bar's background
            super.onCreate(savedInstanceState)
            finish()
            return
        }

        // Without authorization the main activity is started by class name and this one finishes;
        // onDestroy checks the same flag to skip cleanup.
        if (!mAuthorizedState) {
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

        // Adds the light-navigation-bar flag to whatever flags the decor view already has.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

        // Seeds lastFoldState and isFold with the current fold state.
        lastFoldState = FoldableUtils.getFoldState(this).also { isFold = it }
        lastOrientation = resources.configuration.orientation

        lastMode = NightModeManager.nightModeState

        // parseDeepLinkIntent returning 0 means a regular article intent, parsed with the current
        // configuration, and any style mode is reset to 0. A non-zero result with style mode 1
        // resets it to 0, switches breakRequestType to 0 and asks for the break label from local
        // data.
        if (viewModel.parseDeepLinkIntent(intent) == 0) {
            viewModel.parseArticleIntent(intent, resources.configuration)

            if (ArticleStyles.getStyleMode() != 0) {
                ArticleStyles.setStyleMode(0)
            }
        } else {
            if (ArticleStyles.getStyleMode() == 1) {
                NewsLog.debug(TAG, "onCreate:isFromDeepLink")
                ArticleStyles.setStyleMode(0)
                breakRequestType = 0
                updateBreakLabel(0)
            }
        }




        NewsLog.debug("RomDevTest_NewsReader", "page_start")

        val info = viewModel.getArticle() ?: OsArticle()
        // Takes the helper prepared for this article from the preload manager, using an empty
        // OsArticle when the intent carried none; it preloads here only if no page load is already
        // running.
        mWebViewLoadHelper = WebViewPreloadManager.takePreloadTask(info)
        if (!mWebViewLoadHelper.isPageLoading()) {
            NewsLog.debug(TAG, "mWebViewLoadHelper.isWebViewPreloaded() is false")
            mWebViewLoadHelper.preload()
        }
        mWebViewLoadHelper . attachActivity ( this )


        // A View may have only one parent, so the WebView is detached from any earlier container
        // before being added here.
        mWebViewLoadHelper.getPreloadedWebView()?.parent?.let {  (it as ViewGroup).removeView(mWebViewLoadHelper.getPreloadedWebView())}
        articleDetailActivityBinding.articleDetailWebviewContainer.addView(
            mWebViewLoadHelper.getPreloadedWebView(),
            FrameLayout.LayoutParams(-1, -1)
        )


        // A missing URL shows the error layout right away; setup still continues below.
        if (viewModel.getArticle()?.originalUrl == null) {
            NewsLog.error(TAG, "url is null")
            onLoadFailed()
        }
        setupViews()
        showLoadingAnim()
        registerObservers()
        applyTheme(NightModeManager.isNightMode(this))


    }

    override fun onNewIntent(intent: Intent?) {
        super . onNewIntent ( intent )
        NewsLog.debug ( TAG, "onNewIntent" )
    }

    /**
     * Hides the title bar, reloads detail state, restarts the exposure timer, retries a failed
     * page, resumes the WebView and posts the selected-article, switch and page-resumed events
     * that onPause reverses.
     */
    override fun onResume() {
        super.onResume()
        NewsLog.debug(TAG, "onResume")
        articleDetailActivityBinding.titleLayout.visibility = View.GONE
        viewModel.loadArticleDetailState()

        resumeTime = System.currentTimeMillis()
        // Whenever a resume finds the error layout visible, the page is reloaded.
        if (articleDetailActivityBinding.errorLayout.visibility == View.VISIBLE) {
            NewsLog.debug(TAG, "onResume refreshWebView")
            refreshWebView()
        }
        NightModeManager.isNightMode(this, true)
        mWebViewLoadHelper.onResume()

        // The configuration is sent to the page only after it finished loading.
        if (isLoadFinished){
            val safeBridge = mWebViewLoadHelper.newsReaderBridge
            safeBridge?.notifyConfigurationChanged(resources.configuration)
        }
        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
            .selectedArticle
            .postValue(viewModel.getArticle())
        LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java)
            .switches.postValue(mapOf("article_detail" to true))

        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
            .pageResumed.postValue(Pair(javaClass.simpleName, window.decorView))

        // The reported channel is mEnterChannel, or breakContinueChannel when that is null or
        // empty.
        ArticleDataReport.reportArticleDetailExpose(viewModel.getArticle()?.articleNo,
            viewModel.getArticle()?.token,
            viewModel.getArticle()?.classifyText,
            viewModel.enterPage,
            if (viewModel.mEnterChannel.isNullOrEmpty())
                viewModel.breakContinueChannel
            else
                viewModel.mEnterChannel)

        // Voice state from the stored break point is restored on the first resume only.
        if (isFirstLaunch) {
            isFirstLaunch = false
            updateBreakVoiceData()
        }

        // Both flags are cleared before updateBreakOnForeground, so a deferred foreground return
        // is handled once here.
        isComeOut = false
        isInBackground = false

        updateBreakOnForeground()
    }

    /**
     * Consumes the foreground refresh deferred by backgroundToForegroundObserver.
     */
    private fun updateBreakOnForeground() {
        if (isBreakBackPending) {
            NewsLog.debug(TAG, "backUpdateBreak: BREAK_BACK_TO_FORE")
            isBreakBackPending = false
            breakRequestType = 1
            updateBreakLabel(1)
        }
    }




    private var lastFoldState: Boolean? = null


    /**
     * 从断点数据中恢复语音播放信息
     */
    private fun updateBreakVoiceData() {
        NewsLog.debug(TAG, "updataBreakVoiceData:enterPage=${viewModel.enterPage}")
        // Only entry pages 1 and 11 restore voice state; 11 is the entry page gotoArticleDetail
        // uses for a break restore. Missing break data, empty voiceData or unparsable JSON end it
        // quietly.
        if (1 != viewModel.enterPage && 11 != viewModel.enterPage) {
            return
        }
        val breakData = ArticleLocalRepo.loadBreakData() ?: return
        NewsLog.debug(TAG, "updataBreakVoiceData:breakData=$breakData")
        if (breakData.voiceData.isNullOrEmpty()) {
            return
        }
        // Gson errors become null, which the elvis operator turns into a return.
        val voiceData: OsVoiceData = try {
            Gson().fromJson(breakData.voiceData, OsVoiceData::class.java)
        } catch (e: Exception) {
            NewsLog.debug(TAG, "updataBreakVoiceData:e=$e")
            null
        } ?: return
        viewModel.getArticle()?.let {
            ArticleVoiceManager.restoreVoiceViewInDetail(it, window.decorView as ViewGroup, voiceData)
        }
    }

    override fun onPause() {
        super.onPause()

        // Pauses the WebView and undoes the selection and switch events posted in onResume.
        mWebViewLoadHelper.onPause()

        // 文章close时，将当前选中的文章置空
        LiveDataBus.get().createApi(ArticleEvents::class.java).selectedArticle.postValue(null)
        val map = mapOf("article_detail" to false)
        LiveDataBus.get().createApi(SettingsEvents::class.java).switches.postValue(map)

        LiveDataBus.get().createApi(ArticleEvents::class.java).pagePaused.postValue(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        NewsLog.debug(TAG, "onStop")
        // Stopping while isInBackground is false means another screen covered this one, and
        // isComeOut defers the next foreground break refresh to onResume.
        if (!isInBackground) {
            isComeOut = true
        }
        reportExposedTime()
    }

    /**
     * 数据上报
     */
    private fun reportExposedTime() {
        // 曝光时长上报
        if (articleDetailActivityBinding.errorLayout.visibility == View.VISIBLE) {
            NewsLog.debug(TAG, "reportExposedTime: errorLayout is visibility")
            return
        }
        // Example: resumed at 10,000 ms and stopped at 25,500 ms reports 15,500 ms, together with
        // markData and itemSource, the read-progress strings set by onWebViewScrollIdle.
        endReadTime = System.currentTimeMillis()
        NewsLog.debug(
            TAG, "timeGap: ${endReadTime - resumeTime}, " +
                    "currentReadProgress: $viewModel.currentReaderProgress, " +
                    "maxReadProgress: $viewModel.maxReadProgress"
        )
        ArticleDataReport.reportArticleExposeTime(
            viewModel.getArticle()?.articleNo, endReadTime - resumeTime,
            viewModel.getArticle()?.classifyText,
            if (viewModel.mEnterChannel.isNullOrEmpty()) viewModel.getArticle()?.channel else viewModel.mEnterChannel,
            viewModel.getArticle()?.token,
            viewModel.markData, viewModel.itemSource, viewModel.enterPage
        )
    }

    /**
     * Teardown order: handler callbacks and the loading view first, the collection update for an
     * uncollected entry-page-3 article, WebView destruction, then super.onDestroy, notes-service
     * unbinding, observers, the collection refresh and listeners.
     */
    override fun onDestroy() {
        // An unauthorized launch finished in onCreate before any setup, so there is nothing to
        // release.
        if (!mAuthorizedState) {
            super.onDestroy()
            return
        }
        // 详情页生命周期结束
        NewsLog.debug("RomDevTest_NewsReader", "page_end")

        loadState = 0
        handler.removeCallbacksAndMessages(null)

        closeLoadingAnim(2)

        val enterPage = viewModel.enterPage
        // For entry page 3 with collect unchecked at close, the article is posted in a list under
        // key -1 on groupedCollections.
        if (enterPage == 3 && !articleDetailActivityBinding.collect.isChecked) {
            val collectionBean = CollectionBean("article")
            collectionBean.article = viewModel.getArticle()
            LiveDataBus.get().createApi(CollectionEvents::class.java).groupedCollections.postValue(
                mapOf(-1 to listOf(collectionBean))
            )
        }
        if (this::mWebViewLoadHelper.isInitialized) {
            mWebViewLoadHelper.destroyWebView()
        }
        // Exceptions from WebTurbo.onPageDestroy are swallowed so the rest of the teardown runs.
        try {
            WebTurbo.onPageDestroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
        // unbindService throws when the connection was never bound; the try keeps that from
        // breaking teardown. The conversion status is queried first, while the service may still
        // be bound.
        try {
            noteService?.queryConvertStatus("com.vivo.newsreader")
            unbindService(serviceConnection)
        } catch (e: Exception) {
        }
        // Removal matters most for the observeForever background observer, which is not tied to
        // the lifecycle.
        unregisterObservers()
        // Posts a collection refresh only when a highlight was added or deleted on this page.
        notifyCollectionRefresh()
        WebViewSdkStateManager.getInstance(this).removeListener(this)
        NavBarManager.getInstance(this).removeListener(this)

        breakLabelTimer?.cancel()
    }

    /**
     * On foldables the smallest width is forced as in attachBaseContext, one branch below acts on
     * the change, and the last-seen values are recorded. Other devices re-theme on a night-mode
     * change or check density, then send the configuration to the page.
     */
    override fun onConfigurationChanged(config: Configuration) {
        mWebViewLoadHelper.getPreloadedWebView().resetContentHeight()
        val isNightMode = NightModeManager.isNightMode(this, true)
        if (FoldableUtils.isFoldableDevice()) {
            // 在折叠屏上不管是大小屏强制设置该字段
            val smallestScreenWidthDp = if (FoldableUtils.isFoldedByConfig(config)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode)) 360 else 638
            config.smallestScreenWidthDp = smallestScreenWidthDp
            // The adjusted configuration is applied to resources before super sees it.
            resources.updateConfiguration(config, resources.displayMetrics)
            super.onConfigurationChanged(config)
            NewsLog.debug(TAG, "onConfigurationChanged orientation: ${config.orientation} : fold : $isFold")
            val foldState = FoldableUtils.isFoldedByConfig(config)
            NewsLog.info(TAG,"onConfigurationChanged PD2178: foldState: $foldState, lastFoldState: $lastFoldState," +
                    " lastOrientation : $lastOrientation, config.orientation = ${config.orientation}" +
                    ", currentDensityDpi = $currentDensityDpi, lastUiMode = $lastMode, " +
                    "NightModeManager.currentMode == ${NightModeManager.nightModeState}")
            // Only the first differing state is handled, in this order: fold, orientation, night
            // mode, multi-window. lastFoldState starts null, so the first change always takes the
            // fold branch.
            if (foldState != lastFoldState) { //当折叠状态不同时
                isFold = foldState
                lastFoldState = foldState
                val bridge = mWebViewLoadHelper.newsReaderBridge
                bridge?.notifyConfigurationChanged(config)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    applyToolBarLayout(foldState, true)
                }
            } else if (config.orientation  != lastOrientation) { //当方向不同时
                if (config.orientation != lastOrientation){
                    lastOrientation = config.orientation
                    val bridge = mWebViewLoadHelper.newsReaderBridge
                    bridge?.notifyConfigurationChanged(config)
                }
                lastOrientation = config.orientation
            } else if (NightModeManager.nightModeState != lastMode) { //当mode不同时
                applyTheme(isNightMode)
                mWebViewLoadHelper.newsReaderBridge?.notifyConfigurationChanged(resources.configuration)
                lastMode = NightModeManager.nightModeState
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode){
                NewsLog.debug(TAG, "isInMultiWindowMode == true")
            } else {
                lastFoldState = foldState
                lastOrientation = config.orientation
                lastMode = NightModeManager.nightModeState


                // Reached only when no fold, orientation, night-mode or multi-window case applied.
                // A density that differs from the one captured in attachBaseContext, both known,
                // restarts the page through recreateForDensity. Example: 440 captured and 480 now
                // restarts; -1 on either side does nothing.
                val currentDensity = AppContextHolder.appContext.resources?.displayMetrics?.densityDpi ?: -1
                NewsLog.debug(TAG, "displayMetrics.densityDpi = ${currentDensity}, currentDensityDpi = ${currentDensityDpi}")
                if (currentDensity != -1 && currentDensityDpi != -1 && currentDensityDpi != currentDensity){
                    recreateForDensity(currentDensity)
                }
            }


            // Recorded after every branch, so the next change compares against this configuration.
            lastFoldState = foldState
            //记录最后一次状态
            lastOrientation = config.orientation
            lastMode = NightModeManager.nightModeState

            // Any configuration change on a foldable drops the stored detail state and thumbnail,
            // so the next close gesture captures a fresh one.
            ArticleDetailAnimHelper.releaseDetail()
            ArticleDetailAnimHelper.clearThumbnailBitmap()

            isThumbnailCaptured = false
            isThumbnailCaptured = false
        } else {
            NewsLog.info(TAG,"onConfigurationChanged PD2170: currentDensityDpi = ${currentDensityDpi}, " +
                    "lastUiMode = $lastMode, NightModeManager.currentMode == ${NightModeManager.nightModeState}")

            // Non-foldable path: no smallest-width override is applied.
            super.onConfigurationChanged(config)

            if (NightModeManager.nightModeState != lastMode) {
                applyTheme(isNightMode)
                mWebViewLoadHelper.newsReaderBridge?.notifyConfigurationChanged(resources.configuration)
                lastMode = NightModeManager.nightModeState
            }  else{

                val currentDensity = AppContextHolder.appContext.resources?.displayMetrics?.densityDpi ?: -1
                NewsLog.debug(TAG, "displayMetrics.densityDpi = ${currentDensity}, currentDensityDpi = ${currentDensityDpi}")
                if (currentDensity != -1 && currentDensityDpi != -1 && currentDensityDpi != currentDensity){
                    recreateForDensity(currentDensity)
                }
            }

            lastMode = NightModeManager.nightModeState

            // The configuration is sent to the page on every non-foldable change, in addition to
            // the send in the night-mode branch.
            mWebViewLoadHelper.newsReaderBridge?.notifyConfigurationChanged(resources.configuration)
        }
    }

    // 屏幕密度变化时通知页面并重建详情页
    private fun recreateForDensity(densityDpi: Int) {
        val bridge = mWebViewLoadHelper.newsReaderBridge
        bridge?.notifyDisplaySizeChange(densityDpi.toString())
        // Clears the WebView preload pool, finishes and starts a new instance with the same
        // intent; a failure is only logged and currentDensityDpi is still updated.
        try {
            WebViewPreloadManager.clearPool()
            finish()
            startActivity(intent)
        } catch (e: Exception) {
            NewsLog.debug(TAG, "recreate detail activity fail!", e)
        }
        currentDensityDpi = densityDpi
    }




    /**
     * Set when a highlight is added or deleted successfully; read by notifyCollectionRefresh in
     * onDestroy.
     */
    private var isNeedRefreshNext = false








    /**
     * Applies backgrounds for the theme argument, then bar colours, toolbar, collect, share and
     * read icons, the page texture and the more popup. Later steps override earlier ones: the
     * night-mode block near the end sets bar colours and icons again. The background and theme-3
     * steps use theme; the icon, toolbar and page-texture steps use bgSetting or
     * viewModel.showTexture.
     */
    private fun applyTheme(isNight: Boolean, theme: Int = bgSetting) {
        window.setBackgroundDrawable(getTextureDrawable(this, theme))
        articleDetailActivityBinding.root.background = getTextureDrawable(this, theme)
        articleDetailActivityBinding.toolBarContainer.setBackgroundColor(getTextureColor(
                this, theme,
                R.array.article_detail_toolbar_bg_array,
                R.color.article_detail_toolbar_bg_color_texture00))
        articleDetailActivityBinding.articleDetailWebviewContainer.background = getTextureDrawable(this, theme)
        // 3 为夜间纹理
        if (theme == 3) {
            // changeStatusBarColor(WHITE) clears the light-status-bar flag, giving light icons on
            // the dark theme-3 texture; BLACK sets it.
            changeStatusBarColor(Color.WHITE)
            changeNavigationBarColor(Color.BLACK)
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.GONE
            articleDetailActivityBinding.errorLayout.darkMode = true
            articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, theme)
            articleDetailActivityBinding.collect.buttonDrawable = loadTextureDrawable(this, bgSetting,
                    R.array.collection_button_selector_array,
                    R.drawable.collection_button_selector_texture03)
            articleDetailActivityBinding.share.setImageResource(R.drawable.share_texture03)
            if (ArticleVoiceManager.playingState.value == true) {
                if (viewModel.getArticle()?.audioUrl == ArticleDataManager.getCurrentOsArticle()?.audioUrl) {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_playing_texture03)
                } else {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_init_texture03)
                }
            } else {
                articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_init_texture03)
            }
        } else {
            changeStatusBarColor(Color.BLACK)
            changeNavigationBarColor(Color.WHITE)
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.VISIBLE
            articleDetailActivityBinding.errorLayout.darkMode = false
            articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, theme)
        }
        articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, theme)

        // updateSystemUi runs only on API 28 (P) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            adjustLayoutPadding()
        }
        // mWebViewLoadHelper must be assigned before applyTheme runs, which onCreate ensures by
        // calling it last.
        mWebViewLoadHelper.getPreloadedWebView().invalidate()

        //语音icon
        var articleRead = articleDetailActivityBinding.articleRead
        val article = viewModel.getArticle()
        val audioUrl = article?.audioUrl
        val currentOsArticle = ArticleDataManager.getCurrentOsArticle()
        // The playing icon needs active playback and an audioUrl matching the playing one.
        val drawable = if (ArticleVoiceManager.playingState.value == true && audioUrl == currentOsArticle?.audioUrl) {
            if (isNight) {
                loadTextureDrawable(articleRead.getContext(), bgSetting, R.array.ic_article_read_playing_night, R.drawable.ic_article_read_playing_night)
            } else {
                loadTextureDrawable(articleRead.getContext(), bgSetting, R.array.ic_article_read_playing, R.drawable.ic_article_read_playing)
            }
        } else {
            if (isNight) {
                loadTextureDrawable(articleRead.getContext(), bgSetting, R.array.ic_article_read_init_array_night, R.drawable.ic_article_read_init_night)
            } else {
                loadTextureDrawable(articleRead.getContext(), bgSetting, R.array.ic_article_read_init_array, R.drawable.ic_article_read_init)
            }
        }
        articleRead.setImageDrawable(drawable)

        val toolBarContainer = articleDetailActivityBinding.toolBarContainer
        // Unfolded toolbar background: bgSetting 3 uses the dark drawable, otherwise night mode
        // uses the night drawable, otherwise the default.
        if (!isFold) {
            toolBarContainer.setBackgroundResource(when {
                bgSetting == NO_NIGHT_MODE_DEFAULT_BACKGROUND -> {
                    R.drawable.article_bottom_bg_nex_dark
                }
                NightModeManager.isNightMode(this) -> {
                    R.drawable.article_bottom_bg_nex_night
                }
                else -> {
                    R.drawable.article_bottom_bg_nex
                }
            })
        }

        // Night mode paints the folded toolbar black, uses the night collect and share icons and
        // asks the page for texture 3; when the page replies, the root background is set from
        // viewModel.showTexture on the UI thread.
        if (isNight) {
            changeStatusBarColor(Color.WHITE)
            changeNavigationBarColor(Color.BLACK)
            if (isFold) {
                articleDetailActivityBinding.toolBarContainer.setBackgroundColor(Color.BLACK)
            }
            articleDetailActivityBinding.collect.buttonDrawable = AppCompatResources.getDrawable(this, R.drawable.collection_button_selector_texture03_night)
            articleDetailActivityBinding.share.setImageResource(R.drawable.share_night)

            mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(NO_NIGHT_MODE_DEFAULT_BACKGROUND) {
                runOnUiThread {
                    articleDetailActivityBinding.root.background = getTextureDrawable(this, viewModel.showTexture)
                }
            }
        } else {
            // Outside night mode, bgSetting 3 still gets light status-bar icons and a black
            // navigation bar; other settings get the reverse.
            changeStatusBarColor(if (bgSetting == NO_NIGHT_MODE_DEFAULT_BACKGROUND) Color.WHITE else Color.BLACK)
            changeNavigationBarColor(if (bgSetting == NO_NIGHT_MODE_DEFAULT_BACKGROUND) Color.BLACK else Color.WHITE)
            if (isFold) {
                articleDetailActivityBinding.toolBarContainer.setBackgroundColor(getTextureColor(this, bgSetting, R.array.article_detail_toolbar_bg_array, R.color.article_detail_toolbar_bg_color_texture00))
            }
            articleDetailActivityBinding.collect.buttonDrawable = loadTextureDrawable(this, bgSetting, R.array.collection_button_selector_array, R.drawable.collection_button_selector_texture03)
            var shareImg = articleDetailActivityBinding.share
            shareImg.setImageDrawable(loadTextureDrawable(shareImg.getContext(), bgSetting, R.array.share_array, R.drawable.share))

            mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(viewModel.showTexture) {
                runOnUiThread {
                    articleDetailActivityBinding.root.background = getTextureDrawable(this, viewModel.showTexture)
                }
            }
        }

        // The "more" popup must already be set up before its content is themed
        with(morePopWindow) {
            if (isNight) {
                morePopBinding.contentContainer.background = resources.getDrawable(R.drawable.popup_window_bg_night, null)
                morePopBinding.shareButton.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
                morePopBinding.settingButton.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
                morePopBinding.noteButton.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
            } else {
                morePopBinding.contentContainer.background = resources.getDrawable(R.drawable.pop_window_bg, null)
                morePopBinding.shareButton.setTextColor(resources.getColor(R.color.color_333333, null))
                morePopBinding.settingButton.setTextColor(resources.getColor(R.color.color_333333, null))
                morePopBinding.noteButton.setTextColor(resources.getColor(R.color.color_333333, null))
            }
        }
    }


    /**
     * Posts window mode 1 for free-form, 2 for other multi-window and 0 otherwise, applies app
     * switches 500 ms later when entering multi-window, sets the inner-screen override and
     * re-applies the bottom padding.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        NewsLog.debug(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        val freeFormMode = if (FreeFormUtils.isWindowModeFreeForm(this)) {
            1
        } else {
            if (isInMultiWindowMode) 2 else 0
        }
        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java).run {
            windowMode.postValue(freeFormMode)
        }
        articleDetailActivityBinding.root.postDelayed({ handleMultiWindowMode(isInMultiWindowMode) }, 500)
        // 通知分屏模式变化
        FoldableUtils.setInnerScreenOverride(isInMultiWindowMode)
        adjustLayoutPadding()
    }

    private fun handleMultiWindowMode(isInMultiWindowMode: Boolean) {
        if (isInMultiWindowMode) {
            ReflectUtils.resumeAppSwitches()
        }
    }

    /**
     * Value 3 is posted on collectionsChanged only if isNeedRefreshNext was set.
     */
    private fun notifyCollectionRefresh() {
        NewsLog.debug(TAG, "notifyCollectionRefresh:isNeedRefreshNext=" + isNeedRefreshNext)
        if (isNeedRefreshNext) {
            LiveDataBus.getInstance()
                    .createApi(CollectionEvents::class.java)
                    .collectionsChanged
                    .postValue(3)
        }
    }

    /**
     * Four bus subscriptions use observe(this) and end with the lifecycle; the background one uses
     * observeForever and relies on unregisterObservers. The WebView's page-end listener calls
     * onWebViewScrollIdle.
     */
    private fun registerObservers() {
        NewsLog.debug(TAG, "register observer")
        LiveDataBus.getInstance()
                .createApi(PlaybackEvents::class.java)
                .networkAvailable
                .observe(this, networkObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .fontSize
                .observe(this, fontSizeObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .texture
                .observe(this, textureObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .toForeground
                .observe(this, backgroundToForegroundObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .toBackground
                .observeForever(foregroundToBackgroundObserver)

        mWebViewLoadHelper.getPreloadedWebView().setOnScrollChangeListener(object: ArticleDetailWebView.OnPageEndListener {
            override fun onPageEnd() {
                onWebViewScrollIdle()
            }
        })
    }

    /**
     * Reads current and maximum read progress from the page and stores them as percent strings in
     * markData and itemSource for the exposure report. Empty and "null" results keep the previous
     * value.
     */
    fun onWebViewScrollIdle() {
        runOnUiThread {
            NewsLog.debug(TAG, "webview scroll idle")
            mWebViewLoadHelper.newsReaderBridge?.getReadProgress { progressRes ->
                NewsLog.debug(TAG, "current read progress: $progressRes")
                if (!TextUtils.isEmpty(progressRes) && progressRes != "null") {
                    // A quoted result has its surrounding quotes stripped
                    if (progressRes.contains("\"")) {
                        try {
                            // Example: "\"45\"" becomes "45%", and an unquoted 45 also becomes
                            // "45%". A lone quote character makes the substring range invalid, and
                            // that exception is logged.
                            viewModel.markData = progressRes.substring(1, progressRes.length - 1) + "%"
                        } catch (e: Exception) {
                            NewsLog.error(TAG, "parse current read progress error, e=" + e)
                        }
                    } else {
                        viewModel.markData = progressRes + "%"
                    }
                }
            }
            mWebViewLoadHelper.newsReaderBridge?.getMaxReadProgress { maxReadProgress ->
                NewsLog.debug(TAG, "max read progress: $maxReadProgress")
                if (!TextUtils.isEmpty(maxReadProgress) && maxReadProgress != "null") {
                    if (maxReadProgress.contains("\"")) {
                        try {
                            viewModel.itemSource = maxReadProgress.substring(1, maxReadProgress.length - 1) + "%"
                        } catch (e: Exception) {
                            NewsLog.error(TAG, "parse max reader progress error, e=" + e)
                        }
                    } else {
                        viewModel.itemSource = maxReadProgress + "%"
                    }
                }
            }
        }
    }

    fun onPageStateChanged(state: String) {
        NewsLog.debug(TAG, "onPageStateChanged:" + state)
        // pageState takes every reported state, not only the one acted on below.
        pageState = state
        // State "2" captures the close-animation thumbnail 50 ms later, once until
        // isThumbnailCaptured is reset; a null capture leaves the flag false so a later trigger
        // tries again.
        if ("2" == state) {
            if (!isThumbnailCaptured) {
                handler.postDelayed({
                    val thumbnailBitmap = viewModel.captureScreen(this)
                    if (thumbnailBitmap != null) {
                        ArticleDetailAnimHelper.setThumbnailBitmap(thumbnailBitmap)
                        isThumbnailCaptured = true
                    }
                }, 50)
            }
        }
    }

    private fun unregisterObservers() {
        NewsLog.debug(TAG, "unRegister observer")
        LiveDataBus.getInstance()
                .createApi(PlaybackEvents::class.java)
                .networkAvailable
                .removeObserver(networkObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .fontSize
                .removeObserver(fontSizeObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .texture
                .removeObserver(textureObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .toForeground
                .removeObserver(backgroundToForegroundObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .toBackground
                .removeObserver(foregroundToBackgroundObserver)
    }

    /**
     * WebView history is walked back first; the activity closes only when there is none and it is
     * not already finishing.
     */
    override fun onBackPressed() {
        runOnUiThread {
            if (mWebViewLoadHelper.getPreloadedWebView().canGoBack()) {
                mWebViewLoadHelper.getPreloadedWebView().goBack()
            } else if (!isFinishing) {
                super.onBackPressed()
            }
        }
    }

    // The page's share call (vivoHybird "share") stores its link and title with setShareUrl and
    // setShareTitle before share() reads them here.
    override fun getShareUrl(): String? = shareUrl

    override fun getShareTitle(): String? = shareTitle

    override fun initLayout() {
        setContentView(R.layout.article_detail_activity)
    }




    /**
     * Switches toolbar, WebView container, error layout, icons and loading view between the folded
     * layout (full-width toolbar, content lifted by the toolbar height) and the unfolded one
     * (fixed-width toolbar, zero margins). Ends by re-theming and, while the activity is alive,
     * re-showing the share dialog for lastOrientation.
     */
    private fun applyToolBarLayout(isFold: Boolean, hasNavBar: Boolean) {
        val toolBarParams = articleDetailActivityBinding.toolBarContainer.layoutParams as RelativeLayout.LayoutParams

        val webViewContainerParams = articleDetailActivityBinding.articleDetailWebviewContainer.layoutParams as RelativeLayout.LayoutParams

        val errorParams = articleDetailActivityBinding.errorLayout.layoutParams as RelativeLayout.LayoutParams

        val readParams = articleDetailActivityBinding.articleRead.layoutParams as RelativeLayout.LayoutParams

        val collectParams = articleDetailActivityBinding.collect.layoutParams as RelativeLayout.LayoutParams

        val shareParams = articleDetailActivityBinding.share.layoutParams as RelativeLayout.LayoutParams

        val loadingParams = articleDetailActivityBinding.ivLoading.layoutParams as RelativeLayout.LayoutParams
        if (isFold) {
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.VISIBLE
            toolBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            toolBarParams.height = resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt()
            webViewContainerParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            errorParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            // 工具栏图标的左右边距
            readParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(), 0, 0, 0)
            collectParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(), 0, 0, 0)
            shareParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(),
                    0, resources.getDimension(R.dimen.article_share_margin_end_fold).toInt(), 0)
            loadingParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            articleDetailActivityBinding.toolBarContainer.background = null
            articleDetailActivityBinding.toolBarContainer.setBackgroundColor(
                    getTextureColor(this, bgSetting,
                            R.array.article_detail_toolbar_bg_array,
                            R.color.article_detail_toolbar_bg_color_texture00)
            )
            // 根据是否有虚拟键盘调整root的padding
            // 该方法内部会根据是否是底部导航栏更改导航栏颜色
            adjustLayoutPadding()
            // bgSetting 3 applies the theme-3 styling for the new layout; applyTheme at the end
            // then re-applies the full theme.
            if (bgSetting == 3) {
                changeStatusBarColor(Color.WHITE)
                changeNavigationBarColor(Color.BLACK)
                articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.GONE
                articleDetailActivityBinding.errorLayout.darkMode = true
                articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, bgSetting)
                articleDetailActivityBinding.collect.setButtonDrawable(loadTextureDrawable(this, bgSetting,
                        R.array.collection_button_selector_array,
                        R.drawable.collection_button_selector_texture03))
                articleDetailActivityBinding.share.setImageResource(R.drawable.share_texture03)
                if (ArticleVoiceManager.playingState.value == true && viewModel.getArticle()?.audioUrl == ArticleDataManager.getCurrentOsArticle()?.audioUrl) {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_playing_texture03)
                } else {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_init_texture03)
                }
            } else {
                articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.VISIBLE
                articleDetailActivityBinding.errorLayout.darkMode = false
                articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, bgSetting)
            }
        } else {
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.GONE
            toolBarParams.width = resources.getDimension(R.dimen.article_detail_tool_bar_width_unfold).toInt()
            toolBarParams.height = resources.getDimension(R.dimen.article_detail_tool_bar_height_unfold).toInt()
            // 该padding的单位是 dp
            val toolBarContainer = articleDetailActivityBinding.toolBarContainer
            toolBarContainer.setPadding(
                    0, 0,
                    toolBarContainer.viewDpToPx(35), 0
            )
            webViewContainerParams.setMargins(0, 0, 0, 0)
            errorParams.setMargins(0, 0, 0, 0)
            readParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0, 0, 0)
            collectParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0, 0, 0)
            shareParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(),
                    0, resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0)
            loadingParams.setMargins(0, 0, 0, 0)
        }
        articleDetailActivityBinding.toolBarContainer.layoutParams = toolBarParams
        articleDetailActivityBinding.articleDetailWebviewContainer.layoutParams = webViewContainerParams
        articleDetailActivityBinding.errorLayout.layoutParams = errorParams
        articleDetailActivityBinding.articleRead.layoutParams = readParams
        articleDetailActivityBinding.collect.layoutParams = collectParams
        articleDetailActivityBinding.share.layoutParams = shareParams
        articleDetailActivityBinding.ivLoading.layoutParams = loadingParams
        // applyTheme follows the layout change because it sets the toolbar background for the new
        // fold state.
        applyTheme(NightModeManager.isNightMode(this, true))
        if (!isFinishing && !isDestroyed) {
            shareClient.showDialog(articleDetailActivityBinding.root, lastOrientation)
        }
    }

    /**
     * With an on-screen navigation bar the root gets bottom padding of the bar height, or 0 under
     * the inner-screen override, and the bar turns white; without one the bottom padding is 0.
     * Left, top and right padding are kept.
     */
    private fun adjustLayoutPadding() {
        if (NavBarManager.getInstance(this).isNavBarOn()) {
            val realNavBarHeight = NavBarManager.getInstance(this).getNavBarHeight()

            if (FoldableUtils.isInnerScreenOverride()) {
                articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, 0)
            } else {
                articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, realNavBarHeight)
            }

            // 底部导航栏，导航栏颜色为白色
            changeNavigationBarColor(Color.WHITE)
        } else {
            // 非底部导航栏，根布局padding设为0
            articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, 0)
        }
    }

    /**
     * Offline reloads are allowed only for a preloaded WebView; otherwise the error layout shows.
     */
    private fun refreshWebView() {
        NewsLog.debug(TAG, "refreshWebView,sourceUrl:" + viewModel.getArticle()?.originalUrl + ", preloaded:" + mWebViewLoadHelper.isPreloaded())
        // A reload starts a new page load, so the error callbacks count failures again.
        isLoadFinished = false
        if (!NetworkManager.isNetworkConnected(this) && !mWebViewLoadHelper.isPreloaded()) {
            onLoadFailed()
            return
        }
        viewModel.getArticle()?.originalUrl?.let { url ->
            viewModel.getArticle()?.let { article ->
                showWebView()
                val loadUrl = buildArticleUrl(
                        url,
                        viewModel.showTexture,
                        viewModel.fontSizeGrade,
                        article
                ).run {
                    addLocationParam(this, article, viewModel.enterPage)
                }
                mWebViewLoadHelper.getPreloadedWebView().loadUrl(loadUrl)
                NewsLog.debug("LOAD_TIME_MONITOR", "refreshWebView:start load url: $loadUrl")
                NewsLog.debug("RomDevTest_NewsReader", "load_url: $loadUrl")
                NewsLog.debug("RomDevTest_NewsReader", "source: ${viewModel.getArticle()?.source}")
            }
        }
    }

    /**
     * Stops the loading view, hides the toolbar and shows the title bar, then on a first failure
     * picks an error layout and reports. Offline: layout 0, report type 1. Online with
     * getNetStateFromPem non-zero: layout 1, type 2. Online with 0: layout 2, type 3.
     */
    fun onLoadFailed() {
        closeLoadingAnim(2)
        if (NightModeManager.isNightMode(this)) {
            articleDetailActivityBinding.errorLayout.darkMode = true
        }
        articleDetailActivityBinding.titleLayout.visibility = View.VISIBLE
        hideLoading()
        // An error layout already visible means this failure was handled before; the second layout
        // switch and report are skipped.
        if (articleDetailActivityBinding.errorLayout.visibility == View.VISIBLE) {
            return
        }
        var errorType = 2
        if (NetworkManager.isNetworkConnected(this)) {
            val state = NetworkManager.getNetStateFromPem()
            if (state != 0) {
                showErrorLayout(1)
            } else {
                showErrorLayout(2)
                errorType = 3
            }
        } else {
            showErrorLayout(0)
            errorType = 1
        }
        ErrorReporter.report(
                6, ReportCategory.SlowRequestCategory(),
                errorType, ReportContext.ReportSourceDefault(), StringBuilder().also { sb ->
            sb.append("articleNo : ${viewModel.getArticle()?.articleNo}")
            sb.append("title : ${viewModel.getArticle()?.title}")
            sb.append("url : ${viewModel.getArticle()?.originalUrl}")
        }.toString()
        )
    }

    /**
     * Shows the WebView and toolbar, hides the error and title layouts, and rebuilds the more
     * popup.
     */
    fun showWebView() {
        mWebViewLoadHelper.getPreloadedWebView().visibility = View.VISIBLE
        articleDetailActivityBinding.errorLayout.visibility = View.GONE
        articleDetailActivityBinding.titleLayout.visibility = View.GONE
        articleDetailActivityBinding.toolBarContainer.visibility = View.VISIBLE
        initMoreWindow(1)
    }

    /**
     * Hides the WebView, shows the error layout of the given type and sets the retry action, which
     * reloads only when connected and getNetStateFromPem returns 0.
     */
    private fun showErrorLayout(type: Int) {
        val buildError = articleDetailActivityBinding
        mWebViewLoadHelper.getPreloadedWebView().visibility = View.GONE
        val errorLayout = buildError.errorLayout
        errorLayout.visibility = View.VISIBLE
        errorLayout.tryAgain.setOnClickWithTrigger {
            NewsLog.debug(TAG, "try again")
            if (NetworkManager.isNetworkConnected(this) && NetworkManager.getNetStateFromPem() == 0) {
                refreshWebView()
            }
        }
        errorLayout.showErrorType(type)
    }

    /**
     * Relayout runs through runOnUiThread: padding is recomputed and the share dialog re-shown for
     * lastOrientation.
     */
    override fun onBottomNavigationSwitchChange() {
        runOnUiThread { relayoutOnUiThread(this) }
    }

    private fun relayoutOnUiThread(activity: ArticleDetailActivity) {
        activity.adjustLayoutPadding()
        activity.shareClient.showDialog(activity.articleDetailActivityBinding.root, activity.lastOrientation)
    }

    /**
     * When the page registers its font-size callback it is sent the current grade at once; later
     * changes arrive through notifyFontSizeChanged.
     */
    fun registerFontSizeCallback() {
        NewsLog.debug(TAG, "js register fontsize change callback")
        mWebViewLoadHelper.newsReaderBridge?.sendFontSizeGrade(viewModel.fontSizeGrade)
    }

    /**
     * Sends the current texture on registration; the page's reply sets the root background on the
     * UI thread.
     */
    fun registerTextureCallback() {
        NewsLog.debug(TAG, "js register teture change callback")
        mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(viewModel.showTexture) {
            this.runOnUiThread {
                this.articleDetailActivityBinding.root.background = getTextureDrawable(this, this.viewModel.showTexture)
            }
        }
    }

    private fun notifyFontSizeChanged(fontSizeGrade: Int) {
        NewsLog.info(TAG, "onFontSizeChange: fontSizeGrade=$fontSizeGrade")
        mWebViewLoadHelper.newsReaderBridge?.sendFontSizeGrade(fontSizeGrade)
    }

    /**
     * The reply sets the background through runOnUiThread, using the grade that was sent rather
     * than viewModel.showTexture.
     */
    private fun notifyTextureChanged(textureGrade: Int) {
        NewsLog.info(TAG, "onTextureChange: textureGrade=$textureGrade")
        mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(textureGrade) {
            runOnUiThread {
                articleDetailActivityBinding.root.background = getTextureDrawable(this, textureGrade)
            }
        }
    }

    /**
     * Picture menu: a call while the dialog is showing only dismisses it. startIndex must lie
     * within picUrls, otherwise it logs and returns.
     */
    fun showPicDialog(startIndex: Int, picUrls: Array<String>) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            return
        }
        if (startIndex < 0 || startIndex >= picUrls.size) {
            NewsLog.error(TAG, "onPressPic, index out of bounds, startIndex: $startIndex, picUrls size: ${picUrls.size}")
            return
        }
        dialog = AlertDialog.Builder(this).setItems(arrayOf(getString(R.string.article_picdialog_save_pic),
                getString(R.string.article_picdialog_share_pic))) { dialog, index ->
            onSavePicOptionClick(picUrls, startIndex, this, dialog, index)
        }.setCancelable(true).setNegativeButton(getString(R.string.dialog_cancel)) { dialog, which ->
            onDismissClick(dialog, which)
        }.create()

        dialog?.setCanceledOnTouchOutside(true)
        if (!isFinishing && !isDestroyed) {
            dialog?.show()
        }
        // getButton yields the button only after show, so the red colour is set afterwards; when
        // show was skipped for a finishing activity, this does nothing.
        dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
            setTextColor(resources.getColor(R.color.theme_red, null))
        }
    }


    private var isLoaded: Boolean = false
    private var modeFlag: Boolean = false
    private lateinit var mArticleDetailSetting: ArticleDetailSetting

    /**
     * Explains the permission and offers the app's system settings page; with setCancelable(false)
     * it closes only through its buttons.
     */
    private fun showPermissionDialog() {
        alertDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.permission_apply_title))
                .setMessage(Html.fromHtml(getString(R.string.permission_guide_desc)))
                .setNegativeButton(getString(R.string.dialog_cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setPositiveButton(getString(R.string.permission_apply_go_setting)) { dialogInterface, _ ->
                    var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The settings activity is started in a new, cleared task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    dialogInterface.dismiss()
                }
                .create()
        alertDialog?.setCancelable(false)
        alertDialog?.let { it.showSupportOs20Style() }
    }
    /**
     * btnPos holds dp distances from the right and top edges (see onCancelOrMoreOptionLocation).
     * Toggles the popup: an open one is dismissed, otherwise the note entry follows notes support
     * and the popup is placed END|TOP, 40 dp in from each offset. Example: (76, 60) dp places it
     * 36 dp from the right and 20 dp from the top.
     */
    fun showMorePopWindow(btnPos: IntArray) {
        if (btnPos.size < 2) {
            NewsLog.error(TAG, "btnPos size = ${btnPos.size}, error")
            return
        }
        NewsLog.debug(TAG, "posX: ${btnPos[0]}, posY: ${btnPos[1]}")
        if (this.isFinishing) {
            NewsLog.debug(TAG, "activity is finish, return")
            return
        }
        runOnUiThread {
            if (morePopWindow.isShowing) {
                morePopWindow.dismiss()
            } else {
                morePopWindow.contentView.findViewById<TextView>(R.id.tv_article_more_pop_addnote)?.visibility =
                    if (isSupportAddNote()) View.VISIBLE else View.GONE
                // 弹窗位置在按钮位置基础上偏移 40dp
                morePopWindow.showAtLocation(
                    window.decorView,
                    Gravity.END or Gravity.TOP,
                    dpToPx(this, btnPos[0] - 40),
                    dpToPx(this, btnPos[1] - 40)
                )
            }
        }
    }

    /**
     * Converts the dp position and size i, then adds one MaskLucencyView to the decor view unless
     * one is already there or the last was removed under 300 ms ago. Example: removed at 10,000 ms
     * and requested at 10,200 ms is skipped; at 10,400 ms it is shown.
     */
    fun showMarkMask(posArray: IntArray, i: Int) {
        runOnUiThread {
            val pos = IntArray(2)
            pos[0] = dpToPx(this, posArray[0])
            pos[1] = dpToPx(this, posArray[1])

            val decorView = window.decorView as ViewGroup
            //防止连续点击添加多个minimask
            val maskLucencyView = MaskLucencyView(this)
            if ((0 until decorView.childCount).none { decorView.getChildAt(it) is MaskLucencyView } && (fontSize == 0 || SystemClock.elapsedRealtime().toInt() - fontSize > 300)) {
                decorView.addView(maskLucencyView)
                maskLucencyView.show(pos, dpToPx(this, i), DeviceDisplayUtils.getScreenShortSide(this), object: MaskLucencyView.RemoveListener {
                    override fun onRemove() {
                        fontSize = SystemClock.elapsedRealtime().toInt()
                    }
                })
            } else {
                NewsLog.debug(TAG, "showMarkMask return")
            }
        }
    }

    /**
     * Also hides the toolbar; closeLoadingAnim gets from 2, so no load time is logged.
     */
    fun hideLoading() {
        runOnUiThread {
            articleDetailActivityBinding.toolBarContainer.visibility = View.GONE
            closeLoadingAnim(2)
        }
    }

    /**
     * Pushes the current connectivity state to the page.
     */
    fun syncWebViewState() {
        val isOnline = NetworkManager.isNetworkConnected(this)
        mWebViewLoadHelper.newsReaderBridge?.onNetWorkConnectStatusChange(isOnline)
    }

    /**
     * Opens the settings panel with the current font and texture grades, and registers a listener,
     * created on first use and reused, with ArticleSettingManager so changes come back here.
     */
    private fun openMoreSettings() {
        val intent = Intent(this, MoreSettingPanel::class.java)
        intent.putExtra("fontSizeGrade", viewModel.fontSizeGrade)
        intent.putExtra("textureGrade", viewModel.showTexture)
        startActivity(intent)
        if (!::mArticleDetailSetting.isInitialized) {
            mArticleDetailSetting = object : ArticleDetailSetting {
                // Stores the grade, posts it so fontSizeObserver forwards it to the page, persists
                // it through the setting service and reports it.
                override fun onTextSizeChanged(textSize: Int) {
                    NewsLog.info(TAG, "listener detect fontsize chage: $textSize")
                    val size = textSize
                    viewModel.fontSizeGrade = size
                    LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).fontSize
                            .postValue(size)

                    val service = ModuleServiceManager.getInstance()?.getService("setting_service") as ISettingModuleService?
                    service?.updateSetting(mapOf("font" to "$size"))
                    ArticleDataReport.reportSettingChange("3", size.toString())
                }

                override fun onThemeChanged(theme: Int) {
                    applyTheme(NightModeManager.isNightMode(this@ArticleDetailActivity), theme)
                }

                // The value is handled as a texture: stored in showTexture, posted to the bus,
                // persisted as "bg", reported, and pushed to the page directly as well as through
                // the bus observer.
                override fun onLineSpacingChanged(lineSpace: Int) {
                    NewsLog.info(TAG, "listener detect texture change: $lineSpace")
                    val texture = lineSpace
                    viewModel.showTexture = texture
                    LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).texture.postValue(texture)
                    val service = ModuleServiceManager.getInstance()?.getService("setting_service") as ISettingModuleService?
                    service?.updateSetting(mapOf("bg" to "$texture"))
                    ArticleDataReport.reportSettingChange("4", lineSpace.toString())
                    notifyTextureChanged(texture)

                }

                // Only pushes the value to the page as a texture; nothing is stored or reported.
                override fun onParagraphSpacingChanged(paragraphSpace: Int) {
                    NewsLog.info(TAG, "onSizeChange onTextPreview: $paragraphSpace")
                    val texture = paragraphSpace
                    notifyTextureChanged(texture)
                }

            }
        }
        ArticleSettingManager.getInstance().setArticleDetailSetting(mArticleDetailSetting)
    }

    /**
     * Creates the tip for the current fold state and shows it 50 ms later.
     */
    fun showOriginTips() {
        //显示原文按钮
        runOnUiThread {
             createTipPopup(isFold)
                     .apply {
                         postDelayed({ showOriginTipsOnce(this) }, 50)
                     }
        }
    }

    /**
     * The report is sent only when isEnterPageValid("1") is false.
     */
    private fun showOriginTipsOnce(tipsView: OriginTipsView) {
        tipsView.show("1")
        if (!isEnterPageValid("1")) {
            AppReporter.reportOriginTips("1", false)
        }
    }

    /**
     * Sets the texture background, makes the view visible and loads the loading GIF into it.
     */
    private fun showLoadingAnim() {
        articleDetailActivityBinding.ivLoading.setBackground(getTextureDrawable(this, bgSetting))
        articleDetailActivityBinding.ivLoading.visibility = View.VISIBLE
        GlideImageLoader(this)
                .loadGif(R.drawable.article_detail_loading)
                .into(articleDetailActivityBinding.ivLoading)
    }

    /**
     * 关闭loading 动画
     * @param from 0.js回调
     * @param updateBgSetting true 时加载耗时减去动画偏移时间
     */
    fun closeLoadingAnim(from:Int, updateBgSetting: Boolean = false) {
        NewsLog.debug(TAG, "close anim from $from, time: ${System.currentTimeMillis()}")
        if (::mWebViewLoadHelper.isInitialized) {
            mWebViewLoadHelper.recordLoadCost()
        }
        (articleDetailActivityBinding.ivLoading.getDrawable() as? GifDrawable)?.let {
            if (it.isRunning()) {
                it.stop()
                NewsLog.debug("RomDevTest_NewsReader", "end_time= " + TimeUtils.formatDateTime(Calendar.getInstance().timeInMillis))
                // Example: now 5,000 ms and page started at 3,000 ms; from 0 with updateBgSetting
                // true logs 1,840, from 1 logs 1,920, and with updateBgSetting false both log
                // 2,000.
                if (lastTimeMillis != 0L && (from == 0 || from == 1))
                    NewsLog.debug("RomDevTest_NewsReader", "load_time= ${if (updateBgSetting) {
                        SystemClock.elapsedRealtime() - lastTimeMillis - if (from == 0) { 160 } else { 80 }
                    } else {
                        SystemClock.elapsedRealtime() - lastTimeMillis
                    }}")
            }
        }


        // animFinished is re-evaluated one second after each close, including closes after
        // failures.
        handler.postDelayed({
            animFinished = ArticleDetailAnimHelper.isValidState(viewModel.enterPage)
        }, 1000)
        articleDetailActivityBinding.ivLoading.visibility = View.GONE
    }

    /**
     * Posted to the main-looper handler, so the view work runs on the main thread whichever thread
     * calls this.
     */
    fun onJsCloseLoading() {
        NewsLog.debug(TAG, "js call close loading aim, time: ${System.currentTimeMillis()}, mShowBgSetting=$bgSetting")
        handler.post { closeLoadingAnim(0) }
    }

    /**
     * Only request code 99 is handled. Each denied entry is tracked, and when the result arrives
     * within 200 ms of the request and no rationale would be shown, the settings dialog appears;
     * each grant is tracked too.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        NewsLog.debug(TAG, "onRequestPermissionsResult:$requestCode")
        if (requestCode == 99) {
            for (index in grantResults.indices) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    NewsLog.debug(TAG, "onRequestPermissionsResult:false")
                    trackActivityEvent("A670|3|2|10",
                            hashMapOf("pop" to "1",  "content" to "存储", "button" to "0"))
                    if (System.currentTimeMillis() - startTimeMillis < 200) {
                        if (!PermissionUtils.shouldShowRationale(this,
                                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            showPermissionDialog()
                        }

                    }
                } else {
                    trackActivityEvent("A670|3|2|10",
                        hashMapOf("pop" to "1",  "content" to "存储", "button" to "1"))
                    NewsLog.debug(TAG, "onRequestPermissionsResult:true")
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }



    /**
     * Gate for the pull-up-to-close gesture, set from ArticleDetailAnimHelper.isValidState for the
     * entry page.
     */
    private var animFinished = false

    /**
     * True from an ACTION_DOWN while pageState is "2" until the next ACTION_UP.
     */
    private var isPullingDown: Boolean = false



    /** link of the article, passed to the notes app as its source **/
    private val articleLink: String? get() = viewModel.getArticle()?.originalUrl

    /**
     * Y of the last ACTION_DOWN; MOVE and UP measure the drag from it, negative meaning upward.
     */
    private var startYPos = 0f




    /**
     * data may be null and is stored as "". When bound it converts at once; otherwise it reports
     * and binds, and onServiceConnected converts the stored payload.
     */
    public fun setNoteData(data : String ?, type : String) {
        addToNoteData = data ?: ""
        addToNoteType = type
        if (isServiceBound) {
            convertToNote(buildUrl(data), type)
        } else {
            StringBuilder().apply {
                append("reason : service is not bound")
            }.let { msg ->
                ErrorReporter.report(
                    12,
                    ReportCategory.NetworkErrorCategory(),
                    1,
                    ReportContext.ReportSourceDefault(),
                    msg.toString()
                )
            }

            bindNotesService()
        }
    }


    /**
     * Null data sends nothing; a failing service call is reported with payload, type and the
     * exception.
     */
    private fun convertToNote(data : String ?, type: String) {
        try {
            data?.let{
                noteService?.convertNote("com.vivo.newsreader", type, data)
            }
        } catch (e : Exception) {
            StringBuilder().apply {
                append("value : " + data).append(" \n")
                append("type : " + type)
            }.let { msg ->
                ErrorReporter.report(
                    12,
                    ReportCategory.NetworkErrorCategory(),
                    2,
                    ReportContext.ReportSourceDefault(),
                    msg.toString(),
                    throwable = e
                )
            }

            NewsLog.error("NewsReader.ArticleDetailActivity", "convertToNote:e=" + e)
        }
    }


    /**
     * Adds article metadata to the page's note JSON: the article serialized by toJson for the
     * first content item's contentType and location, Base64-encoded, plus source id and type, a
     * title when absent, publish time, publisher and link. Any parse or build failure returns "".
     */
    private fun buildUrl(data : String ?) : String {
        var newData = ""
        try {
            var jsonObject = JSONObject(data)
            var contentArray = jsonObject.optJSONArray("content")
            var contentType = contentArray?.optJSONObject(0)?.optString("contentType")
            var location = contentArray?.optJSONObject(0)?.optString("location")
            // Example: location "120,340" becomes "120"; "120" or an empty string stay unchanged.
            location = if (location != null && location.isNotEmpty() && location.contains(",")) {
                location.split(",")[0]
            } else {
                location ?: ""
            }
            NewsLog.debug(TAG, "createNoteData:contentType=" + contentType + ",noteLocation=" + location)
            val convertStr = viewModel.getArticle().toJson(contentType, location)
            val convertByteArray = convertStr.toByteArray(Charsets.UTF_8)
            // URL-safe Base64 without padding or line breaks, so the value sits in the JSON as one
            // plain token.
            val base64Str = Base64.encodeToString(convertByteArray, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
            jsonObject.put("osArticle", base64Str)
            jsonObject.put("sourceId", viewModel.getArticle()?.articleNo)
            jsonObject.put("sourceType", 1)
            jsonObject.put("sourceType_desc", "1")
            // A missing title reads as an empty string and is replaced by the article title.
            val title = jsonObject.optString("title")
            if (title.isEmpty()) {
                jsonObject.put("title", viewModel.getArticle()?.title)
            }
            jsonObject.put("publishTime", viewModel.getArticle()?.postTime)
            jsonObject.put("publisher", viewModel.getArticle()?.from)
            jsonObject.put("sourceLink", articleLink)
            newData = jsonObject.toString()
        } catch (e: Exception) {
            NewsLog.error(TAG, "createNoteData:e=" + e)
        }
        NewsLog.debugChunked(TAG, "createNoteData:data=$newData")
        return newData
    }

    /**
     * The explicit package and action target the notes app's conversion service; BIND_AUTO_CREATE
     * starts it if needed.
     */
    private fun bindNotesService() {
        NewsLog.debug(TAG, "bindService")
        val intent = Intent().apply {
            setPackage("com.android.notes")
            action = "com.android.notes.convert"
        }
        try {
            // isServiceBound follows the result of bindService.
            // onServiceDisconnected clears it and noteService.
            isServiceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            NewsLog.error(TAG, "bindService:e=" + e)
        }
    }

    /**
     * screen touch handler.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Pull-up-to-close: DOWN arms it and captures a thumbnail, MOVE scales the root as the
        // finger rises, UP either closes or springs back, CANCEL resets. Every event still goes on
        // to super.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startYPos = ev.y
                // Pull-to-close is only armed when pageState is "2".
                isPullingDown = pageState == "2"
                if (animFinished && isPullingDown) {
                    firstInterpolator = BezierInterpolator(0.0f, 0.0f, 0.22f, 0.74f)
                    hideAnimation = BezierInterpolator(0.29f, 0.62f, 0.62f, 1.0f)
                    // isThumbnailCaptured records that a thumbnail was already taken on this press. If
                    // the capture returned null, the flag stays false and UP captures again.
                    if (!isThumbnailCaptured) {
                        val bitmap = viewModel.captureScreen(this)
                        if (bitmap != null) {
                            ArticleDetailAnimHelper.setThumbnailBitmap(bitmap)
                            isThumbnailCaptured = true
                        }
                    }
                }
                NewsLog.debug(TAG, "controlState:$animFinished,$isPullingDown")
            }
            MotionEvent.ACTION_UP -> {
                if (animFinished && isPullingDown) {
                    val y = ev.y - startYPos
                    // Example: fixed height 300 px, down at y 1500 and up at 1100 gives -400, past
                    // -300, so the page closes; up at 1300 gives -200 and the scale springs back.
                    if (y <= -ArticleDetailAnimHelper.getFixedHeight()) {
                        if (!isThumbnailCaptured) {
                            NewsLog.debug(TAG, "get cached shot")
                            val cachedBitmap = viewModel.captureScreen(this)
                            ArticleDetailAnimHelper.setThumbnailBitmap(cachedBitmap)
                        }

                        isThumbnailCaptured = false
                        val view = articleDetailActivityBinding.root
                        ArticleDetailAnimHelper.updateDetailLocOnScreen(view)
                        // Enter page 1 leaves with the close animation. Any other entry first
                        // posts "main" on articleSwitchFinished, then finishes with no transition.
                        if (viewModel.enterPage == 1) {
                            finish()
                            overridePendingTransition(0, R.anim.break_activity_close_exit)

                        } else {
                            LiveDataBus.getLazyInstance().createApi(StatusEvents::class.java).articleSwitchFinished.postValue("main")
                            finish()
                            overridePendingTransition(0, 0)
                        }
                    } else {
                        // The spring-back animates scaleX and scaleY from their current value to 1
                        // over 500 ms along a Bezier path.
                        val scaleAnimatorX = ObjectAnimator.ofFloat(articleDetailActivityBinding.root, "scaleX", articleDetailActivityBinding.root.scaleX, 1.0f)
                        val scaleAnimatorY = ObjectAnimator.ofFloat(articleDetailActivityBinding.root, "scaleY", articleDetailActivityBinding.root.scaleY, 1.0f)
                        scaleAnimatorX.duration = 500
                        scaleAnimatorY.duration = 500
                        val p1 = PointF(0.39f, 0.21f)
                        val p2 = PointF(0.20f, 1f)
                        val animPath = BezierPath.createPath(p1, p2)
                        val pathInterpolator = PathInterpolator(animPath)
                        scaleAnimatorX.interpolator = pathInterpolator
                        scaleAnimatorY.interpolator = pathInterpolator
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY)
                        animatorSet.start()
                    }
                }
                // Reached after every UP, armed or not, re-enabling WebView touch and page
                // marking.
                isPullingDown = false
                mWebViewLoadHelper.getPreloadedWebView().setTouchBlocked(false)
                mWebViewLoadHelper.newsReaderBridge?.notifyMarkEnabled(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val y = (ev.y - startYPos)
                if (animFinished && isPullingDown) {
                    // Only upward drags change the scale. Up to the fixed height it falls from 1
                    // by the first interpolator times about 0.1; beyond it, from 0.9 by the second
                    // interpolator times about 0.02 over the screen's long side. Example: fixed
                    // 300 px and drag -150 give 1 - f(0.5) x 0.1.
                    if (y < 0) {
                        if (firstInterpolator == null) {
                            firstInterpolator = BezierInterpolator(0.0f, 0.0f, 0.22f, 0.74f)
                        }
                        if (hideAnimation == null) {
                            hideAnimation = BezierInterpolator(0.29f, 0.62f, 0.62f, 1.0f)
                        }
                        mWebViewLoadHelper.newsReaderBridge?.notifyMarkEnabled(false)
                        // WebView touch and page marking are off during the drag; UP and CANCEL
                        // turn them back on.
                        mWebViewLoadHelper.getPreloadedWebView().setTouchBlocked(true)
                        mWebViewLoadHelper.getPreloadedWebView()
                        //边界拉伸缩放动画
                        if (y >= -ArticleDetailAnimHelper.getFixedHeight()) {
                            //固定高度把拉伸动画实现一半
                            val foldXScale =
                                1.0f - firstInterpolator!!.getInterpolation(-y / ArticleDetailAnimHelper.getFixedHeight()) * 0.100000024f
                            articleDetailActivityBinding.root.scaleX = foldXScale
                            articleDetailActivityBinding.root.scaleY = foldXScale
                        } else if (y < -ArticleDetailAnimHelper.getFixedHeight()) {
                            //再剩下的一半用全屏宽度来上滑
                            val hideXScale =
                                0.9f - hideAnimation!!.getInterpolation((-y - ArticleDetailAnimHelper.getFixedHeight()) / DeviceDisplayUtils.getScreenLongSide(
                                    BaseApplication.getContext()
                                )) * 0.01999998f
                            articleDetailActivityBinding.root.scaleX = hideXScale
                            articleDetailActivityBinding.root.scaleY = hideXScale
                        }
                    }
                }
            }
            // Cancel restores scale, touch and marking and forgets the thumbnail.
            MotionEvent.ACTION_CANCEL -> {
                mWebViewLoadHelper.newsReaderBridge?.notifyMarkEnabled(true)
                mWebViewLoadHelper.getPreloadedWebView().setTouchBlocked(false)
                articleDetailActivityBinding.root.scaleX = 1f
                articleDetailActivityBinding.root.scaleY = 1f
                isThumbnailCaptured = false
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * BLACK sets the light-status-bar flag (dark icons); any other colour clears it. Only the flag
     * changes, not the bar colour.
     */
    private fun changeStatusBarColor(newColorHasAlpha: Int) {
        NewsLog.debug("BaseActivity_TAG", "changeStatusBarColor, color: $newColorHasAlpha")
        try {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            systemUiVisibility = if (newColorHasAlpha == Color.BLACK) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        } catch (ex: Exception) {
            NewsLog.error("BaseActivity_TAG", "changeStatusBarColor fail", ex)
        }
    }

    /**
     * Sets the bar colour, then sets the light-navigation-bar flag for WHITE (dark buttons) and
     * clears it otherwise.
     */
    private fun changeNavigationBarColor(newColor: Int) {
        try {
            window.navigationBarColor = newColor
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            systemUiVisibility = if (newColor == Color.WHITE) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        } catch (e: Exception) {
            NewsLog.debug("BaseActivity_TAG", "changeNavigationBarColor: e1 = $e")
        }
    }


    private fun bindBreakLabel(breakPointData: BreakPointData) {
        articleDetailActivityBinding.continueReadingLableView.updateData(breakPointData, isFold)
    }

    /**
     * Width is 350 dp folded and 434 dp unfolded; shows the label, reports it from
     * breakPointOverride and restarts the 5 s auto-hide timer.
     */
    private fun showBreakLabel(from: Int) {
        NewsLog.debug(TAG, "showBreakLable:isFold=$isFold,type=$from")
        val params = articleDetailActivityBinding.continueReadingLableView.layoutParams
        if (isFold) {
            params.width = articleDetailActivityBinding.continueReadingLableView.viewDpToPx(350)
        } else {
            params.width = articleDetailActivityBinding.continueReadingLableView.viewDpToPx(434)
        }
        articleDetailActivityBinding.continueReadingLableView.show()
        articleDetailActivityBinding.continueReadingLableView.visibility = View.VISIBLE

        ArticleDataReport.reportBreakLabelShow(
            ArticleLocalRepo.breakPointOverride?.article?.osArticle?.articleNo, ArticleLocalRepo.breakPointOverride?.reqToken
            , 1)

        // Cancel before start, so a repeated show runs the full 5 s again.
        breakLabelTimer.cancel()
        breakLabelTimer.start()
    }

    /**
     * from 1 (tap) reports hide type "1", anything else "2". Visibility goes to GONE 250 ms after
     * hide(), in lifecycleScope, so that step is dropped if the activity is destroyed first.
     */
    private fun hideBreakLabel(from:Int) {
        NewsLog.debug(TAG, "hideBreakLable:type=$from")
        breakLabelTimer.cancel()
        articleDetailActivityBinding.continueReadingLableView.hide()

        var hideType = "2"
        if (from == 1) {
            hideType = "1"
        }
        ArticleDataReport.reportBreakLabelHide(
            ArticleLocalRepo.breakPointOverride?.article?.osArticle?.articleNo,
            ArticleLocalRepo.breakPointOverride?.reqToken, hideType, 1)
        lifecycleScope.launch(Dispatchers.Main) {
            delay(250L)
            articleDetailActivityBinding.continueReadingLableView.visibility = View.GONE
        }
    }

    /**
     * Returns when restoring is off, or when uploading is off and fromType is not 0, and when a
     * request is in flight. Example: restore on, upload off: type 0 proceeds, type 1 returns.
     * Otherwise it marks a request in flight and loads locally.
     */
    private fun updateBreakLabel(fromType: Int) {
        NewsLog.debug(TAG, "updateBreakLable:from=$fromType")
        if (!PreloadModel.shouldRestoreBreakData() ||
            (!PreloadModel.shouldUploadBreakData() && fromType != 0)) {
            NewsLog.debug(TAG, "break switch close")
            return
        } else {
            if (isBreakRequesting) {
                NewsLog.debug(TAG, "updateBreakLable:isBreakRequesting")
                return
            } else {
                isBreakRequesting = true
                viewModel.loadBreakPointFromLocal(fromType)
            }
        }
    }

    /**
     * Starts preloading the break article, ignoring preload failures, then opens it as a new task
     * with entry page 11, which updateBreakVoiceData treats as a break restore.
     */
    private fun gotoArticleDetail(breakPointData: BreakPointData?) {
        NewsLog.debug(TAG, "gotoArticleDetail")
        try {
            val article = breakPointData?.article?.osArticle
            article?.also {
                WebViewPreloadManager.startPreload(
                    it, "news_detail_break_restore"
                )
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "error:$e")
        }
        IntentUtils.goArticleDetailActivity(
            this,
            breakPointData?.article?.osArticle,
            11,
            "",
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
    }

    override fun onHomeKeyPressed() {
    }
}
