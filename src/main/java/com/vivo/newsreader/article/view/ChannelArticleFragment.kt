package com.vivo.newsreader.article.view

import android.os.Bundle
import android.view.View
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.flip.BaseScrollAdapter
import com.vivo.newsreader.article.flip.ChannelArticleAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter
import com.vivo.newsreader.article.flip.ChannelArticleGridAdapter
import com.vivo.newsreader.article.flipview.FlipLayoutManager
import com.vivo.newsreader.article.flipview.FlipRefreshListener
import com.vivo.newsreader.article.flipview.FlipSnapHelper
import com.vivo.newsreader.article.layoutmanager.ArticleItemDecoration
import com.vivo.newsreader.article.layoutmanager.ChannelGridLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelLinearLayoutManager
import com.vivo.newsreader.article.manage.ArticleDataHelper
import com.vivo.newsreader.article.manage.ChannelExposeHelper
import com.vivo.newsreader.article.manage.ChannelPreLoadHelper
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.viewmodel.ArticleChannelViewModel
import com.vivo.newsreader.article.widget.PullRefreshRecycleView
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.widget.common.ErrorLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The page of one channel in the News tab: the channel's articles from the server in the layout
 * the settings choose (list, page flip or grid), refreshed by a pull, extended at the end, with
 * the retry view when a first load fails. A tap opens the article, or the topic's secondary list.
 */
class ChannelArticleFragment : BaseFragment() {

