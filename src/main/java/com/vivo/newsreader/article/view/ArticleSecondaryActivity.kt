/*
 * Shows a secondary page of articles in a RecyclerView, a two-column grid or a single column
 * depending on fold and multi-window state. The list comes from the view model, which reads the
 * launching intent and fetches more articles from the server. Each non-empty result is restyled
 * with the texture and font preferences, gets classify items inserted, and replaces the adapter
 * data. LiveDataBus observers re-apply texture and font size as they change, and replay the
 * transition animation when the detail page reports that an article switch has finished. Tapping
 * an item captures its view for that animation, posts the list to the bus, opens the detail page
 * and reports the click, while a scroll-listener helper reports exposures.
 */
package com.vivo.newsreader.article.view

import com.vivo.newsreader.common.base.BaseApplication
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.applyArticleStyle
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.insertClassifyItems
import com.vivo.newsreader.article.databinding.ActivityArticleSecondaryBinding
import com.vivo.newsreader.article.flip.SecondaryPageArticleAdapter
import com.vivo.newsreader.article.layoutmanager.ChannelGridLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelLinearLayoutManager
import com.vivo.newsreader.article.manage.ArticleDataHelper
import com.vivo.newsreader.article.manage.SecondaryExposeReportHelper
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.viewmodel.ArticleSecondaryViewModel
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.events.StatusEvents
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.ViewUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog

/**
 * Tag used by every NewsLog call in this activity.
 */
private const val TAG = "ArticleSecondaryActivity_TAG"

class ArticleSecondaryActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_article_secondary
    private val context: Context = this
    /**
     * Number of columns for the grid layout, used by both updateLayoutManager and
     * onMultiWindowModeChanged.
     */
    private val spanCount = 2

    private val viewModel = ArticleSecondaryViewModel()

    /**
     * Set to false after the first non-empty list is shown. onArticlesChanged already reports that
     * first exposure, so onResume skips its own report until then.
     */
    private var firstLoad = true

    /**
     * The binding is built from the activity's root view, so it is only valid once the layout has
     * been set in super.onCreate.
     */
    private val mViewBinding by LifecycleOwnerViewBindingProperty { component: ArticleSecondaryActivity ->
        ActivityArticleSecondaryBinding.bind(findRootView(component))
    }

    /**
     * Lazily built on first access against the bound RecyclerView. The click callback ignores the
     * position and delegates to showArticleDetail.
     */
    private val secondaryActivityAdapter by lazy {
        SecondaryPageArticleAdapter(context, mViewBinding.articleSecondaryRecyclerview) { article, position ->
            showArticleDetail(article)
        }
    }

    /**
     * Texture and font preference values, both defaulting to 0. They are used to style articles
     * whenever the list is rebuilt.
     */
    private val showTextureSetting by PreferenceDelegate("setting_show_bg", 0)
    private val showFontSetting by PreferenceDelegate("setting_show_font", 0)

    private val mainHandler = Handler(Looper.getMainLooper())


    /**
     * Last non-empty, unstyled list from the view model. refreshArticles and onFoldStateChanged
     * restyle from this list rather than from the adapter data, which already holds inserted
     * classify items.
     */
    private var articles: List<ArticleData>? = null
    private var secondaryExposeReportHelper: SecondaryExposeReportHelper? = null
    /**
     * Becomes true the first time onMultiWindowModeChanged runs and is never reset. After that,
     * onResume leaves the layout manager to that callback.
     */
    private var multiWindowMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The intent is read before super.onCreate because initData reads viewModel.getTitle() and
        // viewModel.getData().
        viewModel.loadFromIntent(intent)
        noTitlebar = true
        super.onCreate(savedInstanceState)
        // Applies the saved texture to the background, toolbar and system bars at startup. Later
        // changes arrive through textureObserver.
        applyTexture(showTextureSetting)

        observeViewModel()
        registerObservers()
        // Fetches using the header article's manualId. A null header passes null here.
        viewModel.getArticleDataFromServer(viewModel.getData()?.manualId)
        //折叠屏手机或平板开启单窗口模式时打开Activity适配
        onMultiWindowSettled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }


    override fun onResume() {
        super.onResume()
        // Entering a non-folded multi-window state before the callback has ever fired forces a
        // single-column layout and a full rebind.
        if (!multiWindowMode && !isFolded && isMultiWindow) {
            mViewBinding.articleSecondaryRecyclerview.layoutManager = ChannelLinearLayoutManager(this)
            secondaryActivityAdapter.notifyDataSetChanged()
        }
        // Re-reports visible items when returning to the page, but only after the first load has
        // already reported once.
        if (!firstLoad) {
            secondaryExposeReportHelper?.reportContentExposed(mViewBinding.articleSecondaryRecyclerview, null)
        }
    }

    override fun onStop() {
        super.onStop()
        NewsLog.debug(TAG, "onStop")
        // Duration is reported before the exposed set is cleared, so each visible period is
        // counted once and the next resume starts empty.
        secondaryExposeReportHelper?.reportExposedDuration()
        secondaryExposeReportHelper?.clearExposedArticles()
    }


    /**
     * Kept as fields so that unregisterObservers can remove the same instances that were
     * registered.
     */
    private var textureObserver = Observer<Int> { texture ->
        applyTexture(texture)
    }
    private var fontSizeObserver = Observer<Int> { fontSize ->
        refreshArticles(fontSize)
    }

    /**
     * All three observers use this activity as lifecycle owner. They are removed explicitly again
     * in onDestroy.
     */
    private fun registerObservers() {
        LiveDataBus.get().createApi(CounterEvents::class.java).texture.observe(this, textureObserver)
        LiveDataBus.get().createApi(CounterEvents::class.java).fontSize.observe(this, fontSizeObserver)
        LiveDataBus.get().createApi(StatusEvents::class.java).articleSwitchFinished.observe(this, switchObserver)
    }

    private fun unregisterObservers() {
        LiveDataBus.get().createApi(CounterEvents::class.java).texture.removeObserver(textureObserver)
        LiveDataBus.get().createApi(CounterEvents::class.java).fontSize.removeObserver(fontSizeObserver)
        LiveDataBus.get().createApi(StatusEvents::class.java).articleSwitchFinished.removeObserver(switchObserver)
    }

    override fun onDestroy() {
        // Drops anything still queued on mainHandler before teardown.
        mainHandler.removeCallbacksAndMessages(null)
        unregisterObservers()
        super.onDestroy()
    }


    private fun applyTexture(i: Int) {
        mViewBinding.root.apply {
            background = getTextureDrawable(this@ArticleSecondaryActivity, i)
        }

        mViewBinding.titleBar.apply {
            // Texture 3 gets its own back-arrow drawable and, below, a white status bar with a
            // black navigation bar. Every other value gets the reverse.
            setNavigationIcon(if (i == 3) {
                R.drawable.secondary_page_back_arrow_layer_texture03
            } else {
                R.drawable.secondary_page_back_arrow_layer
            })
            setTitleTextColor(getTextureColor(this@ArticleSecondaryActivity, i, R.array.secondary_page_title_color_array, R.color.secondary_page_title_color_texture00))
        }

        // Writes the texture into each item's osArticle, then notifies the whole range with the
        // "texture" payload so that holders can rebind only that part.
        secondaryActivityAdapter.getData().forEach {
            it.osArticle?.texture = i
        }
        secondaryActivityAdapter.notifyItemRangeChanged(0, secondaryActivityAdapter.getData().size, "texture")
        if (i == 3) {
            changeStatusBarColor(Color.WHITE)
            changeNavigationBarColor(Color.BLACK)
        } else {
            changeStatusBarColor(Color.BLACK)
            changeNavigationBarColor(Color.WHITE)
        }
    }


    private fun refreshArticles(fontSize: Int) {
        // Does nothing until a list has loaded. Otherwise it restyles the raw list with the new
        // font size but the stored texture and classify font setting. The local articles value
        // shadows the field.
        if (articles.isNullOrEmpty()) return
        val articles = applyArticleStyle(articles, showTextureSetting, fontSize, 1, NavBarManager.getInstance(BaseApplication.INSTANCE).isNavBarOn(), isFolded).run {
            insertClassifyItems(this, showFontSetting, isFolded)
        }
        secondaryActivityAdapter.replaceData(articles)
    }

    override fun initView() {

    }

    override fun initData() {
        // 上边状态栏高度的占位
        mViewBinding.root.apply {
            // Adds the status-bar height on top of the existing padding. onMultiWindowSettled,
            // called later in onCreate, replaces all four padding values.
            setPadding(paddingStart,
                paddingTop + SystemUiUtils.getStatusBarHeight(this@ArticleSecondaryActivity),
                paddingEnd,
                paddingBottom)
        }
        mViewBinding.titleBar.apply {
            title = viewModel.getTitle()
            setBackgroundColor(Color.TRANSPARENT)
            setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK)
            setNavigationOnClickListener { finish() }
        }
        secondaryActivityAdapter.updateHeaderArticle(viewModel.getData())
        // Header and footer loading are both turned off, so the list never asks for more pages.
        secondaryActivityAdapter.setLoadEnabled(false)
        secondaryActivityAdapter.setFooterLoadEnabled(false)
        // The layout manager is chosen before the adapter is attached.
        updateLayoutManager()
        mViewBinding.articleSecondaryRecyclerview.adapter = secondaryActivityAdapter
        // Created with an empty string and page "2". It receives the styled list in
        // onArticlesChanged.
        articleManager = ArticleDataHelper("")
        articleManager?.setPage("2")
        secondaryExposeReportHelper = SecondaryExposeReportHelper()
        secondaryExposeReportHelper?.let {
            // The helper is attached as a scroll listener so that scrolling drives exposure
            // tracking.
            mViewBinding.articleSecondaryRecyclerview.addOnScrollListener(it)
        }
    }

    private var articleManager: ArticleDataHelper? = null

    override fun finish() {
        // Frees the bitmaps and detail state held by ArticleDetailAnimHelper before closing, since
        // updateCurrentItem fills them on each click.
        ArticleDetailAnimHelper.clearThumbnailBitmap()
        ArticleDetailAnimHelper.releaseDetail()
        super.finish()
    }

    override fun onFoldStateChanged(isFolded: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : " + isFolded)
        updateLayoutManager()
        // Restyles from the raw list using the new fold state, because the styling and classify
        // insertion both depend on isFolded.
        applyArticleStyle(articles, showTextureSetting, showFontSetting, 1, NavBarManager.getInstance(BaseApplication.INSTANCE).isNavBarOn(), isFolded).run {
            insertClassifyItems(this, showFontSetting, isFolded)
        }.let {
            secondaryActivityAdapter.replaceData(it)
        }
        onMultiWindowSettled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onOrientationChanged(isVertical: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : " + isVertical)
        //折叠屏手机或平板打开单窗口模式时RotationListener事件的适配
        onMultiWindowSettled(isVertical)
        // Re-attaching the adapter makes every item rebuild for the new orientation.
        resetAdapter()
    }

    /**
     * 重新设置适配器以刷新列表
     */
    private fun resetAdapter() {
        // Clearing the adapter first discards the existing views, so setting the same adapter
        // again recreates every holder instead of being a no-op.
        mViewBinding.articleSecondaryRecyclerview.adapter = null
        mViewBinding.articleSecondaryRecyclerview.adapter = secondaryActivityAdapter
    }


    /**
     * 多窗口模式改变回调
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Marked true whichever way the mode changed, which stops onResume from overriding this
        // callback later.
        multiWindowMode = true
        // Only non-folded devices switch here, between linear in multi-window mode and the
        // two-column grid when leaving it. Folded devices keep their current layout.
        if (isInMultiWindowMode) {
            if (!isFolded) {
                mViewBinding.articleSecondaryRecyclerview.layoutManager = ChannelLinearLayoutManager(this)
            }
        } else {
            if (!isFolded) {
                mViewBinding.articleSecondaryRecyclerview.layoutManager = ChannelGridLayoutManager(this, spanCount)
            }
        }
        secondaryActivityAdapter.notifyDataSetChanged()
    }


    private fun updateLayoutManager() {
        // The grid is used only when the device is unfolded and not in multi-window mode. For
        // example, folded with one window gives a linear list, and unfolded with one window gives
        // two columns.
        if (!isFolded && !isMultiWindow) {
            mViewBinding.articleSecondaryRecyclerview.layoutManager = ChannelGridLayoutManager(this, spanCount)
        } else {
            mViewBinding.articleSecondaryRecyclerview.layoutManager = ChannelLinearLayoutManager(this)
        }
        //关闭item动画
        mViewBinding.articleSecondaryRecyclerview.itemAnimator = null
    }


    /**
     * Runs when the detail page reports a finished article switch, and ignores the status string.
     * The texture preference is read again here. Both overlay views are shown fully opaque and
     * then hidden again unless both the detail and thumbnail bitmaps exist, in which case the
     * transition animation plays over them.
     */
    private val switchObserver = Observer<String> { status ->
        val mShowBgSetting by PreferenceDelegate("setting_show_bg", 0)
        val bgDrawable = getTextureDrawable(this, mShowBgSetting)
        mViewBinding.imageMask.setImageDrawable(bgDrawable)
        mViewBinding.imageMask.visibility = View.VISIBLE
        mViewBinding.imageMask.alpha = 1F
        mViewBinding.imageShot.visibility = View.VISIBLE
        mViewBinding.imageShot.alpha = 1F
        if (ArticleDetailAnimHelper.getThumbnailBitmap() != null) {
            mViewBinding.imageShot.apply {
                setDetailImage(ArticleDetailAnimHelper.getThumbnailBitmap()!!, mShowBgSetting)
                setNightMode(true)
                // An empty click listener makes the overlay clickable, so taps on it are consumed
                // instead of reaching the list beneath.
                setOnClickListener { }
            }
        }
        val targetBitmap = ArticleDetailAnimHelper.getDetailBitmap()
        if (targetBitmap == null) {
            NewsLog.error(TAG, "onArticleSwitchFinish,target bitmap null")
            mViewBinding.imageMask.visibility = View.GONE
            mViewBinding.imageShot.visibility = View.GONE
        } else {
            val thumbnailBitmap = ArticleDetailAnimHelper.getThumbnailBitmap()
            if (thumbnailBitmap == null) {
                NewsLog.error(TAG, "onArticleSwitchFinish,detail bitmap null")
                mViewBinding.imageMask.visibility = View.GONE
                mViewBinding.imageShot.visibility = View.GONE
            } else {
                NewsLog.debug(TAG, "onArticleSwitchFinish,startAnim")
                ArticleDetailAnimHelper.playTransitionAnim(mViewBinding.imageMask, mViewBinding.imageShot)
            }
        }
    }

    /**
     * 跳转二级页详情页
     */
    private fun showArticleDetail(article: ArticleData) {
        // Must run before the detail page opens so that the captured view and its screen location
        // are ready for the transition.
        updateCurrentItem(article)
        // Posts the adapter data, dropping items without an osArticle such as classify rows, under
        // the key "ArticleSecondaryActivity_" with an empty page.
        postArticleList(articles = secondaryActivityAdapter.getData())
        IntentUtils.goArticleDetailActivity(context, article.osArticle, 5)
        val num = article.osArticle?.articleNo
        val id = ArticleDataReport.categoryToId(article.osArticle?.classifyText)
        val articleList=viewModel.articleList
        // The reported position is 1-based: the first item gives 1, and an article not found in
        // the data gives 0.
        ArticleDataReport.reportArticleClick(num, id, null, article.osArticle?.token, "6", 2,
            secondaryActivityAdapter.getData().indexOf(article)+1,articleList.filterNotNull())
    }


    private fun updateCurrentItem(article: ArticleData) {
        val layoutManager = mViewBinding.articleSecondaryRecyclerview.layoutManager
        val linear = (layoutManager as? LinearLayoutManager)
        val grid = (layoutManager as? GridLayoutManager)

        val currentIndex = secondaryActivityAdapter.getData().indexOf(article)

        NewsLog.debug(TAG, "updateCurrentItem, currentIndex=$currentIndex")

        // Null when the item is off-screen or the index is -1, in which case nothing is captured.
        val currentView = layoutManager?.findViewByPosition(currentIndex)
        if (currentView != null) {
            val percent = ViewUtils.getVisibilityPercents(currentView)
            if (percent < 1.0f) {
                val rect = Rect()
                currentView.getLocalVisibleRect(rect)
                var dy = 0
                // A visible rect starting at 0 means the view is cut off at the bottom. For
                // example, height 600 with visible bottom 450 gives dy 150, which scrolls the list
                // up by 150. A positive top means it is cut off at the top: top 200 gives dy -200.
                if (rect.top == 0) {
                    dy = currentView.height - rect.bottom
                } else if (rect.top > 0) {
                    dy = -rect.top
                }
                NewsLog.debug(TAG, "updateCurrentItem, percent=$percent, dy=$dy")
                // The scroll waits 500 ms, and the stored screen Y is shifted by -dy so that the
                // return animation targets the item's new position. The view itself is captured
                // immediately, below.
                mViewBinding.articleSecondaryRecyclerview.postDelayed({
                    mViewBinding.articleSecondaryRecyclerview.scrollBy(0, dy)
                    ArticleDetailAnimHelper.offsetLocOnScreenY(-dy)
                }, 500)
            }
            ArticleDetailAnimHelper.captureDetailView(currentView)
            ArticleDetailAnimHelper.updateLocOnScreen(currentView)
        } else {
            NewsLog.debug(TAG, " error gettingView")
        }

    }



    /**
     * The page only affects the bus key, and a null list posts nothing.
     */
    private fun postArticleList(page: String = "", articles: List<ArticleData>?) {
        if (articles != null) {
            LiveDataBus.get().createApi(ArticleEvents::class.java).articlesByChannel.postValue(
                "ArticleSecondaryActivity_$page" to articles.mapNotNull { it.osArticle })
        }
    }

    override fun onHomeKeyPressed() {
        NewsLog.debug(TAG, "onHomeBtnClicked")
    }

    /**
     * 折叠屏手机或平板开启单窗口模式时的适配
     */
    private fun onMultiWindowSettled(isPortrait: Boolean) {
        //横竖屏都设置Padding
        mViewBinding.root.apply {
            if (isFolded) {
                // When folded, only the top inset is applied. When unfolded in landscape, 40dp of
                // side padding is also added on each side.
                setPadding(0, SystemUiUtils.getTopInset(context, isPortrait), 0, 0)
            } else {
                if (isPortrait) {
                    setPadding(0, SystemUiUtils.getTopInset(context, isPortrait), 0, 0)
                } else {
                    setPadding(dpToPx(40), SystemUiUtils.getTopInset(context, isPortrait), dpToPx(40), 0)
                }
            }
        }
    }

    private fun observeViewModel() {
        viewModel.loadingData.observe(this) { visible -> updateLoadingVisibility(visible) }
        // Null entries are filtered out before the list reaches onArticlesChanged.
        viewModel.articlesData.observe(this) { articles -> onArticlesChanged(articles?.filterNotNull()) }
    }

    private fun onArticlesChanged(articles: List<ArticleData>?) {
        // An empty or null result keeps the previous list on screen and leaves firstLoad
        // unchanged.
        if (articles.isNullOrEmpty()) {
            NewsLog.debug(TAG, "isNullOrEmpty")
        } else {
            mViewBinding.articleSecondaryRecyclerview.visibility = View.VISIBLE
            NewsLog.debugChunked(TAG, "ArticleData: $articles")
            this.articles = articles
            val currentArticles = applyArticleStyle(articles, showTextureSetting, showFontSetting,
                1, NavBarManager.getInstance(BaseApplication.INSTANCE).isNavBarOn(), isFolded).run {
                insertClassifyItems(this, showFontSetting, isFolded)
            }
            secondaryActivityAdapter.replaceData(currentArticles)
            // The manager gets the styled list, including classify items.
            articleManager?.let { it.setOriginData(currentArticles.toMutableList()) }
            // The exposure helper gets the raw list, and the first exposure report passes 6.
            secondaryExposeReportHelper?.setArticles(articles)
            secondaryExposeReportHelper?.reportContentExposed(mViewBinding.articleSecondaryRecyclerview, 6)
            firstLoad = false
        }
    }

    private fun updateLoadingVisibility(visible: Boolean) {
        if (visible) {
            mViewBinding.articleListLoading.visibility = View.VISIBLE
        } else {
            mViewBinding.articleListLoading.visibility = View.GONE
        }
    }


    companion object {
        /**
         * Wraps each OsArticle in a new ArticleData so that the list can travel as parcelable
         * extras. A null list sends an empty ArrayList.
         */
        fun start(context: Context, currentArticleData: ArticleData, articleList: List<OsArticle>?) {
            val intent = Intent(context, ArticleSecondaryActivity::class.java)
            intent.putExtra("article", currentArticleData)
            val temp = ArrayList<ArticleData>()
            articleList?.forEach {
                temp.add(ArticleData().apply { osArticle = it })
            }
            intent.putParcelableArrayListExtra("articleList", temp)
            context.startActivity(intent)
        }
    }

}
