/*
 * Shows one video on a full-screen detail page and plays it through a VideoPlayController. The
 * OsVideo read from the intent drives everything: it fills the author, collect, subscribe and
 * progress views and supplies the article number. The view model turns that number into a play
 * URL, which comes back on videoPlay and reaches handlePlayBean, where playback starts with
 * callbacks that update the seek bar and the stored position. The root view's selected flag is the
 * shared paused state for the tap, play-button and seek-bar paths. Lifecycle callbacks pause the
 * player and suspend its buffering on stop, lift the suspension on start, and reset and unregister
 * the player on destroy.
 */
package com.vivo.newsreader.video.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.core.view.updateLayoutParams
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.model.OsVideo
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.ActivityViewBindingProperty
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.video.R
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.cache.VideoPlayController
import com.vivo.newsreader.video.binding.VideoLayoutBinding as ActivityVideoDetailBinding
import com.vivo.newsreader.video.binding.VideoMorePopBinding
import com.vivo.newsreader.video.binding.VideoPlayerBinding
import com.vivo.newsreader.video.model.VideoPlayBean
import com.vivo.newsreader.video.model.VideoReporter
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import com.vivo.newsreader.widget.common.AuthorSubscribeView
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.playersdk.model.PlayerParams
import org.koin.androidx.viewmodel.ext.android.viewModel

class VideoDetailActivity : BaseActivity() {
    private val viewBinding: ActivityVideoDetailBinding by ActivityViewBindingProperty { component: Any ->
        ActivityVideoDetailBinding.bind(findRootView(component))
    }
    private val viewModel: VideoListViewModel by viewModel()
    /**
     * Starts as an empty OsVideo but is replaced in readIntentExtras; a missing or differently
     * typed extra makes it null, and then every video?.let block below skips its work.
     */
    private var video: OsVideo? = OsVideo()
    /**
     * One controller per activity, registered with PlayControllerRegistry in onCreate and
     * unregistered in onDestroy.
     */
    private val videoPlayer = VideoPlayController()
    private val shareHelper: VShare = VShare()
    /**
     * Assigned only in initData, so that must have run before initViews, observeLiveData and
     * setupPlayer touch it.
     */
    private lateinit var itemBinding: VideoPlayerBinding
    /**
     * First URL from the latest play bean, or an empty string when the bean has none; the share
     * action and the cache stop in onStop read it.
     */
    private var playUrl: String? = null
    /**
     * Built on first use and reused, so its confirm action keeps the view it was created with.
     */
    private var subscribeDialog: AlertDialog? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Limits the mobile-data toast in the start callback to one per activity instance; the
     * buffering toast does not check it.
     */
    private var mobileTipShown = false
    /**
     * Read from the intent with a default of 0 and passed unchanged to the exposure and duration
     * reports.
     */
    private var enterPage: Int = 0
    /**
     * Set in onStart; onStop subtracts it from endTime to report how long the page was visible.
     */
    private var startTime: Long = 0L
    private var endTime: Long = 0L
    /**
     * Set by any logged-in collect toggle; onDestroy posts a single collectionsChanged event when
     * it is true.
     */
    private var collectChanged = false

    override val layoutId: Int
        get() = R.layout.activity_video_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base class can see it during its own setup.
        noTitlebar = true
        super.onCreate(savedInstanceState)

        NewsLog.d(TAG, "onCreate")