    companion object {
        private const val TAG = "article_ChannelArticleFragment"

        fun newInstance(args: Bundle): ChannelArticleFragment {
            val fragment = ChannelArticleFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val channelViewModel by viewModel<ArticleChannelViewModel>()

    private val channelName: String? by lazy { arguments?.getString("fragment_arguments_type_name") }
    private val channelTag: String? by lazy { arguments?.getString("fragment_arguments_type_tag") }
    private val channelIndex: Int by lazy { arguments?.getInt("fragment_arguments_type_key") ?: 0 }

    private val articleDataHelper by lazy { ArticleDataHelper(channelTag ?: "") }
    private val exposeHelper by lazy { ChannelExposeHelper(articleDataHelper) }

    private var recyclerView: PullRefreshRecycleView? = null
    var errorLayout: ErrorLayout? = null
        private set

    /** True from a request until its answer arrives; the retry view loads only when it is false. */
    var isRequestingData = false
        private set
    private var pageIndex = 1

    private var listAdapter: ChannelArticleAdapter? = null
    private var flipAdapter: ChannelArticleFlipAdapter? = null
    private var gridAdapter: ChannelArticleGridAdapter? = null

    override fun getLayoutId(): Int = R.layout.article_channel_fragment

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        recyclerView = view.findViewById(R.id.channel_article_list)
        errorLayout = view.findViewById(R.id.channel_error_layout)
        errorLayout?.tryAgain?.setOnClickCallback(RetryClickListener(errorLayout!!, this))
        setUpList(recyclerView!!)

        channelViewModel.serverArticleLiveData.observe(viewLifecycleOwner) { onArticlesLoaded(it) }
        channelViewModel.localArticleLiveData.observe(viewLifecycleOwner) { local ->
            // A cached page shows at once; the server's answer replaces it when it comes.
            if (!local.isNullOrEmpty() && articleDataHelper.getAllArticles().isEmpty()) {
                showArticles(local, true)
            }
        }
        // Settings → Flip posts the mode it stored (1 list, 2 flip): the page lays itself out again in it.
        LiveDataBus.get().with(CounterEvents::class.java).layoutMode.observe(viewLifecycleOwner) { onLayoutSettingChanged() }
        requestChannelData(0)
        showLoadingState()
        loadArticles(pageIndex = 1)
    }

    private fun setUpList(list: PullRefreshRecycleView) {
        val context = requireContext()
        list.addOnScrollListener(ChannelPreLoadHelper(articleDataHelper))
        list.addOnScrollListener(exposeHelper)
        when {
            articleDataHelper.getLayoutType() == 1 -> {
                list.layoutManager = ChannelLinearLayoutManager(context)
                listAdapter = ChannelArticleAdapter(context) { article, _ -> onArticleClick(article) }.also {
                    it.updateHeaderOrFooterView()
                    bindLoadListeners(it)
                    list.adapter = it
                }
            }
            articleDataHelper.mFlipModeSetting -> {
                list.layoutManager = FlipLayoutManager(context, false)
                FlipSnapHelper().attachToRecyclerView(list)
                list.addOnScrollListener(FlipRefreshListener(object : FlipRefreshListener.FlipRefreshCallback {
                    override fun onRefreshRequested() = loadArticles(pageIndex = 1)
                    // One load at a time, as the list's load-more view asks: a flip onto the last screen is both near
                    // the end and at it, and two answers posted together reach the page as the later one only.
                    override fun onLoadMoreRequested() {
                        if (!isRequestingData) loadArticles(pageIndex = pageIndex + 1)
                    }
                    override fun onFlipStateChanged(state: Int) {}
                    override fun onScrollDirectionChanged(scrollingDown: Boolean) {}
                }, articleDataHelper))
                flipAdapter = ChannelArticleFlipAdapter(context) { article, _ -> onArticleClick(article) }.also { list.adapter = it }
            }
            else -> {
                list.layoutManager = ChannelGridLayoutManager(context, 2)
                list.addItemDecoration(ArticleItemDecoration())
                gridAdapter = ChannelArticleGridAdapter(context) { article, _ -> onArticleClick(article) }.also {
                    it.updateHeaderOrFooterView()
                    bindLoadListeners(it)
                    list.adapter = it
                }
            }
        }
    }

    /** The list takes the layout the settings now choose, with the articles it holds. */
    private fun onLayoutSettingChanged() {
        val list = recyclerView ?: return
        val chosen = when {
            articleDataHelper.getLayoutType() == 1 -> listAdapter
            articleDataHelper.mFlipModeSetting -> flipAdapter
            else -> gridAdapter
        }
        // already in that layout (the bus also hands a new observer the last mode posted)
        if (chosen != null) return
        list.clearOnScrollListeners()
        list.onFlingListener = null
        while (list.itemDecorationCount > 0) list.removeItemDecorationAt(0)
        listAdapter = null
        flipAdapter = null
        gridAdapter = null
        setUpList(list)
        updateData()
    }

    private fun bindLoadListeners(adapter: BaseScrollAdapter<*, *>) {
        adapter.setOnRefreshListener(object : BaseScrollAdapter.OnRefreshListener {
            override fun onRefresh() = loadArticles(pageIndex = 1)
        })
        adapter.setOnLoadMoreListener(object : BaseScrollAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                if (!isRequestingData) {
                    loadArticles(pageIndex = pageIndex + 1)
                }
            }
        })
    }

    /** Asks for the channel's cached articles; from tells the caller's reason, for the log. */
    fun requestChannelData(from: Int) {
        NewsLog.debug(TAG, "requestChannelData:channel=$channelTag,from=$from")
        channelViewModel.fetchArticleDataFromLocal(channelTag, from)
    }

    /** Page 1 refreshes the channel, later pages append to it. */
    fun loadArticles(pageIndex: Int) {
        NewsLog.debug(TAG, "loadArticles:channel=$channelTag,page=$pageIndex")
        this.pageIndex = pageIndex
        isRequestingData = true
        channelViewModel.fetchArticleDataFromServer(channelTag, pageIndex == 1)
    }

    fun showLoadingState() {
        errorLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun onArticlesLoaded(articles: List<ArticleData>) {
        isRequestingData = false
        val refresh = pageIndex == 1
        if (articles.isEmpty()) {
            if (articleDataHelper.getAllArticles().isEmpty()) {
                showErrorState()
            } else {
                if (refresh) {
                    listAdapter?.finishRefresh()
                    gridAdapter?.finishRefresh()
                } else {
                    listAdapter?.finishLoadMore()
                    gridAdapter?.finishLoadMore()
                }
            }
            return
        }
        showLoadingState()
        showArticles(articles, refresh)
        // The new items' pages load ahead; a fresh first page also gets its first article and pictures ahead.
        PreloadTask.preloadH5Pages(articles, "channel-page")
        if (refresh) {
            channelViewModel.saveArticleCacheData(channelTag, articles)
            PreloadTask.preloadFirstItem(articles, isResumed)
            PreloadTask.preloadFirstImageUrls(articles, articleDataHelper.isFoldScreen())
        }
    }

    private fun showArticles(articles: List<ArticleData>, refresh: Boolean) {
        listAdapter?.let {
            if (refresh) {
                articleDataHelper.setOriginData(articles.toMutableList())
                it.replaceData(articleDataHelper.getProcessedArticles())
                it.finishRefresh()
            } else {
                it.addData(articleDataHelper.addOriginData(articles))
                it.finishLoadMore()
            }
        }
        flipAdapter?.let {
            if (refresh) {
                it.replaceData(articleDataHelper.setFlipData(articles.toMutableList()))
            } else {
                it.addData(articleDataHelper.addFlipData(articles))
            }
        }
        gridAdapter?.let {
            if (refresh) {
                it.replaceData(articleDataHelper.setFlipData(articles.toMutableList()))
                it.finishRefresh()
            } else {
                it.addData(articleDataHelper.addFlipData(articles))
                it.finishLoadMore()
            }
        }
    }

    private fun showErrorState() {
        val connected = NetworkManager.isNetworkConnected(requireContext())
        errorLayout?.showErrorType(if (connected) 2 else 0)
        errorLayout?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    private fun onArticleClick(article: ArticleData) {
        val osArticle = article.osArticle ?: return
        val articleNo = osArticle.articleNo
        // A topic card (an operation article with a manual list) opens its secondary list.
        if (!osArticle.manualId.isNullOrEmpty() &&
            (articleNo?.startsWith("OsTopic-", true) == true || articleNo?.startsWith("OsWeek-", true) == true)) {
            ArticleSecondaryActivity.start(requireContext(), article, null)
        } else {
            // the page's articles are the voice list's next and previous while listening
            LiveDataBus.get().createApi(ArticleEvents::class.java).articlesByChannel.postValue(
                "${TAG}_$channelTag" to articleDataHelper.getAllArticles().mapNotNull { it.osArticle })
            IntentUtils.goArticleDetailActivity(requireContext(), osArticle, 1, channelTag)
        }
        val allArticles = articleDataHelper.getAllArticles()
        ArticleDataReport.reportArticleClick(articleNo, osArticle.classifyText, channelTag, osArticle.token,
            "1", 1, allArticles.indexOf(article), allArticles)
    }

    /** The page became the selected one: count its exposure from now. */
    fun onSelected() {
        NewsLog.debug(TAG, "onSelected:$channelName")
        reportExposeStart(1)
    }

    fun reportExposeStart(source: Int) {
        exposeHelper.lastExposeSource = source
        recyclerView?.let { exposeHelper.reportContentExposed(it, source) }
    }

    fun reportExpose(source: Int) = reportExposeStart(source)

    fun reportExposeEnd() {
        exposeHelper.reportContentExposedTime()
        exposeHelper.clearExposedList()
    }

    /** A tap on the current tab: back to the top, or a refresh when already there. */
    fun topOrRefresh() {
        val list = recyclerView ?: return
        if (!list.isAtTop()) {
            list.scrollToPosition(0)
        } else {
            loadArticles(pageIndex = 1)
        }
    }

    /** Settings changed (texture, font, layout): show the stored articles again with them. */
    fun updateData() {
        listAdapter?.replaceData(articleDataHelper.getProcessedArticles())
        flipAdapter?.replaceData(articleDataHelper.getFlipPages())
        gridAdapter?.replaceData(articleDataHelper.getFlipPages())
    }

    fun onParentHiddenChanged(hidden: Boolean) {
        if (hidden) {
            reportExposeEnd()
        }
    }

    override fun onFoldStateChanged(isFold: Boolean) {
    }

    override fun onOrientationChange(isPortrait: Boolean) {
    }

    override fun onFoldStateRefresh() {
    }

    override fun onNightModeChanged(isNightMode: Boolean) {
    }
}
