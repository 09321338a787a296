package com.vivo.newsreader.article.view

import android.content.ComponentName
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.OsVoiceData
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.utils.AppContextHolder
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.share.VShare
import com.vivo.notes.sdk.INotesConvertService
import com.vivo.e.lifecycle.WebTurbo
import com.vivo.webviewsdk.core.WebViewSdkStateManager
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity

class ArticleDetailActivity : BaseFragmentActivity(), WebViewSdkStateManager.Listener {

    /**
     * Holds the notes service binder only while connected. It is cleared on disconnect, so every
     * use must null-check it.
     */
    private var noteService: INotesConvertService? = null
    private lateinit var webViewLoadHelper: WebViewLoadHelper

    private var loadState = 0
    private var isAvailable: Boolean? = null
    private var lastOrientation: Int = 0
    private var lastMode: Int = -1
    private var currentDensityDpi: Int = -1
    private var resumeTime: Long = 0
    private var startTimeMillis: Long = 0L
    private var endReadTime: Long = 0
    private var shareClient: VShare? = null
    private var isInBackground = false
    private var isComeOut = false
    private var isFold: Boolean = false
    private var articleId: String? = null
    private var breakLabelTimer: CountDownTimer? = null
    private var configChanging:Boolean = false
    private var handler: Handler = Handler(Looper.getMainLooper())

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            noteService = INotesConvertService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            noteService = null
        }
    }

    /**
     * 从断点数据中恢复语音播放信息
     */
    private fun updateBreakVoiceData() {
        NewsLog.debug(TAG, "updataBreakVoiceData:enterPage=${viewModel.enterPage}")
        // Break-point voice is restored only when entering from page 1 or 11. Every other entry
        // page returns here.
        if (1 != viewModel.enterPage && 11 != viewModel.enterPage) {
            return
        }
        val breakData = ArticleLocalRepo.loadBreakPointData() ?: return
        NewsLog.debug(TAG, "updataBreakVoiceData:breakData=$breakData")
        // A missing or empty voice payload means there is nothing to resume.
        if (breakData.voiceData.isNullOrEmpty()) {
            return
        }
        // Unparseable voice JSON is logged and treated like no data, so a bad payload never stops
        // the page from opening.
        val voiceData: OsVoiceData = try {
            Gson().fromJson(breakData.voiceData, OsVoiceData::class.java)
        } catch (e: Exception) {
            NewsLog.debug(TAG, "updataBreakVoiceData:e=$e")
            null
        } ?: return
        // Restoring needs the loaded article. If there is none, the parsed voice data is dropped.
        viewModel.article?.let {
            ArticleVoiceManager.restoreBreakVoice(it, window.decorView as ViewGroup, voiceData)
        }
    }

    override fun onPause() {
        super.onPause()

        webViewLoadHelper.onPause()

        // 文章close时，将当前选中的文章置空
        LiveDataBus.get().getApi(ArticleEvents::class.java).selectedArticle.postValue(null)
        // Tells listeners that the detail page is no longer in front.
        val map = mapOf("article_detail" to false)
        LiveDataBus.get().getApi(SettingsEvents::class.java).switches.postValue(map)

        LiveDataBus.get().getApi(ArticleEvents::class.java).url.postValue(javaClass.simpleName)
    }

    override fun onStop() {
        super.onStop()
        NewsLog.debug(TAG, "onStop")
        // The page counts as left only if it was not already marked as being in the background.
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
        if (getArticleDetailActivityBinding().errorLayout.visibility == View.VISIBLE) {
            NewsLog.debug(TAG, "reportExposedTime: errorLayout is visibility")
            return
        }
        endReadTime = System.currentTimeMillis()
        NewsLog.debug(
            TAG, "timeGap: ${endReadTime - resumeTime}, " +
                    "currentReadProgress: $viewModel.currentReaderProgress, " +
                    "maxReadProgress: $viewModel.maxReadProgress"
        )
        // Duration is stop time minus resume time. For example, resuming at 10000 and stopping at
        // 25000 reports 15000 ms. The entry channel wins over the article's own channel whenever
        // it is non-empty.
        ArticleDataReport.reportArticleExposeTime(
            viewModel.article?.articleNo, endReadTime - resumeTime,
            viewModel.article?.classifyText,
            if (viewModel.enterChannel.isNullOrEmpty()) viewModel.article?.channel else viewModel.enterChannel,
            viewModel.article?.token,
            viewModel.articleFrom, viewModel.itemSource, viewModel.enterPage
        )
    }

    override fun onDestroy() {
        // Without authorization only the base teardown runs. None of the page's own cleanup below
        // happens.
        if (!authorizedState()) {
            super.onDestroy()
            return
        }
        // 详情页生命周期结束
        NewsLog.debug("RomDevTest_NewsReader", "page_end")

        loadState = 0
        // A null token removes every pending callback and message, so none of them runs against a
        // destroyed page.
        handler.removeCallbacksAndMessages(null)

        closeLoadingAnim(2)

        val enterPage = viewModel.enterPage
        // When the page was entered from page 3 and the article is left uncollected, it is posted
        // under key -1 for the collection list.
        if (enterPage == 3 && !getArticleDetailActivityBinding().collect.isChecked) {
            val collectionBean = CollectionBean("article")
            collectionBean.article = viewModel.article
            LiveDataBus.get().getApi(CollectionEvents::class.java).groupedCollections.postValue(
                mapOf(-1 to listOf(collectionBean))
            )
        }
        // The helper is lateinit and may never have been set if the page closed early.
        if (this::webViewLoadHelper.isInitialized) {
            webViewLoadHelper.destroyWebView()
        }
        try {
            WebTurbo.onPageDestroy()
        } catch (e: Exception) {
        }
        super.onDestroy()
        try {
            // Unbinding a service that was never bound throws, so the status query and the unbind
            // are guarded together.
            noteService?.queryConvertStatus("com.vivo.newsreader")
            unbindService(serviceConnection)
        } catch (e: Exception) {
        }
        unregisterObservers()
        notifyCollectionRefresh()
        WebViewSdkStateManager.getInstance(this).removeListener(this)

        breakLabelTimer?.cancel()
    }

    override fun onConfigurationChanged(config: Configuration) {
        webViewLoadHelper.getPreloadedWebView().prepareForConfigurationChange()
        val isNightMode = NightModeManager.isNightMode(this, true)
        if (FoldableUtils.isFoldableDevice()) {
            // 在折叠屏上不管是大小屏强制设置该字段
            val smallestScreenWidthDp = if (FoldableUtils.isFoldedByConfig(config)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode)) 360 else 638
            config.smallestScreenWidthDp = smallestScreenWidthDp
            resources.updateConfiguration(config, resources.displayMetrics)
            super.onConfigurationChanged(config)
            NewsLog.debug(TAG, "onConfigurationChanged orientation: ${config.orientation} : fold : $isFold")
            val foldState = FoldableUtils.isFoldedByConfig(config)
            NewsLog.info(TAG,"onConfigurationChanged PD2178: foldState: $foldState, lastFoldState: $isAvailable," +
                    " lastOrientation : $lastOrientation, config.orientation = ${config.orientation}" +
                    ", currentDensityDpi = $currentDensityDpi, lastUiMode = $lastMode, " +
                    "NightModeManager.currentMode == ${NightModeManager.nightModeState}")
            // Only the first differing state is handled, in this order: fold, orientation, night
            // mode, multi-window. isAvailable starts null, so the first change always takes the
            // fold branch.
            if (foldState != isAvailable) { //当折叠状态不同时
                isFold = foldState
                isAvailable = foldState
                val bridge = webViewLoadHelper.getNewsReaderBridge()
                bridge?.notifyConfigurationChanged(config)
                // The toolbar is re-laid out only on API 28 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    applyToolBarLayout(foldState, true)
                }
            } else if (config.orientation  != lastOrientation) { //当方向不同时
                if (config.orientation != lastOrientation){
                    lastOrientation = config.orientation
                    val bridge = webViewLoadHelper.getNewsReaderBridge()
                    bridge?.notifyConfigurationChanged(config)
                }
                lastOrientation = config.orientation
            } else if (NightModeManager.nightModeState != lastMode) { //当mode不同时
                applyTheme(isNightMode)
                webViewLoadHelper.getNewsReaderBridge()?.notifyConfigurationChanged(resources.configuration)
                lastMode = NightModeManager.nightModeState
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode){
                NewsLog.debug(TAG, "isInMultiWindowMode == true")
            } else {
                isAvailable = foldState
                lastOrientation = config.orientation
                lastMode = NightModeManager.nightModeState


                val currentDensity = AppContextHolder.appContext.resources?.displayMetrics?.densityDpi ?: -1
                NewsLog.debug(TAG, "displayMetrics.densityDpi = ${currentDensity}, currentDensityDpi = ${currentDensityDpi}")
                // -1 means the density is unknown on either side, and no recreate is attempted.
                if (currentDensity != -1 && currentDensityDpi != -1 && currentDensityDpi != currentDensity){
                    recreateForDensity(currentDensity)
                }
            }


            // All three states are recorded whichever branch ran, so the next change is compared
            // against this configuration.
            isAvailable = foldState
            //记录最后一次状态
            lastOrientation = config.orientation
            lastMode = NightModeManager.nightModeState

            ArticleDetailAnimHelper.releaseDetail()
            ArticleDetailAnimHelper.clearThumbnailBitmap()

            configChanging = false
            configChanging = false
        } else {
            NewsLog.info(TAG,"onConfigurationChanged PD2170: currentDensityDpi = ${currentDensityDpi}, " +
                    "lastUiMode = $lastMode, NightModeManager.currentMode == ${NightModeManager.nightModeState}")

            super.onConfigurationChanged(config)

            // Non-foldables react to a night-mode change or, failing that, to a density change.
            // The bridge is notified once more at the end in either case.
            if (NightModeManager.nightModeState != lastMode) {
                applyTheme(isNightMode)
                webViewLoadHelper.getNewsReaderBridge()?.notifyConfigurationChanged(resources.configuration)
                lastMode = NightModeManager.nightModeState
            }  else{

                val currentDensity = AppContextHolder.appContext.resources?.displayMetrics?.densityDpi ?: -1
                NewsLog.debug(TAG, "displayMetrics.densityDpi = ${currentDensity}, currentDensityDpi = ${currentDensityDpi}")
                if (currentDensity != -1 && currentDensityDpi != -1 && currentDensityDpi != currentDensity){
                    recreateForDensity(currentDensity)
                }
            }

            lastMode = NightModeManager.nightModeState

            webViewLoadHelper.getNewsReaderBridge()?.notifyConfigurationChanged(resources.configuration)
        }
    }

    // 屏幕密度变化时通知页面并重建详情页
    private fun recreateForDensity(densityDpi: Int) {
        // The page is told the new density before the activity restarts.
        val bridge = webViewLoadHelper.getNewsReaderBridge()
        bridge?.notifyDisplaySizeChange(densityDpi.toString())
        try {
            // The preloaded WebView pool is emptied before the page is restarted with the same
            // intent.
            WebViewPreloadManager.clearPool()
            finish()
            startActivity(intent)
        } catch (e: Exception) {
            NewsLog.debug(TAG, "recreate detail activity fail!", e)
        }
        // The new density is recorded even when the restart throws. This keeps a later change to
        // the same value from triggering another restart.
        currentDensityDpi = densityDpi
    }

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }
}
