/*
 * Drives a paged, vertically scrolled video feed in which the item that is fully visible when
 * scrolling stops gets the one shared player from VideoPlayController. A scroll listener detects
 * when the list settles, reports play time for the item being left, and calls playVideo for the
 * new one. playVideo attaches the player to that holder and either fetches a real play URL through
 * the view model (requestPlayUrl) or goes straight to buildPlayParams. buildPlayParams starts
 * playback and wires callbacks for errors, success, pause, buffering, preloading of following
 * items and progress. When no URL can be played, a delayed runnable scrolls on to the next item.
 */
package com.vivo.newsreader.video.adapter

import android.app.Activity
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.video.R
import com.vivo.newsreader.video.binding.VideoListBinding
import com.vivo.newsreader.video.cache.VideoPlayController
import com.vivo.newsreader.video.cache.VideoStateCache
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.model.VideoReporter
import com.vivo.newsreader.video.view.VideoListFragment
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import com.vivo.playersdk.model.PlayerParams
import java.lang.reflect.InvocationTargetException

internal class VideoListAdapter(
        private val activity: Activity?,
        private val fragment: VideoListFragment,
        private val binding: VideoListBinding,
        private val viewModel: VideoListViewModel,
        private val playController: VideoPlayController,
        private val isLandscape: Boolean,
        private val isNexStyle: Boolean,
        private val itemBoundCallback: ((data: VideoListBean, position: Int, cover: View?, play: View?) -> Unit)? = null,
        private val positionCallback: ((currentPosition: Int) -> Unit)? = null,
        diffCallback: VideoDiffCallback = VideoDiffCallback())
    : PagingDataAdapter<VideoListBean, VideoListViewHolder>(diffCallback) {
    /**
     * True after playVideo(0); while set, a settled scroll only records the position instead of
     * switching videos, and it is cleared once the list settles on a position other than 0 or
     * NO_POSITION.
     */
    private var scrollPending = false
    /**
     * Once true, the mobile-data toast in the success callback is skipped; that callback sets it
     * after showing the toast, so the toast appears once until setPendingLoad(false).
     */
    private var hasPendingLoad = false
    private var autoPlay = false
    /**
     * Set when an invalid-URL tip is shown and an auto-scroll is scheduled. The runnable acts only
     * while it is still true, so clearing it cancels the jump.
     */
    private var isAutoScrolling = false
    private var isFullScreen = false
    private var isNexLayout = false
    /**
     * Adapter position of the item that was last made the playing one; compared on each settled
     * scroll to decide whether a new video must start.
     */
    private var lastCompletelyVisiblePosition = RecyclerView.NO_POSITION

    init {
        // Both mode flags start from the constructor and are later overwritten by playVideo and
        // updateLayoutMargins.
        isFullScreen = isLandscape
        isNexLayout = isNexStyle
        addLoadStateListener {
            // After a refresh finishes, the stored position is reset so the next settled scroll
            // counts as a change and starts playback again.
            if (it.refresh is LoadState.NotLoading) {
                lastCompletelyVisiblePosition = RecyclerView.NO_POSITION
                NewsLog.debug(TAG, "after fresh to reset lastCompletelyVisiblePosition")
            }
        }
        binding.videoList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // findFirstCompletelyVisibleItemPosition yields NO_POSITION when no item is fully
                // on screen, so every branch below must tolerate -1.
                val currentPosition = getCompletelyVisiblePosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (currentPosition != 0 && currentPosition != RecyclerView.NO_POSITION) {
                        scrollPending = false
                    }
                    NewsLog.debug(TAG, "SCROLL_STATE_IDLE currentPosition :: $currentPosition, lastCompletelyVisiblePosition :: $lastCompletelyVisiblePosition")
                    // The caller is told the settled position even when the playing video does not
                    // change.
                    positionCallback?.invoke(currentPosition)
                    if (isAutoScrolling) {
                        isAutoScrolling = false
                        // removeCallbacks drops a pending auto-scroll once the user has settled on
                        // a video, and its boolean result is what gets logged.
                        NewsLog.debug(TAG, "播放新的视频，清除自动滑到runnable : ${binding.root.removeCallbacks(autoScrollRunnable)}")
                    }
                    if (scrollPending) {
                        lastCompletelyVisiblePosition = currentPosition
                    } else if (currentPosition != lastCompletelyVisiblePosition) {
                        NewsLog.debug(TAG, "currentPosition = $currentPosition, lastCompletelyVisiblePosition = $lastCompletelyVisiblePosition")
                        // A NO_POSITION value (-1) passes this check and falls back to item 0
                        // below, so leaving the first video after a refresh still reports item 0.
                        if (lastCompletelyVisiblePosition < itemCount && itemCount > 0) {
                            val lastPosition = if (RecyclerView.NO_POSITION != lastCompletelyVisiblePosition) lastCompletelyVisiblePosition else 0
                            val bean = getItem(lastPosition);
                            NewsLog.debug(TAG, "reportPlayDuration: bean = $bean")
                            // lastReportedPosition holds the play button visibility captured when
                            // dragging began, or -1 if no holder was found, and the duration is
                            // reported only when that value was not View.VISIBLE.
                            if (bean != null && lastReportedPosition != View.VISIBLE) {
                                VideoReporter.reportPlayDuration(bean)
                            }
                        }
                        // Switching happens only here, when the settled position differs from the
                        // last one; a settle on the same item leaves the playing video alone.
                        playVideo(currentPosition)
                        lastCompletelyVisiblePosition = currentPosition
                    }
                } else {
                    NewsLog.debug(TAG, "SCROLLING currentPosition :: $currentPosition, lastCompletelyVisiblePosition :: $lastCompletelyVisiblePosition, autoScrolling : $isAutoScrolling")
                    // The play button visibility is sampled at the start of a drag so the next
                    // settled scroll can decide whether to report play duration.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val holder = recyclerView.findViewHolderForAdapterPosition(currentPosition)
                                as? VideoListViewHolder
                        lastReportedPosition = holder?.playButton?.visibility ?: -1
                    }
                    val currentHolder = binding.videoList.findViewHolderForAdapterPosition(lastCompletelyVisiblePosition) as? VideoListViewHolder
                    val errorLayoutVisibility = currentHolder?.invalidTipLayout?.visibility
                    val errorVisibility = currentHolder?.playErrorLayout?.visibility
                    // During any non-idle state the cover image of the playing item is shown
                    // again, unless its invalid or error tip is on screen.
                    if (!(errorLayoutVisibility == View.VISIBLE || errorVisibility == View.VISIBLE)) {
                        currentHolder?.videoPhoto?.visibility = View.VISIBLE
                    }
                }
            }
        })
        // Forces the RecyclerView's internal scroll state to idle at construction time; see
        // resetScrollState.
        resetScrollState()
    }

    companion object {
        private const val TAG = "VideoListAdapter"
    }

    /**
     * Every bind appends its holder, so this list can contain the same holder more than once;
     * updateLayoutMargins walks it to restyle all holders created so far.
     */
    private val holders = ArrayList<VideoListViewHolder>()
    /**
     * Position whose item failed to play; the auto-scroll runnable moves to the item after it.
     */
    private var currentPosition = RecyclerView.NO_POSITION
    /**
     * Recorded by the auto-scroll runnable.
     */
    private var autoScrollTarget = RecyclerView.NO_POSITION
    /**
     * Holds a View visibility constant (or -1), not an adapter position; the scroll listener
     * writes it and compares it with View.VISIBLE.
     */
    private var lastReportedPosition = -1
    /**
     * Only the observer added by the latest URL request acts on a result.
     */
    private var playUrlRequestId = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListViewHolder {
        return VideoListViewHolder.create(parent, playController)
    }

    override fun onBindViewHolder(holder: VideoListViewHolder, position: Int) {
        NewsLog.debug(TAG, "onBindViewHolder:: itemCount :: $itemCount ,position :: $position, holder: $holder")
        // Guards against a NO_POSITION bind, which getItem could not serve.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val bean = getItem(position)
        holder.bind(activity, viewModel, bean, position, autoPlay, isFullScreen, isNexLayout)
        // Item 0 starts playing as soon as it is bound, and so does any item bound while it is the
        // fully visible one, so the first video plays without waiting for a scroll event.
        if (position == 0 || getCompletelyVisiblePosition() == position) {
            playVideo(position, holder = holder)
        }
        holders.add(holder)
    }

    internal fun setPendingLoad(pending: Boolean) {
        hasPendingLoad = pending
    }

    internal fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * 播放指定Position的视频
     */
    internal fun playVideo(position: Int, isFullScreen: Boolean = this.isFullScreen, holder: VideoListViewHolder? = null) {
        NewsLog.debug(TAG, "playVideo :: itemCount:: $itemCount, position :: $position")
        // The mode passed in is stored and used by later calls that rely on the default value.
        this.isFullScreen = isFullScreen
        // Out-of-range positions, including NO_POSITION, return without touching the player or
        // scrollPending.
        if (position == RecyclerView.NO_POSITION || position >= itemCount) {
            NewsLog.debug(TAG, "playVideo :invalid position")
            return
        }
        var currentHolder = holder ?: binding.videoList.findViewHolderForAdapterPosition(position)
                as? VideoListViewHolder
        if (currentHolder == null) {
            NewsLog.debug(TAG, "playVideo, holder is null")
            currentHolder = binding.videoList.findViewHolderForAdapterPosition(position)
                    as? VideoListViewHolder
        } else {
            NewsLog.debug(TAG, "playVideo, holder  $currentHolder is not null")
        }
        // The bean stored in the item view's tag is preferred, and the paged item at this position
        // is the fallback.
        val originBean = currentHolder?.itemView?.tag as? VideoListBean ?: getItem(position)
        if (originBean == null) {
            NewsLog.debug(TAG, "playVideo, originBean is null")
        }
        NewsLog.debug(TAG, "playVideo :pageNo: ${originBean?.pageNo},title::${originBean?.title}, url:: ${originBean?.playUrl}, position :: $position，videoId::${originBean?.articleNo}")
        originBean?.let {
            if (currentHolder == null) {
                NewsLog.debug(TAG, "playVideo, originBean is not null , holder is null")
                currentHolder = binding.videoList.findViewHolderForAdapterPosition(position)
                        as? VideoListViewHolder
            }
            currentHolder?.videoPhoto?.visibility = View.VISIBLE
            currentHolder?.resetNormalMode()
            currentHolder?.playerView?.apply {
                // The controller is reset before its player is attached to this holder's view, so
                // one player moves between holders as the user scrolls.
                setCustomViewMode(0)
                playController.reset()
                setPlayer(playController.player)
            }
            // Hands the cover and play-button views to the owner, which may be null when the
            // holder is off screen.
            itemBoundCallback?.invoke(originBean, position, currentHolder?.videoPhoto, currentHolder?.playButton)
            val localState = VideoStateCache.getSubscribeState(originBean.authorId)
            NewsLog.debug(TAG, "localState::$localState, videoListBean.hasSubscribe:: ${originBean.hasSubscribe}, videoListBean.authorId :: ${originBean.authorId}，videoListBean.from::${originBean.from}")
            // A locally cached subscribe state wins; otherwise a nonzero hasSubscribe counts as
            // subscribed.
            if (localState == null) {
                currentHolder?.subscribeState?.updateSubscribed(originBean.hasSubscribe != 0)
            } else {
                currentHolder?.subscribeState?.updateSubscribed(localState)
            }
            // The retry button reissues the URL request for this same position and bean.
            currentHolder?.tryAgainButton?.setOnClickWithTrigger {
                requestPlayUrl(position, currentHolder, originBean)
            }
            // At most three URL fetches happen through this path: retryPlayUrlCount goes 0, 1, 2
            // as each result arrives, and at 3 the bean goes to buildPlayParams even with an empty
            // URL, which then shows the invalid tip.
            if (originBean.playUrl.isEmpty() && originBean.retryPlayUrlCount < 3) {
                requestPlayUrl(position, currentHolder, originBean)
            } else {
                buildPlayParams(position, currentHolder, originBean);
            }
        }
        // Playing item 0 marks a pending scroll, so the settle that follows does not restart
        // playback; any other position clears it.
        scrollPending = position == 0
    }

    /**
     * Refreshes only the subscribe indicator of one visible item, with the same cache-first rule
     * as playVideo and without touching playback.
     */
    internal fun updateSubscribeState(position: Int) {
        NewsLog.debug(TAG, "updateSubscribeState :: itemCount:: $itemCount, position :: $position")
        if (position == RecyclerView.NO_POSITION || position >= itemCount) {
            NewsLog.debug(TAG, "updateSubscribeState :invalid position")
            return
        }
        var currentHolder = binding.videoList.findViewHolderForAdapterPosition(position)
                as? VideoListViewHolder
        if (currentHolder == null) {
            NewsLog.debug(TAG, "updateSubscribeState, holder is null")
            currentHolder = binding.videoList.findViewHolderForAdapterPosition(position)
                    as? VideoListViewHolder
        } else {
            NewsLog.debug(TAG, "updateSubscribeState, holder  $currentHolder is not null")
        }
        val originBean = currentHolder?.itemView?.tag as? VideoListBean ?: getItem(position)
        if (originBean == null) {
            NewsLog.debug(TAG, "updateSubscribeState, originBean is null")
        }
        originBean?.let {
            if (currentHolder == null) {
                NewsLog.debug(TAG, "updateSubscribeState, originBean is not null , holder is null")
                currentHolder = binding.videoList.findViewHolderForAdapterPosition(position)
                        as? VideoListViewHolder
            }
            val localState = VideoStateCache.getSubscribeState(originBean.authorId)
            NewsLog.debug(TAG, "localState::$localState, videoListBean.hasSubscribe:: ${originBean.hasSubscribe}, videoListBean.authorId :: ${originBean.authorId}，videoListBean.from::${originBean.from}")
            if (localState == null) {
                currentHolder?.subscribeState?.updateSubscribed(originBean.hasSubscribe != 0)
            } else {
                currentHolder?.subscribeState?.updateSubscribed(localState)
            }
        }
    }

    /**
     * 根据布局模式重新设置边距参数
     */
    internal fun updateLayoutMargins(isFullScreen: Boolean = this.isFullScreen,
                                     isNexLayout: Boolean = true) {
        // The new modes are stored before the margins are derived, and later playVideo and margin
        // calls inherit them as defaults.
        this.isFullScreen = isFullScreen
        this.isNexLayout = isNexLayout
        val resources = activity?.resources
        // Full screen uses the default start margin; windowed uses the nex value when isNexLayout
        // is set and the nex-landscape value otherwise.
        val nexStartMargin = if (isFullScreen) {
            resources?.getDimension(R.dimen.video_margin_start_default)?.toInt()
        } else {
            if (isNexLayout) {
                resources?.getDimension(R.dimen.video_margin_start_nex)?.toInt()
            } else {
                resources?.getDimension(R.dimen.video_margin_start_nex_landscape)?.toInt()
            }
        }
        // The landscape end margin for the more button applies only in windowed, non-nex mode;
        // every other combination uses the default.
        val nexMoreMarginEnd = if (!isFullScreen && !isNexLayout) {
            resources?.getDimension(R.dimen.video_more_margin_end_nex_landscape)?.toInt()
        } else {
            resources?.getDimension(R.dimen.video_more_margin_end_default)?.toInt()
        }
        val progressBarMarginTop = if (isFullScreen) {
            resources?.getDimension(R.dimen.video_progress_bar_margin_top_default)?.toInt()
        } else {
            if (isNexLayout) {
                resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex)?.toInt()
            } else {
                resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex_landscape)?.toInt()
            }
        }
        // A null activity makes every dimension null, and each null margin leaves that view's
        // existing value in place.
        holders.forEach {
            if (null == it) {
                NewsLog.debug(TAG, "playVideo, holder is null")
            } else {
                NewsLog.debug(TAG, "playVideo, holder  ${it} is not null")
            }
            val bottomDetailContainer = it.bottomDetailContainer
            // These casts require the holder's views to sit in a RelativeLayout; any other parent
            // type throws ClassCastException.
            val layoutParams = bottomDetailContainer.layoutParams as RelativeLayout.LayoutParams
            nexStartMargin?.let {
                layoutParams.marginStart = nexStartMargin
            }
            bottomDetailContainer.layoutParams = layoutParams
            val progressBar = it.progressBar
            val pbLayoutParams = progressBar.layoutParams as RelativeLayout.LayoutParams
            progressBarMarginTop?.let { pbLayoutParams.topMargin = progressBarMarginTop }
            progressBar.layoutParams = pbLayoutParams

            // These new MATCH_PARENT params replace the player view's params. Windowed mode
            // leaves an 8 dp gap below the player.
            val playerLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            if (!this.isFullScreen) {
                // viewDpToPx converts 8 dp to pixels for the view's display density.
                playerLayoutParams.bottomMargin = it.playerView.viewDpToPx(8)
            } else {
                playerLayoutParams.bottomMargin = it.playerView.viewDpToPx(0)
            }
            it.playerView.layoutParams = playerLayoutParams

            val moreContainer = it.moreContainer
            val moreLayoutParams = moreContainer.layoutParams as RelativeLayout.LayoutParams
            nexMoreMarginEnd?.let { moreLayoutParams.marginEnd = nexMoreMarginEnd }
            moreContainer.layoutParams = moreLayoutParams
        }
    }

    /**
     * 请求单个视频真实地址
     */
    private fun requestPlayUrl(position: Int, holder: VideoListViewHolder?, bean: VideoListBean) {
        NewsLog.debug(TAG, "requestPlayUrl:  retryPlayUrlCount :: ${bean.retryPlayUrlCount}")
        // Increments first, so this request's id becomes the only one a result is accepted for; an
        // observer from an earlier call sees a different id and ignores later values.
        val requestId = ++playUrlRequestId
        // The value already in the LiveData is remembered so that a redelivery of that same object
        // does not count as the new result.
        val staleResult = viewModel.videoPlay.value
        var handled = false
        // A value handed over while observe() runs is the last result, null included.
        var registering = true
        // Each call adds a new observer bound to the fragment's view lifecycle.
        viewModel.videoPlay.observe(fragment.viewLifecycleOwner) {
            // The observer acts at most once, via handled, and only for the newest request. It
            // ignores synchronous delivery during registration and the exact object that was
            // present beforehand.
            if (registering || handled || requestId != playUrlRequestId || (it != null && it === staleResult)) return@observe
            handled = true
            // 重新获取视频地址
            NewsLog.debug(TAG, "request play url again :: ${it?.videoPlayUrl?.size}")
            // A null result clears the bean's URL list; the retry count still goes up, so repeated
            // failures end after three attempts.
            bean.videoPlayUrl = it?.videoPlayUrl
            bean.retryPlayUrlCount++
            buildPlayParams(position, holder, bean)
            NewsLog.debug(TAG, "request play url again ::  retryPlayUrlCount :: ${bean.retryPlayUrlCount}")
        }
        // Cleared before the request is sent, so a result posted by requestVideoPlayUrl is
        // accepted.
        registering = false
        viewModel.requestVideoPlayUrl(bean.articleNo)
    }

    /**
     * 播放参数封装
     */
    private fun buildPlayParams(position: Int, holder: VideoListViewHolder?, bean: VideoListBean) {
        NewsLog.debug(TAG, "buildPlayParams: pageNo: ${bean.pageNo},,position:$position, title: ${bean.title}")
        // Nothing plays while the fragment is detached or hidden or the list-level error layout is
        // shown; the bean is left unchanged for a later call.
        if (fragment.isDetached || fragment.isHidden || binding.errorLayout.visibility == View.VISIBLE) {
            NewsLog.debug(TAG, "fragment is not ready :: ${fragment.isDetached}: ${fragment.isHidden}: ${binding.errorLayout.visibility}")
            return
        }
        // 缓冲和预加载回调共用的预加载位置
        var preloadPosition = position
        // The invalid-video tip is shown only for an empty URL while the device reports a
        // connection and getNetStateFromPem returns 0; otherwise the empty URL is still passed to
        // the player and handled by its error callback.
        if (bean.playUrl.isEmpty() && NetworkManager.isNetworkConnected(binding.videoList.context)
                && NetworkManager.getNetStateFromPem() == 0) {
            NewsLog.debug(TAG, "buildPlayParams:playUrl is empty")
            holder?.invalidTipLayout?.let {
                it.visibility = View.VISIBLE
                setDrawableWithAnimation(it.findViewById(R.id.error_img),
                        ContextCompat.getDrawable(it.context, R.drawable.invalid_video))
                // currentPosition and isAutoScrolling are set only when the holder exists, but the
                // runnable is posted either way and then does nothing if the flag is false.
                currentPosition = position
                isAutoScrolling = true
            }

            // Three seconds later the runnable jumps to the next item unless a settled scroll or a
            // successful start has cleared isAutoScrolling.
            binding.root.postDelayed(autoScrollRunnable, 3000)

            playController.pause()
            VideoReporter.reportPlayResult(bean, false, 2)
            return
        }
        // The query string is dropped before the suffix test, so "x/v.M3U8?t=1" becomes "x/v.M3U8"
        // and matches case-insensitively.
        val isM3u8 = bean.playUrl.split("?")[0].endsWith("m3u8", true)
        val params = PlayerParams().apply {
            /**
             * 通过articleNo作为key去存取相关数据
             */
            cacheKey = bean.articleNo
            title = bean.title
            playUrl = bean.playUrl
            /**m3u8链接不使用代理缓存*/
            setUseProxyCache(!isM3u8)
        }
        // Resets the holder's play button, progress maximum and tips before playback starts.
        holder?.playButton?.isSelected = false
        holder?.progressBar?.setMax(bean.videoDuration.toInt())
        holder?.playErrorLayout?.visibility = View.GONE
        holder?.invalidTipLayout?.visibility = View.GONE
        holder?.playButton?.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
        // A successful hand-off to the player cancels any auto-scroll pending from an earlier
        // failure.
        isAutoScrolling = false
        NewsLog.debug(TAG, "buildPlayParams : title :${params.title}, url : ${params.playUrl}")
        playController.play(params, bean, { errorCode, reason, playerParam, errorBean ->
            NewsLog.debug(TAG, "playErrorCallBack invoked:: ${playerParam.title} : ${playerParam.cacheKey} : ${playerParam.playUrl}, retryPlayUrlCount :: ${bean.retryPlayUrlCount}")
            binding.videoList.context?.let {
                // While fewer than three URL fetches have been made and the network is up, a
                // failure triggers another fetch for errorBean if given, else this bean.
                if (fragment.isVisible && (errorBean?.retryPlayUrlCount ?: 0) < 3 && NetworkManager.isNetworkConnected(it)
                        && NetworkManager.getNetStateFromPem() == 0) {
                    requestPlayUrl(position, holder, errorBean ?: bean)
                } else if (playController.hasCache()) {
                    NewsLog.debug(TAG, "playErrorCallBack has cache")
                    Toast.makeText(it, it.resources.getString(R.string.video_cache_play_error), Toast.LENGTH_SHORT).show()
                } else if (!NetworkManager.isNetworkConnected(it)) {
                    Toast.makeText(it, it.resources.getString(R.string.article_voice_no_net_tip), Toast.LENGTH_SHORT).show()
                    VideoReporter.reportPlayResult(errorBean, false, 4)
                } else if (NetworkManager.getNetStateFromPem() != 0) {
                    Toast.makeText(it, it.resources.getString(R.string.article_voice_net_error_tip), Toast.LENGTH_SHORT).show()
                    VideoReporter.reportPlayResult(errorBean, false, 4)
                } else {
                    NewsLog.debug(TAG, "playErrorCallBack no cache")
                    holder?.invalidTipLayout?.let { layout ->
                        layout.visibility = View.VISIBLE
                        setDrawableWithAnimation(layout.findViewById(R.id.error_img),
                                ContextCompat.getDrawable(it, R.drawable.invalid_video))
                        currentPosition = position
                        isAutoScrolling = true
                    }

                    binding.root.postDelayed(autoScrollRunnable, 3000)

                    // The failure is reported only when the player had a non-empty URL, which
                    // separates a broken URL from a missing one.
                    if (!playerParam.playUrl.isNullOrEmpty()) {
                        VideoReporter.reportPlayResult(errorBean, false, 3)
                        ErrorReporter.report(4,
                                ReportCategory.SlowRequestCategory(),
                                2,
                                context = ReportContext.ReportSourceDefault(),
                                extraMsg = "videoId : ${errorBean?.articleNo ?: bean.articleNo}")
                    }
                    playController.pause()
                }
                /**
                 * 错误码不在200000~300000之间时显示播放错误提示
                 */
                if (errorCode < 200000 || errorCode >= 300000) {
                    holder?.playErrorLayout?.visibility = View.VISIBLE
                    errorBean?.let { VideoReporter.reportPlayResult(it, false, 1) }
                    ErrorReporter.report(5, ReportCategory.NetworkErrorCategory(),
                            context = ReportContext.ReportSourceDefault(), extraMsg = "videoId : ${params.cacheKey} \n" +
                            "error : $errorCode \n" +
                            "reason : $reason")
                }
            }
        }, { playerParam, successBean ->
            NewsLog.debug(TAG, "successPlayCallBack invoked:: ${playerParam.title} : ${playerParam.cacheKey} : ${playerParam.playUrl}")
            // Hiding the cover reveals the player surface once playback has started.
            holder?.videoPhoto?.visibility = View.INVISIBLE
            VideoReporter.reportPlayResult(successBean, true)
            // The mobile-data toast is considered only for item 0 and is delayed by one second.
            if (!hasPendingLoad && position == 0) {
                binding.videoList.postDelayed({
                    if (NetworkManager.isMobile()) {
                        binding.videoList.context?.let {
                            Toast.makeText(it, it.resources.getString(R.string.video_mobile_tip), Toast.LENGTH_SHORT).show()
                            hasPendingLoad = true
                        }
                    }
                }, 1000)
            }
            // Posts a "video_fragment" switch event, true when playback starts and false from the
            // pause callback.
            LiveDataBus.get().with(SettingsEvents::class.java).switches.post(mapOf("video_fragment" to true))
        }, {
            NewsLog.debug(TAG, "playPauseCallBack invoked:: ${it.title} : ${it.cacheKey} : ${it.playUrl}")
            LiveDataBus.get().with(SettingsEvents::class.java).switches.post(mapOf("video_fragment" to false))
        }, {
            NewsLog.debug(TAG, "bufferCallBack invoked:: ${it.title} : ${it.cacheKey} : ${it.playUrl}")
            /**
             * 预加载m3u8视频下一个
             */
            if (isM3u8) {
                preloadPosition++
                NewsLog.debug(TAG, "isM3u8 :: preloadPosition :: $preloadPosition, url :: ${it.playUrl}")
            }
            // peek reads the loaded item without triggering a page load, and a not-yet-loaded slot
            // is skipped.
            if (preloadPosition < itemCount) {
                peek(preloadPosition)?.let { it1 -> preloadVideo(it1) }
            }
        }, {
            /**
             * 预加载后续视频
             */
            preloadPosition++
            if (preloadPosition - position < 3 && preloadPosition < itemCount) {
                peek(preloadPosition)?.let {
                    val realPlayUrl = it.playUrl.split("?")
                    realPlayUrl.run {
                        val isM3u8 = this[0].endsWith("m3u8", true)
                        NewsLog.debug(TAG, "preloadNextCallBack isM3u8 ::$isM3u8, preloadPosition :: $preloadPosition, url :: ${it.playUrl}")
                        // m3u8 items are never preloaded from this callback.
                        if (!isM3u8) {
                            preloadVideo(it)
                        }
                    }
                }
            }
        }, {
            NewsLog.debug(TAG, "onProgressChaned,current pos:$it,total:${bean.videoDuration},title:${bean.title}")
            holder?.progressBar?.updateProgress(it.toInt())
            // The latest progress is kept on the bean so that seekTo below resumes from it the
            // next time this item is played.
            bean.currentPlayPosition = it
        })
        // Runs right after play(), so a replayed item continues from its saved position and a new
        // one from the bean's initial value.
        playController.seekTo(bean.currentPlayPosition)
    }

    /**
     * 预加载视频
     */
    private fun preloadVideo(bean: VideoListBean) {
        NewsLog.debug(TAG, "preloadVideo:: ${bean.articleNo} :: ${bean.playUrl}")
        val videoId = bean.articleNo
        // The cache task is keyed by the article number, the same key used as cacheKey for
        // playback, so a preloaded file matches the later play request.
        val params = HashMap<String, Any?>().apply {
            put("content_id", videoId)
            put("moov_loc", 1)
            put("cache_key", videoId)
        }
        VideoProxyCacheManager.getInstance().startCacheTask(bean.playUrl, params)
    }

    /**
     * 重置滑动状态
     */
    private fun resetScrollState() {
        // Looks up RecyclerView's declared setScrollState(int) by reflection and invokes it with
        // SCROLL_STATE_IDLE; if the lookup or call fails, the error is logged and construction
        // continues.
        try {
            val setScrollStateMethod = RecyclerView::class.java
                    .getDeclaredMethod("setScrollState", Integer.TYPE)
            setScrollStateMethod.isAccessible = true
            setScrollStateMethod.invoke(binding.videoList, RecyclerView.SCROLL_STATE_IDLE)
        } catch (e: ClassNotFoundException) {
            NewsLog.info(TAG, " e " + e.message)
        } catch (e: NoSuchMethodException) {
            NewsLog.info(TAG, " e " + e.message)
        } catch (e: IllegalAccessException) {
            NewsLog.info(TAG, " e " + e.message)
        } catch (e: InvocationTargetException) {
            NewsLog.info(TAG, " e " + e.message)
        }
    }

    private fun getCompletelyVisiblePosition(): Int {
        // A layout manager that is not a LinearLayoutManager yields 0, so item 0 is treated as the
        // visible one.
        val position = ((binding.videoList.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()) ?: 0
        NewsLog.debug(TAG, "getCompletelyVisiblePosition : $position")
        return position
    }

    private val autoScrollRunnable = Runnable {
        NewsLog.debug(TAG, "autoScrolling: $isAutoScrolling: $autoScrollTarget : ${currentPosition + 1}")
        if (isAutoScrolling) {
            NewsLog.debug(TAG, "smoothScrollToPosition: ${currentPosition + 1}")
            // Scrolls to the item after the one that failed; at the last item that target is past
            // the end.
            binding.videoList.smoothScrollToPosition(currentPosition + 1)
            autoScrollTarget = currentPosition + 1
        }
    }

    private fun setDrawableWithAnimation(view: ImageView?, drawable: Drawable?) {
        // Only an AnimatedVectorDrawable is started; any other drawable is shown static, and a
        // null view leaves nothing set.
        val animationDrawable = drawable as? AnimatedVectorDrawable
        view?.setImageDrawable(drawable)
        animationDrawable?.start()
    }

}
