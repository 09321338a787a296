package com.vivo.newsreader.article.view

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleBottomBarBinding
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.CountEvents
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.ReflectUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.VShare
import com.vivo.webviewsdk.manager.WebViewManager
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity

/**
 * Article detail screen. It themes the preloaded WebView and its toolbar, tracks read progress
 * when scrolling stops, and follows multi-window changes.
 */
class ArticleDetailActivity : BaseFragmentActivity(), WebViewManager.Callback {

    private lateinit var mWebViewLoadHelper: WebViewLoadHelper

    private var isLoaded = 0
    private var isNeedRefreshNext = false
    private var isFold: Boolean = false
    private var handler: Handler
    private lateinit var morePopWindow: PopupWindow
    private lateinit var morePopBinding: ArticleBottomBarBinding

    private val fontSizeObserver: Observer<Int>
    private val backgroundObserver: Observer<Int>
    private var nightModeData: Observer<Boolean>

    private var shareClient: VShare? = null
    private val collectionStateData: Observer<Int>
    private val collectionCountData: Observer<Int>

    private var isFirstLaunch = false

    private var startTimeMillis: Long = 0

    private var articleId: String? = null

    private var configChanging = false

    private var alertDialog: AlertDialog? = null

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
        const val NO_NIGHT_MODE_DEFAULT_BACKGROUND = 3
    }

    private fun applyTheme(isNight: Boolean) {
        //语音icon
        var articleRead = getArticleDetailActivityBinding2().articleRead
        val article = getViewModel().getArticle()
        val audioUrl = article?.getAudioUrl()
        val currentOsArticle = ArticleDataManager.getCurrentOsArticle()
        // Both URLs may be null; null equals null here, so that case also picks the playing icon.
        val drawable = if (audioUrl == currentOsArticle?.getAudioUrl()) {
            if (isNight) {
                loadTextureDrawable(articleRead.getContext(), getBgSetting(), R.array.ic_article_read_playing_night, R.drawable.ic_article_read_playing_night)
            } else {
                loadTextureDrawable(articleRead.getContext(), getBgSetting(), R.array.ic_article_read_playing, R.drawable.ic_article_read_playing)
            }
        } else {
            if (isNight) {
                loadTextureDrawable(articleRead.getContext(), getBgSetting(), R.array.ic_article_read_init_array_night, R.drawable.ic_article_read_init_night)
            } else {
                loadTextureDrawable(articleRead.getContext(), getBgSetting(), R.array.ic_article_read_init_array, R.drawable.ic_article_read_init)
            }
        }
        articleRead.setImageDrawable(drawable)

        val toolBarContainer = getArticleDetailActivityBinding2().toolBarContainer
        // When folded, this resource background is skipped and the toolbar gets the plain colour
        // set in the night or day branch below.
        if (!isFold) {
            toolBarContainer.setBackgroundResource(when {
                // Background setting 3 is checked before night mode, so it keeps the dark toolbar
                // whatever the night mode state.
                getBgSetting() == NO_NIGHT_MODE_DEFAULT_BACKGROUND -> {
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

        if (isNight) {
            changeStatusBarColor(Color.WHITE)
            changeNavigationBarColor(Color.BLACK)
            if (isFold) {
                getArticleDetailActivityBinding2().toolBarContainer.setBackgroundColor(Color.BLACK)
            }
            getArticleDetailActivityBinding2().collect.buttonDrawable = AppCompatResources.getDrawable(this, R.drawable.collection_button_selector_texture03_night)
            getArticleDetailActivityBinding2().share.setImageResource(R.drawable.share_night)

            // In night mode the page is always asked for texture 3, whatever the saved setting. If
            // the script interface is null, neither the page nor the root background changes.
            mWebViewLoadHelper.getJsInterface()?.requestTextureChange(NO_NIGHT_MODE_DEFAULT_BACKGROUND) {
                // The callback may arrive off the main thread, so the view change is posted to the
                // UI thread.
                runOnUiThread {
                    getArticleDetailActivityBinding2().root.background = getTextureDrawable(this, getViewModel().showTexture3)
                }
            }
        } else {
            // In day mode, background setting 3 gets the same bar colours as night mode: white
            // status bar, black navigation bar.
            changeStatusBarColor(if (getBgSetting() == NO_NIGHT_MODE_DEFAULT_BACKGROUND) Color.WHITE else Color.BLACK)
            changeNavigationBarColor(if (getBgSetting() == NO_NIGHT_MODE_DEFAULT_BACKGROUND) Color.BLACK else Color.WHITE)
            if (isFold) {
                getArticleDetailActivityBinding2().toolBarContainer.setBackgroundColor(getTextureColor(this, getBgSetting(), R.array.article_detail_toolbar_bg_array, R.color.article_detail_toolbar_bg_color_texture00))
            }
            getArticleDetailActivityBinding2().collect.buttonDrawable = loadTextureDrawable(this, getBgSetting(), R.array.collection_button_selector_array, R.drawable.collection_button_selector_texture03)
            var shareImg = getArticleDetailActivityBinding2().share
            shareImg.setImageDrawable(loadTextureDrawable(shareImg.getContext(), getBgSetting(), R.array.share_array, R.drawable.share))

            mWebViewLoadHelper.getJsInterface()?.requestTextureChange(getViewModel().showTexture3) {
                runOnUiThread {
                    getArticleDetailActivityBinding2().root.background = getTextureDrawable(this, getViewModel().showTexture3)
                }
            }
        }

        // The "more" popup must already be set up before its content is themed
        with(morePopWindow) {
            if (isNight) {
                morePopBinding.contentContainer.background = resources.getDrawable(R.drawable.popup_window_bg_night, null)
                morePopBinding.addToBlockList.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
                morePopBinding.collect.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
                morePopBinding.notify.setTextColor(resources.getColor(R.color.graphic_title_color_texture_night, null))
            } else {
                morePopBinding.contentContainer.background = resources.getDrawable(R.drawable.pop_window_bg, null)
                morePopBinding.addToBlockList.setTextColor(resources.getColor(R.color.color_333333, null))
                morePopBinding.collect.setTextColor(resources.getColor(R.color.color_333333, null))
                morePopBinding.notify.setTextColor(resources.getColor(R.color.color_333333, null))
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Only this step is delayed by 500 ms and posted on the root view. The screen override and
        // the layout update below run at once.
        getArticleDetailActivityBinding2().root.postDelayed({ handleMultiWindowMode(isInMultiWindowMode) }, 500)
        // 通知分屏模式变化
        FoldableUtils.setInnerScreenOverride(isInMultiWindowMode)
        updateLayoutForMultiWindow()
    }

    private fun handleMultiWindowMode(isInMultiWindowMode: Boolean) {
        // Only entering multi-window mode does anything; leaving it is a no-op.
        if (isInMultiWindowMode) {
            ReflectUtils.resumeAppSwitches()
        }
    }

    private fun notifyCollectionRefresh() {
        NewsLog.debug(TAG, "notifyCollectionRefresh:isNeedRefreshNext=" + isNeedRefreshNext)
        // Nothing is posted unless a refresh was flagged.
        if (isNeedRefreshNext) {
            LiveDataBus.getInstance()
                    .createApi(CollectionEvents::class.java)
                    .getSelectedCount()
                    .postValue(3)
        }
    }

    /**
     * Each stream registered here is removed with the same observer in unregisterObservers; keep
     * the two lists in step.
     */
    private fun registerObservers() {
        NewsLog.debug(TAG, "register observer")
        LiveDataBus.getInstance()
                .createApi(PlaybackEvents::class.java)
                .getPlaying()
                .observe(this, nightModeData)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .getTotal()
                .observe(this, backgroundObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .getUnread()
                .observe(this, fontSizeObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .getPageIndex()
                .observe(this, collectionStateData)
        // This is the only stream observed with observeForever. It is not tied to this activity's
        // lifecycle, so the removeObserver call in unregisterObservers is the only thing that
        // detaches it.
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .getPageCount()
                .observeForever(collectionCountData)

        mWebViewLoadHelper.getPreloadedWebView().setOnScrollChangeListener(object: ArticleDetailWebView.OnPageEndListener() {
            override fun onScrollIdle() {
                onWebViewScrollIdle()
            }
        })
    }

    fun onWebViewScrollIdle() {
        runOnUiThread {
            NewsLog.debug(TAG, "webview scroll idle")
            mWebViewLoadHelper.getJsInterface()?.getReadProgress2 { progressRes ->
                NewsLog.debug(TAG, "current read progress: $progressRes")
                // Empty results and the literal string "null" are ignored, so markData keeps its
                // last value.
                if (!TextUtils.isEmpty(progressRes) && progressRes != "null") {
                    // A quoted result has its surrounding quotes stripped
                    if (progressRes.contains("\"")) {
                        try {
                            // A result wrapped in quotes, such as "\"42\"", loses its first and
                            // last characters and becomes "42%". A lone quote makes substring(1,
                            // 0) throw; that is caught and logged, and markData keeps its old
                            // value.
                            getViewModel().markData = progressRes.substring(1, progressRes.length - 1) + "%"
                        } catch (e: Exception) {
                            NewsLog.error(TAG, "parse current read progress error, e=" + e)
                        }
                    } else {
                        getViewModel().markData = progressRes + "%"
                    }
                }
            }
            // Same parsing as the current progress above, but the result goes to itemSource. An
            // unquoted "80" becomes "80%".
            mWebViewLoadHelper.getJsInterface()?.getMaxReadProgress2 { maxReadProgress ->
                NewsLog.debug(TAG, "max read progress: $maxReadProgress")
                if (!TextUtils.isEmpty(maxReadProgress) && maxReadProgress != "null") {
                    if (maxReadProgress.contains("\"")) {
                        try {
                            getViewModel().itemSource = maxReadProgress.substring(1, maxReadProgress.length - 1) + "%"
                        } catch (e: Exception) {
                            NewsLog.error(TAG, "parse max reader progress error, e=" + e)
                        }
                    } else {
                        getViewModel().itemSource = maxReadProgress + "%"
                    }
                }
            }
        }
    }

    fun onPageStateChanged(state: String) {
        NewsLog.debug(TAG, "onPageStateChanged:" + state)
        // articleId takes every reported state, not only the one acted on below.
        articleId = state
        if ("2" == state) {
            if (!configChanging) {
                // The capture runs 50 ms later on the handler, not inside this call.
                handler.postDelayed({
                    val thumbnailBitmap = getViewModel().captureScreen(this)
                    if (thumbnailBitmap != null) {
                        ArticleDetailAnimHelper.setThumbnailBitmap(thumbnailBitmap)
                        // The flag is set only after a non-null capture, so a later "2" state
                        // captures again until one capture succeeds.
                        configChanging = true
                    }
                }, 50)
            }
        }
    }

    private fun unregisterObservers() {
        NewsLog.debug(TAG, "unRegister observer")
        LiveDataBus.getInstance()
                .createApi(PlaybackEvents::class.java)
                .getPlaying()
                .removeObserver(nightModeData)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .getTotal()
                .removeObserver(backgroundObserver)
        LiveDataBus.getInstance()
                .createApi(CounterEvents::class.java)
                .getUnread()
                .removeObserver(fontSizeObserver)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .getPageIndex()
                .removeObserver(collectionStateData)
        LiveDataBus.getInstance()
                .createApi(CountEvents::class.java)
                .getPageCount()
                .removeObserver(collectionCountData)
    }

    override fun onBackPressed() {
        runOnUiThread {
            // WebView history is popped first. The activity backs out only when there is no
            // history and it is not already finishing.
            if (mWebViewLoadHelper.getPreloadedWebView().canGoBack()) {
                mWebViewLoadHelper.getPreloadedWebView().goBack()
            } else if (!isFinishing) {
                super.onBackPressed()
            }
        }
    }

    override fun initLayout() {
        setContentView(R.layout.article_detail_activity)
    }
}
