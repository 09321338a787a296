/*
 * Shows one author's items for a channel in a paged RecyclerView and opens the detail screen for a
 * tapped item. onViewCreated sets up the list, its pull-to-refresh header and a scroll listener.
 * lazyLoad then reads the channel tag and author id from the arguments, attaches the adapter and
 * streams paging data from the view model into it. A tap first posts the adapter's article
 * snapshot to the event bus, then opens article or video detail depending on which tab the channel
 * tag matches. The header icon animation restarts itself through a callback until refresh or pause
 * stops it.
 */
package com.vivo.newsreader.subscribe.view

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsVideo
import com.vivo.newsreader.common.base.view.fragment.BaseLazyFragment
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.ViewUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.adapter.AuthorHomeAdapter
import com.vivo.newsreader.subscribe.adapter.FooterLoadStateAdapter
import com.vivo.newsreader.subscribe.binding.ArticleHeaderBinding
import com.vivo.newsreader.subscribe.binding.AuthorHomeBinding as AuthorChannelFragmentBinding
import com.vivo.newsreader.subscribe.channel.TabConfig
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.widget.NoScrollLayoutManager
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshListener
import com.vivo.newsreader.subscribe.widget.swipeRefresh.RefreshState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Used for log lines and as the prefix of the key under which article lists are posted.
 */
private const val TAG = "AuthorChannelFragment"

