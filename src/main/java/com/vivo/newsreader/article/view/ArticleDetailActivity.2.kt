package com.vivo.newsreader.article.view

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.vivo.newsreader.account.AccountManager2
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding.ArticleBottomBarBinding
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.voice.ArticleVoiceDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.isSupportAddNote
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.widget.aplha.ClickableImageViewScale
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.webviewsdk.c.g
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity

class ArticleDetailActivity : BaseFragmentActivity(), g.b {

    private var isFold = false
    private var lastOrientation = Configuration.ORIENTATION_UNDEFINED
    private lateinit var mWebViewLoadHelper: WebViewLoadHelper

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }
    private var hasPlayAnim: Boolean = false

    private lateinit var morePopWindow: PopupWindow
    private lateinit var morePopBinding: ArticleBottomBarBinding
    private var backgroundState: Int = 0

    private var loadState: Int = 0

    // 根据播放状态及当前播放的文章切换朗读按钮图标
    private fun updateVoiceButton(button: ClickableImageViewScale, isPlaying: Boolean) {
        NewsLog.d(
            "${TAG}",
            "ArticleVoiceManager.mPlayingState = ${isPlaying}; articleDetailVM.osArticleBean = (" +
                    "${articleDetailViewModel.getArticle()?.title},${articleDetailViewModel.getArticle()?.audioUrl}" +
                    "); ArticleVoiceDataManager.currentOsArticle = (" +
                    "${ArticleVoiceDataManager.currentOsArticle?.title},${ArticleVoiceDataManager.currentOsArticle?.audioUrl})"
        )
        // The playing icon shows only if the voice player is playing and this article's audioUrl
        // equals the current voice article's audioUrl. Two null audioUrls also count as equal. In
        // every other case the idle icon shows, in the night or day variant.
        val drawable = if (isPlaying) {
            if (articleDetailViewModel.getArticle()?.audioUrl == ArticleVoiceDataManager.currentOsArticle?.audioUrl) {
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

    private fun onVoiceButtonClick() {
        articleDetailViewModel.getArticle()?.let {
            ArticleVoiceManager.play(it, window.decorView as ViewGroup)
        }
        // Type 1 tells the page the voice button was tapped. It is sent after play has been
        // called.
        clickBottomType(1)
        // Only from entry pages 8 and 3 is the collection's article list posted as the play queue,
        // keyed by the collection id. Items without an article are dropped.
        if (articleDetailViewModel.enterPage == 8 || articleDetailViewModel.enterPage == 3) {
            when (ArticleVoiceManager.currentState) {
                VoiceState.Playing, VoiceState.Init -> {
                    val osArticleList =
                        articleDetailViewModel.collectionList?.mapNotNull { it.article } as MutableList<OsArticle>
                    NewsLog.d("${TAG}", "currentState VoiceState.Playing & Init --- osArticleList=${osArticleList.size}")
                    LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java)
                        .voicePlayList.post(
                            Pair("ChildCollectionFragment_${articleDetailViewModel.collectionId}", osArticleList)
                        )
                }
                else -> NewsLog.d("${TAG}", "currentState else")
            }
        }
    }

    private fun showLoadingIfAlive() {
        // Views are not touched once the activity is destroyed, since this can run after teardown.
        if (!isDestroyed) {
            articleDetailActivityBinding.loadingView.show()
        }
    }

    private fun clickBottomType(type: Int) {
        NewsLog.d("${TAG}", "clickBottomType:type=${type}")
        // The helper is lateinit and may not be set yet when a bottom button is tapped. Reading it
        // unset would throw, so the click is simply not forwarded to the page.
        if (!this::mWebViewLoadHelper.isInitialized) return
        val reqHelper = mWebViewLoadHelper
        reqHelper.getNewsReaderBridge()?.notifyClickBottomBtn(type)
    }

    private fun initMoreWindow(enterType: Int) {
        morePopWindow = PopupWindow()
        morePopBinding = ArticleBottomBarBinding.inflate(layoutInflater)
        val isSupportAddNote = isSupportAddNote()
        NewsLog.d("${TAG}", "initMoreWindow:isSupportAddNote=${isSupportAddNote}")
        // Entry type 2 hides both note and settings. Otherwise the note button is only made
        // visible when notes are supported, and it keeps its layout visibility when they are not.
        if (enterType == 2) {
            morePopBinding.noteButton.visibility = View.GONE
            morePopBinding.settingButton.visibility = View.GONE
        } else { // 是否显示"添加笔记"
            if (isSupportAddNote) {
                morePopBinding.noteButton.visibility = View.VISIBLE
            }
            morePopBinding.settingButton.visibility = View.VISIBLE
        }
        // A tap on the popup background, outside the buttons, closes it.
        morePopBinding.root.setOnClickListener {
            morePopWindow.dismiss()
        }

        morePopBinding.settingButton.setOnClickListener {
            openMoreSettings()
            morePopWindow.dismiss()
        }

        morePopBinding.shareButton.setOnClickListener {
            articleDetailViewModel.reportArticle(this)
            morePopWindow.dismiss()
        }

        morePopBinding.noteButton.setOnClickListener {
            NewsLog.d("${TAG}", "PopupWindow:addnote Click")
            // The popup is dismissed before the asynchronous note request starts, so it never
            // waits on the page.
            morePopWindow.dismiss()
            val reqHelper = mWebViewLoadHelper
            reqHelper.getNewsReaderBridge()?.getUrlAllDataToNote2 { value: String? ->
                NewsLog.debugChunked("${TAG}", "PopupWindow:valueCallback:value=${value}")
                // setNoteData always runs on the UI thread, whatever thread delivers the bridge
                // callback.
                runOnUiThread(Runnable {
                    if (value != null) {
                        // The bridge may deliver the literal text "null" rather than a real null.
                        // That text is reported and dropped, and a real null is ignored with no
                        // report.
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
            // A focusable popup with outside touch enabled is dismissed by the back key or by a
            // tap outside it.
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = true
            isTouchable = true
            contentView = morePopBinding.root
            // The style is looked up by name at runtime. If it is absent, getIdentifier returns 0,
            // which PopupWindow treats as no animation.
            animationStyle = resources.getIdentifier("vigour_list_popwindow_animation","style","vivo")
        }
    }

    private fun createTipPopup(isFoldScreenState: Boolean): OriginTipsView {
        val originTipsView = OriginTipsView(this, false, "1")
        val rootView = window?.decorView as ViewGroup

        if (isFoldScreenState) {
            val screenHeight = DeviceDisplayUtils.getScreenHeight(this)
            val toolBarHeight =
                resources.getDimension(ArticleResources.DimenRes.article_detail_tool_bar_height_unfold)
            val toolBarBottomMargin = (articleDetailActivityBinding.toolBarContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0

            // This places the tip just above the toolbar. For example, a screen height of 2400 px,
            // a toolbar of 168 px, no bottom margin and 29 dp = 87 px at 3x gives 2145 px.
            originTipsView.translationY =
                screenHeight - toolBarHeight - toolBarBottomMargin - dpToPx(this, 29)
            // When g.a(this).b() holds, the tip is raised further by g.a(this).d().
            if (g.a(this).b()) {
                originTipsView.translationY =
                    originTipsView.translationY - g.a(this).d()
            }
        } else {
            val originViewWidth =
                resources.getDimensionPixelSize(ArticleResources.DimenRes.origin_view_width_nex)
            // The margins are read before the view is added. marginStart and marginEnd return 0
            // when layoutParams is not a MarginLayoutParams.
            val offSet =
                DeviceDisplayUtils.getScreenWidth(this) - originViewWidth -
                        originTipsView.marginStart -
                        originTipsView.marginEnd
            // 居中显示
            originTipsView.translationX = offSet / 2f - dpToPx(this, 15)
            originTipsView.translationY = dpToPx(this, 30).toFloat()
        }
        // The tip is attached to the decor view so it floats above the content. The caller gets it
        // back and is responsible for removing it.
        rootView.addView(originTipsView)
        return originTipsView
    }

    private fun bindViewModel() {
        articleDetailActivityBinding.collect.setButtonDrawable(
            loadTextureDrawable(
                this,
                bgSetting,
                ArticleResources.Array.collection_button_selector_array,
                ArticleResources.ArticleDrawableResources.collection_button_selector

            )
        )
        // A logged-out user always sees the box unchecked. Entry page 3 shows it checked
        // regardless of the article's isCollection flag.
        if(AccountManager2.isLoggedIn()) {
            if (articleDetailViewModel.enterPage == 3) {
                articleDetailActivityBinding.collect.isChecked = true
            } else {
                articleDetailActivityBinding.collect.isChecked =
                    articleDetailViewModel.getArticle()?.isCollection ?: false
            }
        } else {
            articleDetailActivityBinding.collect.isChecked =
                false
        }

        // Null emissions are ignored, so the last shown state stays.
        articleDetailViewModel.beCollectedState.observe(this) {
            it?.let {
                articleDetailActivityBinding.collect.isChecked = it
            }
        }

        articleDetailViewModel.hasSubscribeState.observe(this) {
            // A null subscribe state is sent to the page as false.
            mWebViewLoadHelper.getNewsReaderBridge()?.notifyIsAuthorSubscribed(it ?: false)
        }

        articleDetailViewModel.markDataLiveData.observe(this) {
            mWebViewLoadHelper.getNewsReaderBridge()?.notifyJsQueryMarkResult(it.orEmpty())
        }

        articleDetailViewModel.markAddedLiveData.observe(this) {
            mWebViewLoadHelper.getNewsReaderBridge()?.notifyJsAddMarkDataResult(it)
        }

        articleDetailViewModel.deleteMarkLiveData.observe(this) {
            mWebViewLoadHelper.getNewsReaderBridge()?.notifyJsDeleteMarkDataResult(it)
        }

        // CompoundButton flips isChecked before it calls the click listener, so isChecked here is
        // the state the user just chose, not the old one.
        articleDetailActivityBinding.collect.run {
            setOnClickListener {
                if(AccountManager2.isLoggedIn()){
                    if (isChecked) {
                        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
                            .collectedMap.post(articleDetailViewModel.buildFavorParams("article"))

                        // 点击收藏
                        showToast(
                            this@ArticleDetailActivity,
                            resources.getString(
                                ArticleResources.string.collected
                            )
                        )
                    } else {
                        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
                            .removedMap.post(articleDetailViewModel.buildDeleteParams("article"))
                    }
                } else {
                    // A logged-out tap has already toggled the box, so it is forced back to
                    // unchecked while the account screen opens.
                    AccountManager2.openAccountSettings(this@ArticleDetailActivity)
                    articleDetailActivityBinding.collect.isChecked =
                        false
                }

                // The click is reported to the page as type 2 whether or not the user is logged
                // in.
                clickBottomType(2)
            }
        }

        articleDetailViewModel.breakPointServerLiveData.observe(this) {
            onRemoteBreakPointChanged(this@ArticleDetailActivity, it)
        }

        articleDetailViewModel.breakPointLocalLiveData.observe(this) {
            onLocalBreakPointChanged(this@ArticleDetailActivity, it)
        }
    }
}
