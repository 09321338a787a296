/*
 * Shows a vertically paged video feed in which a snap helper stops each fling on one full item,
 * with pull-to-refresh, an error page, collection and subscription state, and a share and feedback
 * popup. onViewCreated sets up the refresh layout and calls initAdapter. initAdapter builds the
 * adapter, attaches a load-state listener that drives the spinner, the empty view and the error
 * page, and launches a coroutine that feeds the view model's paging flow into the adapter. The
 * adapter's play callback records the playing item, its position and its view in fields. The
 * lifecycle hooks (start, stop, hide, fold, network) read those fields to resume playback, stop
 * caching and report durations. Event-bus observers keep subscription, collection, tab
 * double-click and network state in step, and they are removed in onDestroyView.
 */
package com.vivo.newsreader.video.view

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.events.VisibilityEvents
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.tips.TipsRecorder
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.DrawableUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.newsreader.video.R
import com.vivo.newsreader.video.adapter.VideoListAdapter
import com.vivo.newsreader.video.adapter.VideoListLoadStateAdapter as VideoLoadStateAdapter
import com.vivo.newsreader.video.cache.VideoPlayController
import com.vivo.newsreader.video.cache.PlayControllerRegistry as VideoPlayerManager
import com.vivo.newsreader.video.cache.VideoStateCache
import com.vivo.newsreader.video.binding.VideoListBinding as VideoListFragmentBinding
import com.vivo.newsreader.video.binding.VideoMorePopBinding
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.model.VideoReporter
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.newsreader.widget.refresh.LoadingDrawable
import java.util.HashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoListFragment : BaseFragment() {
    /**
     * Set when the page becomes visible in onStart or on unhide; onStop and onHiddenChanged
     * subtract it from the current time to report how long the page was shown.
     */
    private var startTime: Long = 0

    /**
     * Written only by the adapter's play callback; onStop reads it to stop the proxy cache task
     * for its playUrl and to report play duration.
     */
    private var currentBean: VideoListBean? = null
    /**
     * Position of the playing item; onStart, unhide, fold changes and network recovery resume
     * playback here, and double-click compares it with 8.
     */
    private var currentPosition = 0
    /**
     * Its visibility decides whether play duration is reported; a null view also counts as not
     * VISIBLE.
     */
    private var currentPlayView: View? = null
    private var shareHelper = VShare()
    /**
     * False until the first play callback after start or unhide, so that first exposure is
     * reported with "7" and later ones with "4"; onStop and onHiddenChanged reset it.
     */
    private var needScrollReport = false
    /**
     * Nullable, but every assignment in the code gives it a Boolean; it is passed to a new adapter
     * with true as the fallback.
     */
    private var isPortrait: Boolean? = true
    private var popupWindow: PopupWindow? = null
    /**
     * Clears the list's refreshState 500 ms after a refresh finishes or fails; onStop removes it
     * so it does not run after the fragment stops.
     */
    private var refreshRunnable: Runnable = Runnable { videoListFragmentBinding.videoList.refreshState = false }
    /**
     * Mirrors the last onHiddenChanged value; start, stop and network handling skip timing and
     * playback while it is true.
     */
    private var hidden = false
    /**
     * Time of the last true double-click event, used for the 1000 ms debounce in
     * doubleClickVideoTab.
     */
    private var lastDoubleClickTime = 0L
    /**
     * The observers are kept as fields so onDestroyView can remove the same instances it
     * registered.
     */
    private val subscribeObserver = Observer<HashMap<String, Any>> { subscribe(it) }
    private val collectionObserver = Observer<HashMap<String, Any>> { updateCollection(it) }
    private val doubleClickObserver = Observer<Boolean> { doubleClickVideoTab(it) }
    private val networkObserver = Observer<Boolean> { networkChanged(it) }
    /**
     * Network state from the previous event; playback is resumed only on a change from false to
     * true.
     */
    private var lastNetAvailable = false
    /**
     * The coroutine that collects the paging flow; initAdapter cancels it before launching a new
     * one, so only the newest adapter receives data.
     */
    private var pagingJob: Job? = null

    /**
     * 是否清空了全部收藏状态
     */
    private var collectClearAll = false

    /**
     * 滑动到最顶部或重置恢复到默认范围段时，舍弃之前请求数据段的item数据
     */
    private var scrollToTop = false

    /**
     * 尚未双击标签刷新
     */
    private var firstLoad = true

    /**
     * Assigned only by initAdapter, which onViewCreated calls; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoListAdapter: VideoListAdapter

    private val viewModel: VideoListViewModel by viewModel()

    /**
     * Binds lazily against the fragment's root view through the lifecycle-aware delegate.
     */
    private val videoListFragmentBinding by LifecycleOwnerViewBindingProperty<VideoListFragment, VideoListFragmentBinding> { component ->
        VideoListFragmentBinding.bind(findRootView(component))
    }

    /**
     * Shared with the adapter; registered with the registry in onViewCreated, then unregistered
     * and reset in onDestroyView.
     */
    private var playController: VideoPlayController = VideoPlayController(true)

    companion object {
        private const val TAG = "VideoListFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.video_list_fragment
    }

    /**
     * Each call builds a new adapter, load-state listener and paging collector, replacing any
     * earlier ones. Double-click also calls it to reload from the start of the feed.
     */
    private fun initAdapter(recyclerView: RecyclerView) {
        videoListFragmentBinding.apply {
            NightModeViewHelper.setNightMode(videoListFragmentBinding.collect, 0)
            NightModeViewHelper.setNightMode(videoListFragmentBinding.moreImg, 0)
        }
        // The first lambda runs when an item starts playing and rebinds the collect and more
        // buttons to that item. The second runs when an item fails to load and retries only for
        // the last item with a connection. For example, with 20 items a failure at index 19
        // retries, while a failure at index 5, caused by scrolling up, is ignored.
        videoListAdapter = VideoListAdapter(activity, this@VideoListFragment, videoListFragmentBinding, viewModel, playController, getFoldState(), isPortrait ?: true, { item, position, videoView, view ->
            //正在播放一条视频回调
            NewsLog.d(TAG, "current play :: $position, ${item.playUrl}, ${item.from}, ${item.title}, ${item.articleNo}")
            currentBean = item
            currentPosition = position
            currentPlayView = view
            // The first play after start or unhide passes "7" and sets the flag; later plays pass
            // "4".
            VideoReporter.reportVideoListExposed(item, position, if (needScrollReport) "4" else {
                needScrollReport = true
                "7"
            })
            bindCollection(item)
            // Rebound on every play so the menu always acts on the current item and its video
            // view.
            videoListFragmentBinding.more.setOnClickCallback {
                showMoreMenu(videoListFragmentBinding.moreImg, item, videoView)
            }
        }, {
            //第$it项加载失败，上翻引起的加载失败不用刷新最后一项
            if (it == videoListAdapter.itemCount - 1 && NetworkManager.isNetworkConnected(context)) {
                NewsLog.d(TAG, "prefetch failed, refresh at last one")
                videoListAdapter.retry()
            }
        })
        // Passes the multi-window state to the adapter; onMultiWindowModeChanged updates it again
        // later.
        videoListAdapter.setPendingLoad(getMultiWindowMode())
        // The footer adapter's retry button calls the same retry as the load-failure callback.
        recyclerView.adapter = videoListAdapter.withLoadStateFooter(VideoLoadStateAdapter { videoListAdapter.retry() })
        videoListAdapter.addLoadStateListener {
            NewsLog.d(TAG, "loadState $it")
            // The list counts as empty only when the refresh finished with no items. A refresh
            // that is still loading or that failed with no items keeps the list visible, and the
            // error page covers the failure instead.
            val isListEmpty = it.refresh is LoadState.NotLoading && videoListAdapter.itemCount == 0
            NewsLog.d(TAG, "loadState $it; isListEmpty::$isListEmpty")

            videoListFragmentBinding.emptyListContainer.visibility = if (isListEmpty) View.VISIBLE else View.GONE
            videoListFragmentBinding.videoList.visibility = if (isListEmpty) View.GONE else View.VISIBLE
            // Reports 5 once the append side has reached the end and more than 8 items are loaded.
            if (it.append.endOfPaginationReached && videoListAdapter.itemCount > 8) {
                VideoReporter.reportVideoRefresh(5)
            }
            when (it.refresh) {
                is LoadState.NotLoading -> {
                    NewsLog.d(TAG, "loading finished")
                    videoListFragmentBinding.refresh.isRefreshing = false
                    videoListFragmentBinding.refresh.postDelayed(refreshRunnable, 500L)
                    // Set by a double-click from far down the list; once the new data has loaded,
                    // the old item views are dropped, and the flag is cleared so this happens only
                    // once.
                    if (scrollToTop) {
                        videoListFragmentBinding.videoList.removeAllViews()
                        scrollToTop = false
                    }
                    // If items arrived while the error page was showing, type 99 hides the page,
                    // retries and resumes the controller.
                    if (videoListAdapter.itemCount > 0 && videoListFragmentBinding.errorLayout.visibility == View.VISIBLE) {
                        updateErrorView(99)
                    }
                }
                is LoadState.Loading -> {
                    NewsLog.d(TAG, "loading")
                    // Loading sets both the spinner and refreshState; refreshState is cleared
                    // later by refreshRunnable.
                    videoListFragmentBinding.refresh.isRefreshing = true
                    videoListFragmentBinding.videoList.refreshState = true
                }
                is LoadState.Error -> {
                    NewsLog.d(TAG, "loading error")
                    videoListFragmentBinding.refresh.isRefreshing = false
                    videoListFragmentBinding.refresh.postDelayed(refreshRunnable, 500L)
                    val error: String
                    // The checks run in order: no connection gives type 0, a nonzero
                    // getNetStateFromPem gives type 1, and anything else gives type 2. The error
                    // page appears only when the list is empty, but the toast is shown every time.
                    when {
                        !NetworkManager.isNetworkConnected(context) -> {
                            if (videoListAdapter.itemCount == 0) {
                                updateErrorView(0)
                            }
                            error = getString(R.string.article_voice_no_net_tip)
                        }
                        NetworkManager.getNetStateFromPem() != 0 -> {
                            if (videoListAdapter.itemCount == 0) {
                                updateErrorView(1)
                            }
                            error = getString(R.string.article_voice_net_error_tip)
                        }
                        else -> {
                            if (videoListAdapter.itemCount == 0) {
                                updateErrorView(2)
                            }
                            error = getString(R.string.article_voice_server_error_tip)
                        }
                    }
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Cancelling first stops the earlier flow from submitting to an adapter that is no longer
        // attached.
        pagingJob?.cancel()
        pagingJob = lifecycleScope.launch {
            viewModel.getVideoListPagingFlow().collect {
                NewsLog.d(TAG, "collect")
                // firstLoad stays true until the first accepted tab double-click, so every
                // emission before that reports 4.
                if (firstLoad) {
                    VideoReporter.reportVideoRefresh(4)
                }
                videoListAdapter.submitData(it)
            }
        }
    }

    /**
     * Registers the controller, records the orientation, and configures the refresh view. It then
     * creates the adapter before the layout manager and snap helper, subscribes to bus events and
     * sets the title margin.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NewsLog.d(TAG, "onViewCreated $this, current configuration = ${resources.configuration}")
        VideoPlayerManager.register(playController)
        isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        videoListFragmentBinding.errorLayout.darkMode = true
        videoListFragmentBinding.refresh.apply {
            // 用颜色代替图片
            this.setColorSchemeColors(this.resources.getColor(R.color.theme_red))
            this.setProgressBackgroundColorSchemeColor(0)
            val rb = LoadingDrawable(this.context, this)
            rb.setBitmap(DrawableUtils.getBitmapFromDrawable(context, R.drawable.video_refresh_loading))
            this.setProgressView(rb)
            // The spinner scales in and moves between 88 dp and 142 dp from the top.
            this.setProgressViewOffset(
                true,
                this.dpToPx(88),
                this.dpToPx(142)
            )
            this.setOnRefreshListener {
                refreshVideoList()
            }
        }
        videoListFragmentBinding.videoList.apply {
            initAdapter(this)
            // LinearLayoutManager defaults to vertical; together with PagerSnapHelper each fling
            // settles on exactly one item.
            layoutManager = LinearLayoutManager(this.context)
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(this)
        }
        // The first three observers use viewLifecycleOwner; the network observer at 245 uses the
        // fragment itself as owner.
        LiveDataBus.instance.createApi(PayloadEvents::class.java).subscribeState.observe(viewLifecycleOwner, subscribeObserver)
        LiveDataBus.instance.createApi(CollectionEvents::class.java).collectionState.observe(viewLifecycleOwner, collectionObserver)
        LiveDataBus.instance.createApi(VisibilityEvents::class.java).videoTabDoubleClicked.observe(viewLifecycleOwner, doubleClickObserver)
        LiveDataBus.instance.createApi(PlaybackEvents::class.java).networkAvailable.observe(this, networkObserver)

        updateLayoutMargins(FoldableUtils.instance.getFoldState(context))
    }

    /**
     * 下拉刷新
     */
    private fun refreshVideoList() {
        // refresh() reloads the paging source from the start; the load-state listener then drives
        // the spinner and error page.
        videoListAdapter.refresh()
        VideoReporter.reportVideoRefresh(2)
    }

    /**
     * Replays the current item with the new fold state only while attached, then updates
     * auto-play, redisplays the share dialog for the current orientation and moves the title.
     */
    override fun onFoldStateChanged(foldState: Boolean) {
        NewsLog.d(TAG, "onFoldStateChangedForFoldable : $foldState")
        if (isAdded) {
            videoListAdapter.playVideo(currentPosition, foldState)
        }
        videoListAdapter.setAutoPlay(foldState)
        shareHelper.showDialog(videoListFragmentBinding.root, resources.configuration.orientation)
        updateLayoutMargins(foldState)
    }

    /**
     * The title's top margin is 45 dp when foldState is true and 28 dp otherwise, changed in place
     * on its existing layout params.
     */
    private fun updateLayoutMargins(foldState: Boolean) {
        val videoTitle = videoListFragmentBinding.videoTitle
        val layoutParams = videoTitle.layoutParams as ViewGroup.MarginLayoutParams

        if (foldState) {
            layoutParams.topMargin = requireContext().dpToPx(45)
        } else {
            layoutParams.topMargin = requireContext().dpToPx(28)
        }
    }

    /**
     * Stores the orientation for the next adapter that initAdapter creates and passes it to the
     * current adapter together with the fold state.
     */
    override fun onOrientationChange(portrait: Boolean) {
        isPortrait = portrait
        NewsLog.d(TAG, "onOrientationChangedForFoldable : $portrait")
        videoListAdapter.updateLayoutMargins(getFoldState(), portrait)
        shareHelper.showDialog(videoListFragmentBinding.root, resources.configuration.orientation)
    }

    override fun onFoldStateRefresh() {
        NewsLog.d(TAG, "onMultiWindowConfigurationChanged")
        shareHelper.showDialog(videoListFragmentBinding.root, resources.configuration.orientation)
    }

    /**
     * Keeps the screen on; when the page is visible it restarts the timer and, unless the error
     * page is showing, plays the current item and lifts suspended buffering.
     */
    override fun onStart() {
        super.onStart()
        NewsLog.d(TAG, "onStart")
        setKeepScreenOn(true)
        if (!hidden) {
            startTime = System.currentTimeMillis()
            if (videoListFragmentBinding.errorLayout.visibility != View.VISIBLE) {
                videoListAdapter.playVideo(currentPosition, getFoldState())
                if (playController.isPlaying()) {
                    playController.setSuspendBuffering(false)
                }
            }
        }
    }

    /**
     * Reports page and play duration only when visible, then stops the controller's caching,
     * suspends buffering, stops the proxy cache task for the current URL, lets the screen sleep
     * and drops the pending refresh runnable.
     */
    override fun onStop() {
        super.onStop()
        NewsLog.d(TAG, "onStop:,hiddenState=$hidden")
        needScrollReport = false
        if (!hidden) {
            VideoReporter.reportVideoPageDuration(System.currentTimeMillis() - startTime)
            currentBean?.run {
                // Play duration is reported only when the play view is not VISIBLE, including when
                // it is null.
                if (!(currentPlayView?.visibility == View.VISIBLE)) {
                    VideoReporter.reportPlayDuration(this)
                }
            }
        }
        playController.stopCaching()
        playController.setSuspendBuffering(true)
        currentBean?.run {
            NewsLog.d(TAG, "onStop:,playUrl=${this.playUrl}")
            VideoProxyCacheManager.getInstance().stopCacheTask(this.playUrl)
        }
        setKeepScreenOn(false)
        videoListFragmentBinding.refresh.removeCallbacks(refreshRunnable)
    }

    /**
     * Stores the new mode, hands it to the adapter and rebinds every item so the change takes
     * effect.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        NewsLog.w(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        setMultiWindowMode(isInMultiWindowMode)
        videoListAdapter.setPendingLoad(getMultiWindowMode())
        videoListAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        NewsLog.d(TAG, "onResume")
    }

    /**
     * Hiding stops caching and reports durations like onStop. Showing restarts the timer and
     * either resumes playback or, when the error page is up, refreshes the list.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        NewsLog.d(TAG, "onHiddenChanged :" + hidden)
        this.hidden = hidden
        needScrollReport = false
        if (hidden) {
            playController.stopCaching()
            currentBean?.run {
                if (!(currentPlayView?.visibility == View.VISIBLE)) {
                    VideoReporter.reportPlayDuration(this)
                }
            }
            VideoReporter.reportVideoPageDuration(System.currentTimeMillis() - startTime)
            setKeepScreenOn(false)
        } else {
            videoListFragmentBinding.errorLayout.darkMode = true
            startTime = System.currentTimeMillis()
            if (videoListFragmentBinding.errorLayout.visibility != View.VISIBLE) {
                videoListAdapter.playVideo(currentPosition, getFoldState())
                setKeepScreenOn(true)
            } else if (videoListFragmentBinding.errorLayout.visibility == View.VISIBLE) {
                videoListAdapter.refresh()
            }
        }
    }

    /**
     * Unregisters the controller before resetting it, removes the bus observers, and empties
     * VideoStateCache so cached collection and subscription states are not reused by a later view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VideoPlayerManager.unregister(playController)
        playController.reset()
        LiveDataBus.instance.createApi(PayloadEvents::class.java).subscribeState.removeObserver(subscribeObserver)
        LiveDataBus.instance.createApi(CollectionEvents::class.java).collectionState.removeObserver(collectionObserver)
        LiveDataBus.instance.createApi(VisibilityEvents::class.java)
        LiveDataBus.instance.createApi(VisibilityEvents::class.java).videoTabDoubleClicked.removeObserver(doubleClickObserver)
        LiveDataBus.instance.createApi(PlaybackEvents::class.java).networkAvailable.removeObserver(networkObserver)

        VideoStateCache.clearAll()
    }

    /**
     * 显示更多详情弹窗
     */
    private fun showMoreMenu(moreView: View, item: VideoListBean, parent: View?) {
        // The popup is created once and reused; one that is already showing is dismissed before
        // new content is set.
        if (popupWindow == null) {
            initPopupWindow()
        } else if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        // A new content view is inflated on each call so the click handlers capture the current
        // item and video view.
        val popView = VideoMorePopBinding.inflate(LayoutInflater.from(moreView.context))
        popView.apply {
            videoShare.setOnClickListener {
                // item.playUrl must be non-null here because of the !! operator.
                shareHelper.shareWebPage(
                    videoListFragmentBinding.root,
                    item.playUrl!!,
                    item.title,
                    "",
                    parent,
                    "2",
                    item.articleNo,
                    moreView.resources.configuration.orientation
                )
                ShareReport.reportNewsShare(item.articleNo, "2", "1", "2")
                popupWindow?.dismiss()
            }
            videoFeedback.setOnClickListener {
                val intent = Intent()
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("extra_article_no", item.articleNo)
                intent.putExtra("extra_article_type", "2")
                intent.setClassName("com.vivo.newsreader", "com.vivo.newsreader.article.view.ArticleReportActivity")
                moreView.context.startActivity(intent)
                VideoReporter.reportVideoDetailAction(item.articleNo, "2", "2")
                popupWindow?.dismiss()
            }
        }
        popupWindow?.contentView = popView.root
        // Anchored below the more icon, shifted 120 dp left and 12 dp down.
        popupWindow?.showAsDropDown(moreView, moreView.viewDpToPx(-120), moreView.viewDpToPx(12))
    }

    /**
     * Focusable together with outside-touchable lets a tap outside close the popup. getIdentifier
     * returns 0 when the named style is missing.
     */
    private fun initPopupWindow() {
        popupWindow = PopupWindow()
        val root = videoListFragmentBinding.root
        popupWindow?.apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = true
            isTouchable = true
            animationStyle = root.context.resources.getIdentifier("vigour_list_popwindow_animation", "style", "vivo")
        }
    }

    /**
     * 在标题下方添加来源提示
     */
    private fun showOriginTips(): OriginTipsView? {
        // The tip is added straight to the root and positioned only by translation.
        val tipsView = OriginTipsView(requireContext(), false)
        // When folded, the tip only moves 94 dp down. Otherwise it is centred in the space left
        // after the tip's width. For example, with a 1080 px screen, a 600 px dimension and zero
        // margins, the offset is 240 px minus 15 dp.
        if (getFoldState()) {
            tipsView.translationY = videoListFragmentBinding.videoTitle.viewDpToPx(94).toFloat()
        } else {
            val width = DeviceDisplayUtils.getScreenWidth(context) -
                resources.getDimensionPixelSize(R.dimen.origin_view_width_nex)
            val offsetX = (width - tipsView.marginStart - tipsView.marginEnd) / 2f
            tipsView.translationX = offsetX - videoListFragmentBinding.videoTitle.viewDpToPx(15)
            tipsView.translationY = videoListFragmentBinding.videoTitle.viewDpToPx(30).toFloat()
        }
        videoListFragmentBinding.root.addView(tipsView)
        return tipsView
    }

    /**
     * 绑定收藏状态
     */
    private fun bindCollection(item: VideoListBean) {
        // Order of precedence: a clear-all always unchecks; otherwise a cached state overrides
        // item.beCollect. For example, cache true, item false and no clear-all gives checked.
        val state = VideoStateCache.getCollectionState(item.articleNo)
        NewsLog.d(TAG, "bindCollection :: $state, $collectClearAll, ${item.beCollect}, ${item.articleNo}, ${item.title}")
        // 恢复收藏状态
        videoListFragmentBinding.collect.isChecked = if (state == null) {
            if (collectClearAll) false else item.beCollect
        } else {
            if (collectClearAll) false else state
        }
        // 点击收藏
        videoListFragmentBinding.collectContainer.setOnClickCallback { collect(activity, viewModel, item, true) }
        videoListFragmentBinding.collect.setOnClickCallback { collect(activity, viewModel, item, false) }
    }

    /**
     * 点击收藏
     * @param needUpdate 收藏按钮是否需要更新状态
     */
    private fun collect(activity: Activity?, viewModel: VideoListViewModel, item: VideoListBean, needUpdate: Boolean) {
        NewsLog.d(TAG, "doCollect:: ${item.title} : ${item.articleNo}")
        // When logged in, the checkbox state is sent to the view model. When logged out, the box
        // is unchecked and account settings are opened. In both cases item.beCollect is set to the
        // final checkbox state, so a later rebind without a cached entry shows it.
        if (AccountManager.isLoggedIn()) {
            // collect选中状态在点击上个控件之前未被切换
            if (needUpdate) {
                videoListFragmentBinding.collect.isChecked = !videoListFragmentBinding.collect.isChecked
            }
            // 判断collect是否选中
            if (videoListFragmentBinding.collect.isChecked) {
                Toast.makeText(activity, resources.getString(R.string.collected), Toast.LENGTH_SHORT).show()
            }
            viewModel.updateCollection(item.articleNo, videoListFragmentBinding.collect.isChecked)
        } else {
            videoListFragmentBinding.collect.isChecked = false
            AccountManager.openAccountSettings(requireActivity())
        }
        item.beCollect = videoListFragmentBinding.collect.isChecked
    }

    /**
     * 订阅状态同步
     */
    private fun subscribe(map: HashMap<String, Any>) {
        // Both keys must be present with these types, because the hard casts throw otherwise.
        val authorId = map["author_id"] as String
        val subscribed = map["subscribe_state"] as Boolean
        NewsLog.d(TAG, "subscribeResponseObserver :: $authorId::$subscribed")
        // Only a subscribe with enter type 5 shows the tip, and the tip state is saved only if it
        // was not recorded yet.
        if (map["subscribe_enter_type"] == 5 && subscribed) {
            showOriginTips()?.show("5")
            if (!TipsRecorder.hasShownTips("5")) {
                TipsRecorder.saveTipsState("5", false)
            }
        }
        // Cached so that item binding can reuse the state; the current item is refreshed only when
        // the error page is not covering the list.
        VideoStateCache.putSubscribeState(authorId, subscribed)
        if (videoListFragmentBinding.errorLayout.visibility != View.VISIBLE) {
            videoListAdapter.updateSubscribeState(currentPosition)
        }
    }

    /**
     * 收藏状态同步
     */
    private fun updateCollection(map: HashMap<String, Any>) {
        // Every event overwrites the clear-all flag, and a missing flag means false. After a
        // clear-all event the flag stays true until the next event, and a later single-item event
        // resets it.
        val videoId = map["video_id"] as? String
        val state = map["collection_state"] as? Boolean
        collectClearAll = map["collection_clear_all"] as? Boolean ?: false
        NewsLog.d(TAG, "collectionResponseObserver :: $videoId::$state:$collectClearAll")
        // A clear-all empties the cached states, and from then on bindCollection shows every item
        // unchecked.
        if (collectClearAll) {
            VideoStateCache.resetCollectionState()
        }
        if (videoId != null && state != null) {
            VideoStateCache.putCollectionState(videoId, state)
        }
    }

    /**
     * 双击视频标签：刷新列表或重新加载回到顶部
     */
    private fun doubleClickVideoTab(state: Boolean) {
        NewsLog.d(TAG, "doubleClickVideoTabObserver :: $state")
        // False events are ignored. The timestamp updates on every true event, even ignored ones.
        // So with taps at 0 s, 0.6 s and 1.3 s, only the first acts, because 1.3 s is only 0.7 s
        // after 0.6 s.
        if (state) {
            firstLoad = false
            if (System.currentTimeMillis() - lastDoubleClickTime >= 1000L) {
                videoListFragmentBinding.videoList.apply {
                    // Before index 8 the list refreshes in place; further down, a new adapter and
                    // collector are built and scrollToTop tells the load-state listener to drop
                    // the old views.
                    if (currentPosition < 8) {
                        videoListAdapter.refresh()
                    } else {
                        scrollToTop = state
                        initAdapter(this)
                    }
                }
                VideoReporter.reportVideoRefresh(1)
            }
            lastDoubleClickTime = System.currentTimeMillis()
        }
    }

    /**
     * 网络状态变化
     */
    private fun networkChanged(isAvailable: Boolean) {
        NewsLog.d(TAG, "INetworkMessage $isAvailable,isLastNetAvailable=$lastNetAvailable::$currentPosition :: ${videoListAdapter.itemCount - 1},hiddenState::$hidden")
        // Acts only when the network is available and the page is visible; playback resumes only
        // on a false-to-true change, with a retry when the last item is current.
        if (isAvailable && !hidden) {
            if (!lastNetAvailable) {
                videoListAdapter.playVideo(currentPosition, getFoldState())
                if (currentPosition == videoListAdapter.itemCount - 1) {
                    NewsLog.d(TAG, "retry after net change from unavailable to available")
                    videoListAdapter.retry()
                }
            }
            // The mobile-data toast is delayed 1 s and skipped if the fragment has been detached
            // by then.
            videoListFragmentBinding.errorLayout.postDelayed({
                val ctx = context
                if (ctx != null && NetworkManager.isMobile()) {
                    Toast.makeText(ctx, ctx.resources.getString(R.string.video_mobile_tip), Toast.LENGTH_SHORT).show()
                }
            }, 1000L)
            if (videoListFragmentBinding.errorLayout.visibility == View.VISIBLE) {
                videoListAdapter.refresh()
            }
        }
        // Updated on every event, hidden or not, so the next event compares against the latest
        // state.
        lastNetAvailable = isAvailable
    }

    /**
     * 设置屏幕常亮
     */
    private fun setKeepScreenOn(on: Boolean) {
        // Does nothing while the fragment has no activity.
        val window = activity?.window
        if (window != null) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * 根据错误类型显示或隐藏错误页
     */
    private fun updateErrorView(errorType: Int) {
        NewsLog.d(TAG, " updateErrorView:errorType= $errorType")
        // Type 99 hides the page, retries and resumes the controller. Any other type shows the
        // page, stops caching and binds try-again to a refresh.
        if (errorType == 99) {
            videoListAdapter.retry()
            videoListFragmentBinding.errorLayout.visibility = View.GONE
            playController.resume()
        } else {
            videoListFragmentBinding.errorLayout.visibility = View.VISIBLE
            playController.stopCaching()
            videoListFragmentBinding.errorLayout.apply {
                visibility = View.VISIBLE
                tryAgain.setOnClickWithTrigger(block = {
                    NewsLog.d(TAG, "try again")
                    videoListAdapter.refresh()
                })
            }
        }
        // Types 0, 1 and 2 pick the no-network, network-error and server-error views; 99 and any
        // other value hide the page.
        when (errorType) {
            0 -> videoListFragmentBinding.errorLayout.showNoNetView(false)
            1 -> videoListFragmentBinding.errorLayout.showNetErrorView(false)
            2 -> videoListFragmentBinding.errorLayout.showServerErrorView(true)
            else -> videoListFragmentBinding.errorLayout.visibility = View.GONE
        }
    }

    /**
     * Left empty; night mode is applied to the icons once in initAdapter.
     */
    override fun onNightModeChanged(isNightMode: Boolean) {}
}