class AuthorChannelFragment : BaseLazyFragment(), RefreshListener {
    companion object {
        /**
         * lazyLoad reads the bundle under the keys "fragment_arguments_type_tag" and
         * "fragment_arguments_type_author".
         */
        fun newInstance(bundle: Bundle): AuthorChannelFragment {
            val fragment = AuthorChannelFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.author_channel_fragment
    /**
     * Bound from the fragment's view, so it is usable only while that view exists.
     */
    private val authorChannelFragmentBinding: AuthorChannelFragmentBinding by LifecycleOwnerViewBindingProperty { component: AuthorChannelFragment ->
        AuthorChannelFragmentBinding.bind(BindingUtils.requireViewOf(component))
    }
    private val viewModel by viewModel<SubscribeManagerViewModel>()
    private var channelTag: String? = null
    private var authorId: String? = null
    /**
     * Stays null until loadInitialData runs, so refresh, visibility and click paths use safe calls
     * and do nothing before then.
     */
    var adapter: AuthorHomeAdapter? = null
        private set
    /**
     * Assigned by createHeaderView during onViewCreated, so setRefreshing throws if it is called
     * before the view is created.
     */
    private lateinit var headerRefreshIconItemBinding: ArticleHeaderBinding
    /**
     * Kept so the animation callback can restart the same drawable when each run ends.
     */
    var currentAnimatable: Animatable2? = null
        private set
    /**
     * Prevents registering the callback twice. stopRefreshAnimation clears it so the next start
     * registers again.
     */
    private var animationCallbackRegistered = false
    /**
     * With no arguments nothing loads and the adapter stays null. A missing tag or author id is
     * passed as an empty string. collectLatest drops work on an older PagingData when a newer one
     * arrives.
     */
    override fun lazyLoad() {
        arguments?.let {
            channelTag = it.getString("fragment_arguments_type_tag")
            authorId = it.getString("fragment_arguments_type_author")
            NewsLog.debug(TAG, "mChannelTag=${channelTag}")
            loadInitialData()
            lifecycleScope.launch {
                viewModel.getAuthorHomePagingData(
                    authorId = authorId ?: "",
                    channelId = channelTag ?: "",
                    lifecycleOwner = viewLifecycleOwner
                )
                    .collectLatest { pagingData ->
                        adapter?.submitData(pagingData)
                    }
            }
        }
    }

    /**
     * Restarting on every end makes the icon loop until stopRefreshAnimation stops it and
     * unregisters this callback.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable) {
            super.onAnimationStart(drawable)
        }

        override fun onAnimationEnd(drawable: Drawable) {
            super.onAnimationEnd(drawable)
            currentAnimatable?.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    override fun onFoldStateChanged(foldState: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $foldState")
    }

    override fun onFoldStateRefresh() {

    }

    override fun onOrientationChange(isPortrait: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isPortrait")
    }

    override fun onNightModeChanged(isNightMode: Boolean) {

    }

    /**
     * Reloads the list when it is hidden, so fresh data is ready the next time it is shown.
     */
    fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            adapter?.refresh()
        }
    }
    /**
     * Must run before loadInitialData, because it creates the header binding and the layout
     * manager that later code casts to LinearLayoutManager.
     */
    private fun initRecyclerView() {
        val context = requireContext()
        authorChannelFragmentBinding.authorHomeRecyclerview.layoutManager =
            object : LinearLayoutManager(context) {
                // Smooth scrolls go through a NoScrollLayoutManager instance used as the scroller,
                // aimed at the requested position.
                override fun smoothScrollToPosition(
                    recyclerView: RecyclerView,
                    state: RecyclerView.State,
                    position: Int
                ) {
                    val linearSmoothScroller =
                        NoScrollLayoutManager(recyclerView.context).apply {
                            targetPosition = position
                        }
                    startSmoothScroll(linearSmoothScroller)
                }
            }
        // Turns off item change animations on the list.
        authorChannelFragmentBinding.authorHomeRecyclerview.itemAnimator = null
        authorChannelFragmentBinding.authorHomeSwipeRefresh.setOnPullRefreshListener(this)
        authorChannelFragmentBinding.authorHomeSwipeRefresh.setHeaderView(createHeaderView())
        // Throws ClassCastException if the fragment is hosted by any other activity.
        val activity = context as AuthorHomePageActivity
        authorChannelFragmentBinding.authorHomeRecyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // True while the list is not at its top, so the host's loading view shows once the
                // user has scrolled down and hides again at the top.
                if (authorChannelFragmentBinding.authorHomeRecyclerview.canScrollVertically(-1)) {
                    activity.setLoadingVisibility(View.VISIBLE)
                } else {
                    activity.setLoadingVisibility(View.GONE)
                }
            }
        })

    }

    private fun createHeaderView(): View {
        // Inflated with no parent. The swipe refresh layout attaches it as its header.
        val headerView = LayoutInflater.from(context).inflate(R.layout.subscribe_header_refresh_icon_item, null)
        headerRefreshIconItemBinding = ArticleHeaderBinding.bind(headerView)
        return headerView
    }

    private fun loadInitialData() {
        adapter = AuthorHomeAdapter(channelTag ?: "") { item ->
            handleArticle(item)
        }
        // The header reloads from the start, while the footer retries the failed page load.
        authorChannelFragmentBinding.authorHomeRecyclerview.adapter = adapter?.withLoadStateHeaderAndFooter(
            header = FooterLoadStateAdapter(requireContext()) { adapter?.refresh() },
            footer = FooterLoadStateAdapter(requireContext()) { adapter?.retry() }
        )

        adapter?.setRefreshListener { loadState ->
            if (loadState is RefreshState.Refreshing) {
                if (loadState.refreshing) {
                    adapter?.itemCount!!
                }
            }
        }
    }

    /**
     * Any exception, including a failure to start an activity, is logged and swallowed.
     */
    private fun handleArticle(item: Any?) {
        NewsLog.debug(TAG, "mChannelTag=${channelTag},itemCount=${adapter?.itemCount},dataListCount=${adapter?.copyArticles()?.size}")
        try {
            // Posted before navigating, so the detail screen can read the list for this channel.
            postArticleList(channelTag, adapter?.copyArticles()?.filterNotNull())
            // The first configured tab opens article detail, and only for OsArticle items.
            if (channelTag == TabConfig.getTabLists()[0] && item is OsArticle) {
                IntentUtils.goArticleDetailActivity(requireContext(), item, 4)
                updateCurrentItem(item)
            }

            // The second tab opens the video screen by class name, and only for OsVideo items.
            if (channelTag == TabConfig.getTabLists()[1] && item is OsVideo) {
                val intent = Intent().apply {
                    setClassName(
                        "com.vivo.newsreader",
                        "com.vivo.newsreader.video.view.VideoDetailActivity"
                    )
                    putExtra("extra_video_no", item.articleNo)
                    putExtra("extra_video_title", item.title)
                    putExtra("extra_video_info", item as Parcelable)
                    putExtra("extra_enter_video_page", 4)
                }
                startActivity(intent)
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "error:${e}")
        }
    }

    /**
     * Records the tapped item's view for the detail transition and scrolls the list so that view
     * is fully visible.
     */
    private fun updateCurrentItem(article: OsArticle) {
        val layoutManager =
            authorChannelFragmentBinding.authorHomeRecyclerview.layoutManager as LinearLayoutManager
        // indexOf gives -1 if the article is missing from the snapshot, and 0 is used if the
        // adapter is null. In the -1 case no view is found and only a log line is written.
        val currentIndex: Int = adapter?.copyArticles()?.indexOf(article) ?: 0
        NewsLog.debug(TAG, "updateCurrentItem, currentIndex=$currentIndex")
        val currentView = layoutManager.findViewByPosition(currentIndex)
        if (currentView != null) {
            val percent = ViewUtils.getVisibilityPercents(currentView)
            if (percent < 1f) {
                // Scroll the partly hidden item fully into view.
                val itemRect = Rect()
                currentView.getLocalVisibleRect(itemRect)
                // The offset comes from the visible rect in the item's own coordinates. For a 300
                // px item with its bottom clipped (top 0, bottom 200), the offset is 100 and the
                // list scrolls up. With its top clipped (top 100), the offset is -100 and the list
                // scrolls down.
                val offset: Int = if (itemRect.top == 0) {
                    currentView.height - itemRect.bottom
                } else if (itemRect.top > 0) {
                    -itemRect.top
                } else {
                    0
                }
                NewsLog.debug(TAG, "updateCurrentItem, percent=$percent, dy=$offset")
                // The scroll runs after 500 ms, so the helper's recorded screen Y, captured just
                // below, is shifted by -offset to match where the view ends up.
                authorChannelFragmentBinding.authorHomeRecyclerview?.postDelayed({
                    authorChannelFragmentBinding.authorHomeRecyclerview?.scrollBy(0, offset)
                    ArticleDetailAnimHelper.offsetLocOnScreenY(-offset)
                }, 500)
            }
            ArticleDetailAnimHelper.captureDetailView(currentView)
            ArticleDetailAnimHelper.updateLocOnScreen(currentView)
        } else {
            NewsLog.debug(TAG, " error gettingView")
        }
    }

    /**
     * Stops the header animation as soon as the refresh is requested.
     */
    override fun onRefresh() {
        adapter?.refresh()
        stopRefreshAnimation()
    }

    /**
     * Ignores the flag and always starts the animation.
     */
    override fun setRefreshing(refreshing: Boolean) {
        startRefreshAnimation(headerRefreshIconItemBinding.articleHeaderRefreshIv)
    }

    override fun onStart() {
        super.onStart()
        NewsLog.debug(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        NewsLog.debug(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        NewsLog.debug(TAG, "onPause")
        // Stops the looping animation so it does not keep restarting while paused.
        stopRefreshAnimation()
    }

    override fun onStop() {
        super.onStop()
        NewsLog.debug(TAG, "onStop")
    }

    /**
     * A null list posts nothing. The key combines TAG and the tag, so the tag "news" gives
     * "AuthorChannelFragment_news" and a null tag gives "AuthorChannelFragment_null".
     */
    private fun postArticleList(tag: String?, list: List<OsArticle>?) {
        if (list == null) return
        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java).articlesByChannel
            .postValue(Pair("${TAG}_$tag", list))
    }

    private fun startRefreshAnimation(view: ImageView) {
        view.visibility = View.VISIBLE
        // Throws if the icon's drawable does not implement Animatable2.
        currentAnimatable = view.drawable as Animatable2
        if (!animationCallbackRegistered) {
            currentAnimatable!!.registerAnimationCallback(animationCallback)
            animationCallbackRegistered = true
        }
        // Skips the start if the icon is already running, so repeated calls do not restart it.
        if (!currentAnimatable!!.isRunning) {
            currentAnimatable!!.start()
        }
    }

    /**
     * Exceptions from unregistering are ignored. If unregistering throws, the flag stays set and
     * the callback is not registered again.
     */
    private fun stopRefreshAnimation() {
        currentAnimatable?.run {
            stop()
            try {
                unregisterAnimationCallback(animationCallback)
                animationCallbackRegistered = false
            } catch (e: Exception) {
            }
        }
    }
}
