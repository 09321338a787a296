package com.vivo.newsreader.article.view

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleBottomBarBinding
import com.vivo.newsreader.article.databinding.ArticleDetailActivityBinding
import com.vivo.newsreader.article.setting.ArticleDetailSetting
import com.vivo.newsreader.article.texture.getTextureDrawable
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.AppContextHolder
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.animation.BezierInterpolator
import com.vivo.newsreader.common.utils.addLocationParam
import com.vivo.newsreader.common.utils.buildArticleUrl
import com.vivo.newsreader.common.utils.isFoldDevice
import com.vivo.newsreader.common.utils.layout.ArticleDetailActivityLayout
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.px2dp
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.common.utils.viewBinding
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.share.ShareHelper
import com.vivo.notes.sdk.INotesConvertCallback
import com.vivo.notes.sdk.INotesConvertService
import com.vivo.webviewsdk.network.NetworkStateManager
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticleDetailActivity : BaseFragmentActivity(), NetworkStateManager.NetworkListener {
    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }

    private var noteService: INotesConvertService? = null
    private var isServiceBound = false
    private var isVoiceReady = false
    private var isDataReady = false
    private var lastMode = 0
    private var startTimeMillis = 0L
    private lateinit var mWebViewLoadHelper: WebViewLoadHelper
    private var fontSize = 0
    private var isNightMode: Boolean? = null
    private var loadState = 0
    private var alertDialog: AlertDialog? = null
    private var lastTimeMillis = 0L

    /**
     * 标识此时是否在后台，true 是
     */
    private var isInBackground = false
    private var isComeOut = false
    private var isDeleted = false
    private var isBreakBackPending = false
    private var noteDataHolder: ArticleDetailSetting? = null
    private var progress = 0f
    private var firstInterpolator: BezierInterpolator? = null
    private var hideAnimation: BezierInterpolator? = null
    private var configChanging = false
    private var morePopWindow: PopupWindow? = null
    private var morePopBinding: ArticleBottomBarBinding? = null
    private var dialog: AlertDialog? = null
    private var flagZ = false
    private var resumeTime = 0L
    private var endReadTime = 0L
    private var isDocument = false

    private val articleDetailActivityBinding: ArticleDetailActivityBinding by viewBinding(ArticleDetailActivityBinding::inflate)

    val viewModel: ArticleDetailViewModel by viewModel()

    private var articleId = ""
    private var addToNoteData: String = ""
    private var addToNoteType: String = "0"
    private var isFirstLaunch = true
    private var lastOrientation = Configuration.ORIENTATION_PORTRAIT
    private var articleSource = "0"
    private var lastDensityDpi = -1
    private var shareClient = ShareHelper()
    private var isFold = true
    private var backgroundState = 1

    // 网络恢复且错误页可见时重新加载文章
    private var networkObserver = Observer<Boolean> { isAvailable ->
        NewsLog.debug(TAG, "isAvailable $isAvailable")
        // Reacts only while the load-failed view is showing, so network changes during a normal
        // load never restart it.
        if (articleDetailActivityBinding.articleDetailLoadFailed.visibility != View.VISIBLE) {
            return@Observer
        }
        if (isAvailable) {
            // Reloading needs both the article and its originalUrl; if either is null nothing
            // happens and the error view stays.
            viewModel.getArticle()?.originalUrl?.let { originalUrl ->
                viewModel.getArticle()?.let { article ->
                    startLoading()
                    val url = addLocationParam(
                        buildArticleUrl(originalUrl, viewModel.getReadList(), viewModel.getOpenType(), article),
                        article,
                        viewModel.getPosition()
                    )
                    NewsLog.debug("LOAD_TIME_MONITOR", "networkObserver :start load url: $url")
                    mWebViewLoadHelper.getWebView().loadUrl(url)
                }
            }
        } else {
            onLoadFailed()
        }
    }

    private val mShowBgSetting: Int by PreferenceDelegate("setting_show_bg", 0)

    private val textureObserver = Observer<Int> { texture ->
        notifyTextureChanged(texture)
        updateBackgroundTexture(texture)
    }

    private val fontSizeObserver = Observer<Int> { fontSize ->
        notifyFontSizeChanged(fontSize)
    }

    private var handler = Handler(Looper.getMainLooper())

    private var mAuthorizedState: Boolean by PreferenceDelegate("app_authorized", false)

    private val backgroundToForegroundObserver = Observer<Int> {
        NewsLog.debug(TAG, "onBackgroundToForeground: mIsComeOut=$isComeOut")
        isInBackground = false
        // When isComeOut is set, the foreground return is only recorded in isBreakBackPending and
        // backgroundState is left unchanged.
        if (isComeOut) {
            isBreakBackPending = true
            return@Observer
        }
        backgroundState = 1
        onBackgroundStateChanged(1)
    }

    private val foregroundToBackgroundObserver = Observer<Int> {
        NewsLog.debug(TAG, "onForegroundToBackground:")
        isInBackground = true
    }

    /**
     * Ticks are ignored; after 5 s without being cancelled the bottom label is dismissed through
     * clickBottomType(0).
     */
    private val breakLabelTimer: CountDownTimer = object : CountDownTimer(5000L, 1000L) {
        override fun onFinish() {
            clickBottomType(0)
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            NewsLog.debug(TAG, "onServiceConnected:className=$className")
            noteService = INotesConvertService.Stub.asInterface(service)
            // A failed callback registration is only logged. The service is still marked bound and
            // the pending note is still sent, but no result will arrive through the callback.
            try {
                noteService?.registerNotesConvertCallback("com.vivo.newsreader", notesConvertCallback)
            } catch (e: Exception) {
                NewsLog.error(TAG, "registNotesConvertCallback:e=$e")
            }
            isServiceBound = true
            NewsLog.info(TAG, "onServiceConnected:mAddToNoteData=$addToNoteData,mAddToNoteType=$addToNoteType")
            // Sends the note data stored before binding, since it could not be sent until the
            // service was connected.
            addToNote(convertNoteData(addToNoteData), addToNoteType)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            NewsLog.debug(TAG, "onServiceDisconnected:className=$className")
            noteService = null
            isServiceBound = false
        }
    }

    private val notesConvertCallback = object : INotesConvertCallback.Stub() {
        // This Binder callback can run off the main thread, so toasts are posted with
        // runOnUiThread.
        override fun notifyNotesConvertResult(sessionId: String?, resultCode: Int, extraMsg: String?) {
            NewsLog.debug(TAG, "notifyNotesConvertResult:sessionId=$sessionId,resultCode=$resultCode,extraMsg=$extraMsg")
            if (resultCode == 0) {
                // The page bridge is notified only for note types "1" and "2"; other types get
                // just the toast.
                if ("2" == addToNoteType || "1" == addToNoteType) {
                    mWebViewLoadHelper.getNewsReaderBridge()?.notifyAddNoteResult(1)
                }
                runOnUiThread {
                    showToast(this@ArticleDetailActivity, getString(R.string.add_note_success))
                }
            } else {
                if ("2" == addToNoteType || "1" == addToNoteType) {
                    mWebViewLoadHelper.getNewsReaderBridge()?.notifyAddNoteResult(0)
                }
                runOnUiThread {
                    // On failure a toast appears only if the service supplied a message; a null
                    // message gives no feedback.
                    if (extraMsg != null) {
                        showToast(this@ArticleDetailActivity, extraMsg)
                    }
                }
            }
        }
    }

    private fun onBackClick(view: View){
        finish()
    }

    /**
     * Overrides are applied before super.attachBaseContext because an override configuration can
     * only be applied before the context's resources are first used.
     */
    override fun attachBaseContext(newBase: Context) {
        val screenDisplayMetrics: DisplayMetrics = newBase.resources.displayMetrics
        val configuration: Configuration = newBase.resources.configuration.also {
            // Records the app-wide density at attach time, or -1 when app resources or metrics are
            // unavailable.
            lastDensityDpi = AppContextHolder.instance.resources?.displayMetrics?.densityDpi ?: -1
        }
        NewsLog.debug(TAG, "before configuration = $configuration")
        NewsLog.verbose(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi +
            ", widthPixels: "+ screenDisplayMetrics.widthPixels+ " deviceDefault: "+DisplayMetrics.DENSITY_DEVICE_STABLE
            +", displayMetrics.densityDpi = "+screenDisplayMetrics.densityDpi)
        val defDensity = SystemUiUtils.getDefaultDisplayDensity()
        NewsLog.debug(TAG, "defDensity = $defDensity")
        val newConfiguration = Configuration()
        if (FoldableUtils.isFoldableDevice()) {
            // On foldables the smallest width is pinned: 360 dp when folded or in multi-window
            // mode, otherwise 638 dp. The && binds tighter than ||, so the SDK check guards only
            // isInMultiWindowMode, which needs API 24.
            newConfiguration.smallestScreenWidthDp =
                if (FoldableUtils.isFoldState(newBase) || Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode) {
                    360
                } else {
                    638
                }
        }
        // Density is forced back to the default only when a default is known (not -1) and the
        // current density differs from it. Otherwise the field stays unset and the system value is
        // kept.
        if (defDensity != -1 && screenDisplayMetrics.densityDpi != defDensity) {
            newConfiguration.densityDpi = defDensity
        }
        applyOverrideConfiguration(newConfiguration)
        NewsLog.debug(TAG, "after configuration = $newConfiguration")
        super.attachBaseContext(newBase)
    }

    fun registerNetworkReceiver() {
        ArticleDetailActivityLayout.applyNightMode(articleDetailActivityBinding.share, 0)
        ArticleDetailActivityLayout.applyNightMode(articleDetailActivityBinding.collect, 0)
        ArticleDetailActivityLayout.applyNightMode(articleDetailActivityBinding.articleRead, 0)

        // 分享
        articleDetailActivityBinding.share.background =
            getTextureDrawable(
                articleDetailActivityBinding.share.context,
                mShowBgSetting,
                R.array.share_array,
                R.drawable.share
            )

        articleDetailActivityBinding.share.setOnClickWithTrigger{
            viewModel.shareArticle(shareClient, articleDetailActivityBinding.root, articleDetailActivityBinding.articleDetailWebviewContainer, lastOrientation)
            dismissMoreWindow(3)
            // With read list 3 the navigation bar is put back into low-profile mode after sharing.
            if (viewModel.getReadList() == 3) {
                NavBarManager.getInstance(this@ArticleDetailActivity)
                    .setLowProfile(articleDetailActivityBinding.root, true)
            }
        }

        articleDetailActivityBinding.back.setOnClickListener {
            onBackClick(it)
        }
        articleDetailActivityBinding.titleMore.setOnClickListener {
            onCancelOrMoreOptionLocation(it)
        }
        articleDetailActivityBinding.continueReadingLabel.setOnClickListener {
            onContinueReadingLabelClick(it)
        }

        bindViewModel()
        initMoreWindow(1)

         // 增加播放状态监听
        val articleRead = articleDetailActivityBinding.articleRead
        ArticleVoiceManager.playingState.observe(this) {
            notifySource(articleRead, it)
        }
        articleRead.setOnClickListener {
            onVoiceClick(it)
        }


        if (isFoldDevice(this)) {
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

        NetworkStateManager.getInstance(this).setNetworkListener(this)

        adjustLayoutPadding()

        try {
            // Reading the intent extra is guarded so a bad extra only logs an error and leaves the
            // splash view at its layout default.
            val isShowLoading = intent.getBooleanExtra("is_show_splash", false)
            if (isShowLoading) {
                articleDetailActivityBinding.splashEnterView.visibility = View.VISIBLE
                // The splash cover is removed 500 ms after it is shown.
                articleDetailActivityBinding.splashEnterView.postDelayed({
                    dismissLoading()
                }, 500L)
            } else {
                articleDetailActivityBinding.splashEnterView.visibility = View.GONE
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "parse intent error $e")
        }
    }

    private fun onContinueReadingLabelClick(view: View) {
        NewsLog.debug(TAG, "click:continueReadingLableView")
        // The bottom label is dismissed before opening the cached article.
        clickBottomType(1)
        gotoArticleDetail(ArticleLocalRepo.getCachedBreakData())
    }

    /**
     * 更多菜单
     */
    private fun onCancelOrMoreOptionLocation(view: View) {
        val desLocation = IntArray(2)
        articleDetailActivityBinding.titleMore.getLocationOnScreen(desLocation)
        // X becomes the distance in dp from the screen's right edge to the button's centre.
        // Example: width 1080 px, button at x = 960 px, 96 px wide, gives 1080 - 960 - 48 = 72 px
        // before px2dp.
        desLocation[0] = px2dp(this, (DeviceDisplayUtils.getScreenWidth(this) - desLocation[0] - articleDetailActivityBinding.titleMore.width / 2).toFloat()).toInt()
        // Y becomes the button's bottom edge on screen, converted to dp, so the popup opens just
        // below it.
        desLocation[1] = px2dp(this, (articleDetailActivityBinding.titleMore.height + desLocation[1]).toFloat()).toInt()
        showMorePopWindow(desLocation)
    }
}