        // White status bar and black navigation bar; onStop swaps these and onRestart restores
        // them.
        changeStatusBarColor(Color.WHITE)
        if (NavBarManager.getInstance(this).isNavBarOn) {
            NewsLog.d(TAG, "changeToBlackBg:navBarOn")
            changeNavigationBarColor(Color.BLACK)
        }
        PlayControllerRegistry.register(videoPlayer)
        setKeepScreenOn(true)
        // Must run before initViews, observeLiveData and setupPlayer, which all read video.
        readIntentExtras()
        initViews()
        observeLiveData()
        // Runs after observeLiveData so the state request and the play-URL request both start
        // during creation.
        setupPlayer()
        // Applies the margins for the starting fold state and orientation; later changes come
        // through the two callbacks below.
        val foldState = FoldableUtils.getFoldState(this)
        val isPortrait =
            resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        applyLayoutMargins(foldState, isPortrait)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
    }

    override fun onFoldStateChanged(foldState: Boolean) {
        NewsLog.d(TAG, "onFoldStateChangedForFoldable : $foldState")
        // Re-attaches the player and, when the network checks pass, asks for the play URL again.
        setupPlayer()
        // Always passes portrait, so only the fold flag chooses the margins here.
        applyLayoutMargins(foldState, true)
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.d(TAG, "onOrientationChangedForFoldable : $isPortrait")
        // Passes an unfolded state, so the orientation alone picks between the portrait and
        // landscape dimensions.
        applyLayoutMargins(false, isPortrait)
    }

    /**
     * Resolves three dimensions with foldState checked before isPortrait: folded always uses the
     * default set, otherwise portrait and landscape each have their own. For example folded plus
     * landscape still gives the default start margin. The more icon's end margin is the same
     * default for folded and portrait and differs only in landscape.
     */
    private fun applyLayoutMargins(foldState: Boolean, isPortrait: Boolean) {
        val startMargin = when {
            foldState ->
                resources?.getDimension(R.dimen.video_margin_start_default)?.toInt()

            isPortrait ->
                resources?.getDimension(R.dimen.video_margin_start_nex)?.toInt()

            else ->
                resources?.getDimension(R.dimen.video_margin_start_nex_landscape)?.toInt()
        }
        val moreMarginEnd = when {
            foldState ->
                resources?.getDimension(R.dimen.video_more_margin_end_default)?.toInt()

            isPortrait ->
                resources?.getDimension(R.dimen.video_more_margin_end_default)?.toInt()

            else ->
                resources?.getDimension(R.dimen.video_more_margin_end_nex_landscape)?.toInt()
        }
        val progressTopMargin = when {
            foldState ->
                resources?.getDimension(R.dimen.video_progress_bar_margin_top_default)?.toInt()

            isPortrait ->
                resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex)?.toInt()

            else ->
                resources?.getDimension(R.dimen.video_progress_bar_margin_top_nex_landscape)?.toInt()
        }

        // 1. 简介区左边距
        viewBinding.itemVideoDefault.bottomDetailContainer.updateLayoutParams<RelativeLayout.LayoutParams> {
            // A null dimension leaves the current margin as it was.
            startMargin?.let { marginStart = it }
        }

        // 2. 进度条上边距
        viewBinding.itemVideoDefault.progress.updateLayoutParams<RelativeLayout.LayoutParams> {
            progressTopMargin?.let { topMargin = it }
        }

        // 3. playerView 下边距（折叠屏 vs 其他）
        val playerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // 8dp gap below the player when unfolded, none when folded.
        if (!foldState) {
            playerParams.bottomMargin = viewBinding.itemVideoDefault.playerView.viewDpToPx(8)
        } else {
            playerParams.bottomMargin = viewBinding.itemVideoDefault.playerView.viewDpToPx(0)
        }
        viewBinding.itemVideoDefault.playerView.layoutParams = playerParams

        // 4. 更多图标右边距
        viewBinding.videoTitleRlLayout.more.updateLayoutParams<RelativeLayout.LayoutParams> {
            moreMarginEnd?.let { marginEnd = it }
        }

        // Runs on every margin update, handing the share helper the root view and the current
        // orientation.
        shareHelper.showDialog(viewBinding.root, resources.configuration.orientation)
    }

    /**
     * Each call builds a new tips view, adds it to the decor view and returns it for the caller to
     * show. When folded it is only pushed 94dp down; otherwise it is moved right by half the space
     * left after the origin width and its own margins, minus 15dp, and 30dp down. For instance a
     * 1080px screen, a 600px origin width and zero margins at density 3 give 240 − 45 = 195px.
     */
    private fun createTipView(): OriginTipsView {
        val decorView = window?.decorView as ViewGroup
        val tipsView = OriginTipsView(this, false)

        if (isFolded) {
            tipsView.translationY = dpToPx(94).toFloat()
        } else {
            // The margins are read before the view is added to the decor view.
            val widthNex = DeviceDisplayUtils.getScreenWidth(this) -
                resources.getDimensionPixelSize(R.dimen.origin_view_width_nex) -
                tipsView.marginStart - tipsView.marginEnd
            tipsView.translationX =
                widthNex / 2f - dpToPx(15).toFloat()
            tipsView.translationY = dpToPx(30).toFloat()
        }

        decorView.addView(tipsView)
        return tipsView
    }

    /**
     * Any exception is swallowed, so the fields keep whatever they held when it was thrown.
     */
    private fun readIntentExtras() {
        intent?.run {
            try {
                // as? turns a missing extra or one of another type into null rather than throwing.
                video = getParcelableExtra<Parcelable>("extra_video_info") as? OsVideo
                enterPage = getIntExtra("extra_enter_video_page", 0)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The back button works whatever the intent held; the other bindings need a non-null video.
     */
    private fun initViews() {
        itemBinding.topDetailContainer.visibility = View.VISIBLE
        itemBinding.backIv.setOnClickCallback {
            finish()
        }
        video?.let { video ->
            NewsLog.d(TAG, "bean.photo:: ${video.photo}")
            val thumb: String? = video.photo
            // Without a thumbnail URL the image view keeps no picture.
            if (thumb != null) {
                itemBinding.videoPhoto.loadImage(thumb)
            }
            itemBinding.videoDesc.text = video.title
            bindCollect(this, viewModel, video)
            bindAuthor(video)
            // Any non-zero hasSubscribe counts as subscribed.
            itemBinding.subscribeState.updateSubscribed(video.hasSubscribe != 0)
            bindSubscribe(this, viewModel, video)
            bindProgress(video)

            itemBinding.more.setOnClickCallback { view ->
                showMorePopup(view, video)
            }
            // togglePlayPause flips the root's selected flag first, so the event code is read
            // after the toggle: 1 when the tap left the view selected (paused), 2 when it left it
            // playing.
            itemBinding.root.setOnClickCallback {
                togglePlayPause()
                VideoReporter.reportPlayDurationOfDetail(video)
                VideoReporter.reportVideoPlayControlEvent(
                    if (it.isSelected) 1 else 2,
                    video.articleNo,
                    2
                )
            }

            // Reports 2 whichever way the toggle went.
            itemBinding.play.setOnClickCallback {
                togglePlayPause()
                VideoReporter.reportPlayDurationOfDetail(video)
                VideoReporter.reportVideoPlayControlEvent(2, video.articleNo, 2)
            }

            // Only resumes the existing player; it does not request the play URL again.
            itemBinding.playError.tryAgain.setOnClickWithTrigger {
                videoPlayer.resume()
            }
        }
    }

    override fun initView() {

    }

    /**
     * Hides the thumbnail until handlePlayBean shows it for an empty URL or a failed play.
     */
    override fun initData() {
        itemBinding = VideoPlayerBinding.bind(viewBinding.itemVideoDefault.root)
        itemBinding.videoPhoto.visibility = View.INVISIBLE
    }

    /**
     * Requests collect and subscribe state once; the observers follow the activity lifecycle and
     * ignore null values.
     */
    private fun observeLiveData() {
        video?.let { video ->
            viewModel.requestVideoStateInfo(video.articleNo, video.authorId)
            viewModel.collected.observe(this) {
                it?.let { collected ->
                    NewsLog.d(TAG, "videoInfoState observe: ")
                    itemBinding.collect.isChecked = collected
                }
            }
            viewModel.subscribed.observe(this) {
                it?.let { subscribed ->
                    NewsLog.d(TAG, "videoInfoState observe: ")
                    itemBinding.subscribeState.updateSubscribed(subscribed)
                }
            }
        }
    }

    /**
     * Called from onCreate and again on every fold change, so it must tolerate repeats.
     */
    private fun setupPlayer() {
        video?.let { video ->
            itemBinding.playerView.run {
                // Re-attaches the controller's player each time, so the view always shows the
                // controller's current player.
                setCustomViewMode(0)
                player = videoPlayer.player
            }
            resetProgressViews()
            // Dropping the old observer first keeps repeated calls from stacking handlers, which
            // would start playback several times per bean.
            viewModel.videoPlay.removeObservers(this)
            viewModel.videoPlay.observe(this) { bean ->
                handlePlayBean(bean)
            }
            // The URL is requested only when connected and getNetStateFromPem returns 0; otherwise
            // a toast is shown and nothing is requested.
            if (!NetworkManager.isNetworkConnected(this)) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.article_voice_no_net_tip),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (NetworkManager.getNetStateFromPem() != 0) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.article_voice_net_error_tip),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                requestVideoDetail()
            }
        }
    }

    /**
     * A null bean is ignored; an empty URL list shows the thumbnail and the invalid tip and pauses
     * instead of playing.
     */
    private fun handlePlayBean(bean: VideoPlayBean?) {
        bean?.let {
            // Null list or empty list both end as an empty string, which the next check catches.
            playUrl = it.videoPlayUrl?.firstOrNull() ?: ""
            if (playUrl.isNullOrEmpty()) {
                NewsLog.d(TAG, "buildPlayParams:playUrl is empty")
                itemBinding.videoPhoto.visibility = View.VISIBLE
                itemBinding.invalidTip.root.visibility = View.VISIBLE
                videoPlayer.pause()
                return
            }
            playUrl?.let { url ->
                itemBinding.videoPhoto.visibility = View.INVISIBLE
                val playParams = PlayerParams().apply {
                    setCacheKey(video?.articleNo)
                    // Cuts off the query so the extension test sees the path only: "a.m3u8?t=1"
                    // becomes "a.m3u8", counts as HLS and turns the proxy cache off.
                    val urlWithoutQuery = url.split("?")[0]

                    val isHlsVideo =
                        urlWithoutQuery.endsWith("m3u8", ignoreCase = true)
                    // Inside apply the PlayerParams receiver is searched first, so this sets the
                    // params' own playUrl, the one the callbacks log, not the activity field.
                    playUrl = url
                    setUseProxyCache(!isHlsVideo)
                }
                itemBinding.root.isSelected = false
                // Progress, duration and positions share one unit, which formatDuration reads as
                // seconds; a null duration gives a max of 0.
                itemBinding.progress.max = video?.videoDuration?.toInt() ?: 0
                resetProgressViews()
                // Seeks before play so playback picks up from the stored position, which
                // onProgress keeps current; 0 when none is stored.
                videoPlayer.seekTo(video?.currentPlayPosition ?: 0L)
                // Starts playback with five callbacks. onProgress writes each position to the seek
                // bar, whose listener refreshes the current-time text, and stores it in
                // video.currentPlayPosition for the next seek.
                videoPlayer.play(
                    playerParams = playParams,
                    onError = { _, _, playParam, videoBean ->
                        NewsLog.d(TAG, "playErrorCallBack invoked:: ${playParam.playUrl}")

                        if (videoPlayer.hasCache()) {
                            // Error causes are checked in order: cached data, no connection, bad
                            // network state, and only then a real failure. Only that last branch
                            // shows the thumbnail and invalid tip, reports and pauses.
                            NewsLog.d(TAG, "playErrorCallBack has cache")
                            Toast.makeText(
                                this,
                                resources.getString(R.string.video_cache_play_error),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (!NetworkManager.isNetworkConnected(this)) {
                            Toast.makeText(
                                this,
                                resources.getString(R.string.article_voice_no_net_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (NetworkManager.getNetStateFromPem() != 0) {
                            Toast.makeText(
                                this,
                                resources.getString(R.string.article_voice_net_error_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            NewsLog.d(TAG, "playErrorCallBack no cache")
                            itemBinding.videoPhoto.visibility = View.VISIBLE
                            itemBinding.invalidTip.root.visibility = View.VISIBLE
                            // The result and error reports are sent only when the failing params
                            // carried a URL.
                            if (!playParam.playUrl.isNullOrEmpty()) {
                                val errorType = 3
                                VideoReporter.reportPlayResult(videoBean, false, errorType)
                                ErrorReporter.report(
                                    4,
                                    ReportCategory.SlowRequestCategory(),
                                    2,
                                    ReportContext.ReportSourceDefault(),
                                    "videoId : ${videoBean?.articleNo ?: video?.articleNo}"
                                )
                            }
                            videoPlayer.pause()
                        }
                    },
                    onStart = { playParam, videoBean ->
                        NewsLog.d(TAG, "successPlayCallBack invoked:: ${playParam.playUrl}")
                        itemBinding.playerView.visibility = View.VISIBLE
                        itemBinding.playError.root.visibility = View.GONE
                        itemBinding.invalidTip.root.visibility = View.GONE

                        resetProgressViews()
                        itemBinding.play.run {
                            // On a successful start the play button is hidden, the error views are
                            // cleared and the progress views are reset to the playing look.
                            if (visibility == View.VISIBLE) {
                                visibility = View.GONE
                            }
                        }

                        if (!mobileTipShown && NetworkManager.isMobile()) {
                            Toast.makeText(
                                this,
                                getString(R.string.video_mobile_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                            mobileTipShown = true
                        }
                    },
                    onPaused = { playParam: PlayerParams ->
                        NewsLog.d(TAG, "playPauseCallBack invoked:: ${playParam.playUrl}")
                    },
                    onBufferHigh = { playParam: PlayerParams ->
                        NewsLog.d(TAG, "bufferCallBack invoked:: ${playParam.playUrl}")
                        if (NetworkManager.isMobile()) {
                            // Unlike the start toast, this one repeats on every high-buffer
                            // callback while on mobile data.
                            Toast.makeText(
                                this,
                                getString(R.string.video_mobile_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    onProgress = { pos: Long ->
                        NewsLog.d(TAG, "onProgressChaned,current pos:$pos,total:${video?.videoDuration},title:${video?.title}")
                        itemBinding.progress.progress = pos.toInt()
                        video?.currentPlayPosition = pos
                    }
                )
            }
        }
    }

    /**
     * Does nothing without an article number; the answer comes back through the videoPlay observer
     * set in setupPlayer.
     */
    private fun requestVideoDetail() {
        video?.let { video ->
            video.articleNo?.let { articleNo ->
                viewModel.requestVideoPlayUrl(articleNo)
            }
        }
    }

    /**
     * Starts from the model's beCollect. The container passes true so toggleCollect flips the
     * checkbox itself; the checkbox passes false, so its checked state is used as it stands.
     */
    private fun bindCollect(activity: Activity, viewModel: VideoListViewModel, video: OsVideo) {
        itemBinding.collect.isChecked = video.beCollect
        itemBinding.collectContainer.setOnClickCallback {
            toggleCollect(activity, viewModel, video, true)
        }
        itemBinding.collect.setOnClickCallback {
            toggleCollect(activity, viewModel, video, false)
        }
    }

    private fun toggleCollect(
        activity: Activity,
        viewModel: VideoListViewModel,
        video: OsVideo,
        isIntercept: Boolean
    ) {
        // Logged in: marks a change, flips for the container path, toasts only when the result is
        // collected, and sends the new state. Logged out: forces the box unchecked and opens
        // account settings.
        if (AccountManager.isLoggedIn()) {
            collectChanged = true
            if (isIntercept) {
                itemBinding.collect.isChecked = !itemBinding.collect.isChecked
            }
            if (itemBinding.collect.isChecked) {
                Toast.makeText(this, resources.getString(R.string.collected), Toast.LENGTH_SHORT)
                    .show()
            }
            viewModel.updateCollection(video.articleNo, itemBinding.collect.isChecked)
        } else {
            itemBinding.collect.isChecked = false
            AccountManager.openAccountSettings(activity)
        }
    }

    private fun bindAuthor(video: OsVideo) {
        // One listener serves both the icon and the name; the intent names its target by class,
        // carries author id, name, title and icon (empty when null) and starts a new task.
        val authorHomePageClickListener = { view: View ->
            val intent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("extra_author_no", video.authorId)
                putExtra("extra_author_name", video.from)
                putExtra("extra_author_dec", video.title)
                putExtra("extra_author_head", video.fromIcon ?: "")
                setClassName(
                    "com.vivo.newsreader",
                    "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
                )
                putExtra("extra_enter_author_page", 2)
            }
            view.context.startActivity(intent)
        }

        itemBinding.authorIcon.setOnClickListener(authorHomePageClickListener)
        // Falls back to a bundled drawable when there is no icon URL; 15 is the corner radius
        // passed on.
        itemBinding.authorIcon.loadRounded(video.fromIcon ?: R.drawable.temp_author_logo, 15)

        itemBinding.authorTitle.text = video.from
        itemBinding.authorTitle.setOnClickListener(authorHomePageClickListener)
    }

    private fun bindSubscribe(activity: Activity, viewModel: VideoListViewModel, video: OsVideo) {
        // A tap on the container is forwarded as a click on the subscribe view.
        itemBinding.subscribeStateContainer?.setOnClickCallback {
            itemBinding.subscribeState?.performClick()
        }
        val subscribeView = itemBinding.subscribeState
        subscribeView.setSubScribeListener(object : AuthorSubscribeView.SubscribeListener {
            override fun onSubscribeClick() {
                showUnsubscribeDialog(subscribeView)
            }

            // Sends author, article, new state and type 6 to the view model; a new subscription
            // also adds and shows a fresh tips view and reports when isEnterPageValid("5") is
            // false.
            override fun onSubscribedChanged(isSubscribed: Boolean) {
                val params = hashMapOf<String, Any>().apply {
                    put("author_id", video.authorId)
                    put("news_id", video.articleNo)
                    put("subscribe_state", isSubscribed)
                    put("subscribe_vcode_type", 6)
                }
                viewModel.postCommand(params)
                if (isSubscribed) {
                    createTipView().show("5")
                    if (!isEnterPageValid("5")) {
                        AppReporter.reportOriginTips("5", false)
                    }
                }
            }
        })
        // Logged-out users are sent to account settings. Logged in: not subscribed toggles at
        // once; subscribed with no listener toggles at once; subscribed with a listener goes
        // through the unsubscribe dialog, whose confirm does the toggle.
        subscribeView.touchInterceptor = object : AuthorSubscribeView.TouchInterceptor {
            override fun onIntercept() {
                if (AccountManager.isLoggedIn()) {
                    if (!subscribeView.subscribed) {
                        subscribeView.toggle()
                    } else if (subscribeView.mListener == null) {
                        subscribeView.toggle()
                    } else {
                        subscribeView.mListener?.onSubscribeClick()
                    }
                } else {
                    AccountManager.openAccountSettings(activity)
                }
            }
        }
    }

    /**
     * Each call creates three typefaces from the same asset.
     */
    private fun bindProgress(video: OsVideo) {
        itemBinding.totalTime.typeface =
            Typeface.createFromAsset(assets, "fonts/BarlowCondensed-SemiBold.ttf")
        itemBinding.nowTime.typeface =
            Typeface.createFromAsset(assets, "fonts/BarlowCondensed-SemiBold.ttf")
        itemBinding.separator.typeface =
            Typeface.createFromAsset(assets, "fonts/BarlowCondensed-SemiBold.ttf")

        itemBinding.totalTime.text = formatDuration(video.videoDuration)
        itemBinding.nowTime.text = formatDuration(videoPlayer.currentPositionSeconds)
        itemBinding.progress.max = video.videoDuration.toInt()

        itemBinding.progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so playback progress refreshes the time text as well as drags
            // do.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                NewsLog.d(TAG, "onProgressChanged : progress::$progress")
                itemBinding.nowTime.text = formatDuration(progress.toLong())
            }

            // While dragging, the time shows at full alpha and the details are hidden.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                itemBinding.progress.switchToEnhancedMode()
                itemBinding.timeContainer.visibility = View.VISIBLE
                itemBinding.bottomDetailContainer.visibility = View.GONE
                itemBinding.timeContainer.alpha = 1f
                itemBinding.bottomDetailContainer.alpha = 1f
            }

            // Seeks to the dropped position and restores the normal layout. When the player is not
            // playing, togglePlayPause flips the paused flag, so from the paused state this
            // resumes playback.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val progress = seekBar?.progress?.toLong() ?: 0L
                NewsLog.d(TAG, "onStopTrackingTouch:total time:: ${video.videoDuration}, progress::$progress")
                videoPlayer.seekTo(progress)
                itemBinding.timeContainer.visibility = View.GONE
                itemBinding.bottomDetailContainer.visibility = View.VISIBLE
                itemBinding.progress.switchToNormalMode()
                if (!videoPlayer.isPlaying()) {
                    togglePlayPause()
                }

                VideoReporter.reportVideoPlayControlEvent(3, video.articleNo, 2)
            }
        })
    }

    /**
     * The window is created once and reused; if it is already showing it is dismissed and shown
     * again with freshly inflated content. It is anchored below the tapped view, shifted 110dp
     * left and 16dp up.
     */
    private fun showMorePopup(view: View, video: OsVideo) {
        if (popupWindow == null) {
            createPopupWindow()
        } else if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }

        val popupContentView = VideoMorePopBinding.inflate(LayoutInflater.from(view.context))

        popupContentView.videoShare.setOnClickListener {
            // Shares the current play URL (empty when unset), the title and the thumbnail view,
            // with type "2" and the current orientation.
            shareHelper.shareWebPage(
                viewBinding.root,
                playUrl ?: "",
                video.title,
                "",
                itemBinding.videoPhoto,
                "2",
                this@VideoDetailActivity.video?.articleNo,
                view.resources.configuration.orientation
            )
            ShareReport.reportNewsShare(this@VideoDetailActivity.video?.articleNo, "2", "1", "3")

            popupWindow?.dismiss()
        }

        popupContentView.videoFeedback.setOnClickListener {
            // Opens the report page by class name in a new task, passing the article number and
            // type "2".
            val reportIntent = Intent().apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("extra_article_no", video.articleNo)
                putExtra("extra_article_type", "2")
                setClassName(
                    "com.vivo.newsreader",
                    "com.vivo.newsreader.article.view.ArticleReportActivity"
                )
            }
            view.context.startActivity(reportIntent)

            VideoReporter.reportVideoDetailAction(video.articleNo, "2", "3")

            popupWindow?.dismiss()
        }

        popupWindow?.contentView = popupContentView.root
        popupWindow?.showAsDropDown(view, view.viewDpToPx(-110), view.viewDpToPx(-16))
    }

    /**
     * Wrap-content size; being focusable and touchable outside, a tap outside closes it.
     */
    private fun createPopupWindow() {
        popupWindow = PopupWindow()

        val context = itemBinding.root?.context
        popupWindow?.run {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = true
            isTouchable = true
            // The style is looked up by name at runtime; getIdentifier returns 0 when it is
            // missing, which PopupWindow takes as no animation.
            val animationStyle = context!!.resources.getIdentifier(
                "vigour_list_popwindow_animation", "style", "vivo"
            )
            setAnimationStyle(animationStyle)
        }
    }

    /**
     * Ignores calls while the dialog is open; otherwise shows the cached dialog or builds it on
     * first use.
     */
    private fun showUnsubscribeDialog(view: AuthorSubscribeView) {
        val context = view.context
        if (subscribeDialog?.isShowing == true) {
            return
        }

        if (subscribeDialog == null) {
            subscribeDialog = AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.subscribe_cancel))
                .setNegativeButton(R.string.dialog_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                    view.toggle()
                }.create()
        }
        subscribeDialog?.showSupportOs20Style()
    }

    /**
     * Minutes come from seconds % 3600 / 60, so hours are dropped: 3725 gives 125 / 60 = 2 and
     * 3725 % 60 = 5, printed "02:05".
     */
    private fun formatDuration(seconds: Long): String {
        val minutes = seconds % 3600 / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    private fun setKeepScreenOn(keepOn: Boolean) {
        if (window != null) {
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    /**
     * A vertical video in multi-window gets its thumbnail centered at 240dp high, and the player
     * view takes the same params. Otherwise both get a single MATCH_PARENT instance, so the bottom
     * margin set after the thumbnail's assignment applies to both views.
     */
    private fun updateLayoutForWindowMode() {
        video?.let { video ->
            if (video.videoType == "vertical" && isMultiWindow) {
                val params = itemBinding.videoPhoto.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
                params.height = itemBinding.videoPhoto.viewDpToPx(240)
                itemBinding.videoPhoto.layoutParams = params
                itemBinding.playerView?.layoutParams = params
            } else {
                val params =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                itemBinding.videoPhoto.layoutParams = params
                if (!isFolded) {
                    params.bottomMargin = itemBinding.playerView.viewDpToPx(8)
                } else {
                    params.bottomMargin = itemBinding.playerView.viewDpToPx(0)
                }
                itemBinding.playerView?.layoutParams = params
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        NewsLog.e(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        updateLayoutForWindowMode()
    }

    override fun onHomeKeyPressed() {
    }

    /**
     * Clears the paused flag and calls showPlayState, which resumes the player, then lifts the
     * buffering suspension set in onStop, reports exposure and starts the visible-time clock.
     */
    override fun onStart() {
        super.onStart()

        NewsLog.d(TAG, "onStart")

        itemBinding.root.isSelected = false
        showPlayState()

        if (videoPlayer.isSuspendBuffering()) {
            videoPlayer.setSuspendBuffering(false)
        }

        video?.let {
            VideoReporter.reportVideoDetailExposed(it, enterPage)
        }

        startTime = System.currentTimeMillis()
    }

    override fun onRestart() {
        super.onRestart()

        NewsLog.d(TAG, "onRestart")

        // Restores the colors that onStop swapped.
        changeStatusBarColor(Color.WHITE)
        if (NavBarManager.getInstance(this).isNavBarOn) {
            NewsLog.d(TAG, "changeToBlackBg:navBarOn")
            changeNavigationBarColor(Color.BLACK)
        }
    }

    override fun onResume() {
        super.onResume()

        NewsLog.d(TAG, "onResume")
        // Posts true on resume and false on pause under the same key.
        LiveDataBus.getLazyInstance().with(SettingsEvents::class.java).switches
            .post(
                mapOf("video_detail" to true)
            )
    }

    override fun onPause() {
        super.onPause()

        NewsLog.d(TAG, "onPause")
        LiveDataBus.getLazyInstance().with(SettingsEvents::class.java).switches
            .post(
                mapOf("video_detail" to false)
            )
    }

    override fun onStop() {
        super.onStop()

        NewsLog.d(TAG, "onStop")

        // Status bar black and navigation bar white while stopped.
        changeStatusBarColor(Color.BLACK)
        if (NavBarManager.getInstance(this).isNavBarOn) {
            NewsLog.d(TAG, "changeToBlackBg:navBarOn")
            changeNavigationBarColor(Color.WHITE)
        }
        videoPlayer.pause()
        // Pauses and suspends buffering, and stops the proxy cache task for the current URL.
        videoPlayer.setSuspendBuffering(true)

        playUrl?.let {
            VideoProxyCacheManager.getInstance().stopCacheTask(it)
        }

        endTime = System.currentTimeMillis()
        // Reports the time since onStart, then the play duration.
        VideoReporter.reportVideoDetailDuration(video, endTime - startTime, enterPage)
        video?.let {
            VideoReporter.reportPlayDurationOfDetail(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        NewsLog.d(TAG, "onDestroy")

        // Posts 2 on the collection events bus only when a collect toggle happened on this page.
        if (collectChanged) {
            LiveDataBus.getLazyInstance().with(CollectionEvents::class.java).collectionsChanged
                .post(2)
        }

        // Resets the player before unregistering it.
        videoPlayer.reset()
        PlayControllerRegistry.unregister(videoPlayer)
    }

    /**
     * Returns the controls to the playing look; alpha is forced back to 1 so an unfinished fade
     * cannot leave a view transparent.
     */
    private fun resetProgressViews() {
        itemBinding.root.isSelected = false
        itemBinding.progress.switchToNormalMode()
        itemBinding.timeContainer.visibility = View.GONE
        itemBinding.timeContainer.alpha = 1f
        itemBinding.bottomDetailContainer.visibility = View.VISIBLE
        itemBinding.bottomDetailContainer.alpha = 1f
    }

    /**
     * A selected root means paused; every play and pause path from a tap goes through this flag.
     */
    private fun togglePlayPause() {
        itemBinding.root.isSelected = !itemBinding.root.isSelected
        if (itemBinding.root.isSelected) {
            showPauseState()
        } else {
            showPlayState()
        }
    }

    /**
     * Shows the play button with the pause drawable, starts it if it animates, fades the time in
     * and the details out, then pauses the player.
     */
    private fun showPauseState() {
        itemBinding.play.visibility = View.VISIBLE
        itemBinding.timeContainer.visibility = View.VISIBLE

        val drawable = ContextCompat.getDrawable(itemBinding.play.context, R.drawable.pause)
        val avd = drawable as? Animatable
        itemBinding.play.setImageDrawable(drawable)
        avd?.start()

        animateToPaused()

        videoPlayer.pause()
    }

    private fun animateToPaused() {
        // Both fades run together for 200ms, linear.
        val timeAnimator = ObjectAnimator.ofFloat(itemBinding.timeContainer, "alpha", 0f, 1f)
        timeAnimator.interpolator = LinearInterpolator()
        timeAnimator.setDuration(200)

        val bottomAlphaAnimator =
            ObjectAnimator.ofFloat(itemBinding.bottomDetailContainer, "alpha", 1f, 0f)
        bottomAlphaAnimator.interpolator = LinearInterpolator()
        bottomAlphaAnimator.setDuration(200)

        val animatorSet = AnimatorSet()
        animatorSet.play(timeAnimator).with(bottomAlphaAnimator)
        animatorSet.start()

        // Refreshes the time text so the paused view shows where playback stopped.
        itemBinding.nowTime.text = formatDuration(videoPlayer.currentPositionSeconds)

        itemBinding.progress.switchToEnhancedMode()
    }

    /**
     * Shows the play drawable and fades the details back in, then resumes the player; the button
     * stays visible until the start callback hides it.
     */
    private fun showPlayState() {
        itemBinding.timeContainer.visibility = View.VISIBLE
        itemBinding.nowTime.text = formatDuration(videoPlayer.currentPositionSeconds)

        itemBinding.play.visibility = View.VISIBLE

        val drawable = ContextCompat.getDrawable(itemBinding.play.context, R.drawable.play)
        val avd = drawable as? Animatable
        itemBinding.play.setImageDrawable(drawable)
        avd?.start()

        animateToPlaying()

        videoPlayer.resume()
    }

    private fun animateToPlaying() {
        // The reverse of animateToPaused: time fades out and details fade in, together, for 200ms.
        val timeAnimator = ObjectAnimator.ofFloat(itemBinding.timeContainer, "alpha", 1f, 0f)
        timeAnimator.interpolator = LinearInterpolator()
        timeAnimator.setDuration(200)

        val bottomAlphaAnimator =
            ObjectAnimator.ofFloat(itemBinding.bottomDetailContainer, "alpha", 0f, 1f)
        bottomAlphaAnimator.interpolator = LinearInterpolator()
        bottomAlphaAnimator.setDuration(200)

        val animatorSet = AnimatorSet()
        animatorSet.play(timeAnimator).with(bottomAlphaAnimator)
        animatorSet.start()

        // Returns the seek bar to its normal look, undoing the enhanced mode set on pause.
        itemBinding.progress.switchToNormalMode()
    }

    companion object {
        private const val TAG = "VideoDetailActivity_Tag"
    }
}
