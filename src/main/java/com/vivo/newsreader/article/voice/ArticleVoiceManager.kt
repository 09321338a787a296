/*
 * Coordinates spoken-article playback as one process-wide singleton. A single ExoPlayerImpl plays
 * the audioUrl of ArticleDataManager's current article, and MusicWidgetManager and
 * FloatViewManager are kept in step with each change. Taps from the detail page, the floating view
 * and the music widget enter through the click methods, which read player.currentState to choose
 * between starting, resuming, pausing or moving to the next or previous article. Player callbacks
 * come back through the listener to refresh the widget, report errors and advance when an article
 * completes. LiveDataBus events feed in the buffered article list, the page on screen and
 * window-mode changes, while openArticleRead, lastPlayTimestamp and the pendingRestore/voiceData
 * pair carry state between calls.
 */
package com.vivo.newsreader.article.voice

import android.content.Intent
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.vivo.newsreader.article.musicwidget.MusicWidgetData
import com.vivo.newsreader.article.musicwidget.MusicWidgetManager
import com.vivo.newsreader.article.musicwidget.PlaybackStatus
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.voice.listener.PlayResultListener
import com.vivo.newsreader.article.voice.observer.ApplicationLifecycleObserver
import com.vivo.newsreader.article.voice.player.BaseMediaPlayer
import com.vivo.newsreader.article.voice.player2.ExoPlayerImpl
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsVoiceData
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext

/**
 * Property initializers and the init block run in textual order on first access to the object, so
 * the LiveDataBus observers are registered the first time any member is touched.
 */
object ArticleVoiceManager {
    val playingState = MutableLiveData<Boolean>()
    /**
     * Snapshot stored by restoreVoiceViewInDetail; syncPlayProgress reads its duration and
     * playedTime once the restored playback first starts.
     */
    private var voiceData: OsVoiceData? = null
    /**
     * Set by restoreVoiceViewInDetail and cleared by the first "onStartPlay" widget update, which
     * then pauses the player so that a restored session comes back paused.
     */
    private var pendingRestore = false

    /**
     * Becomes true once the widget starts reading an article. While it is false, widget play, next
     * and previous first look up the widget's shown title in the current list, and
     * buildBreakVoiceData returns an empty string.
     */
    var openArticleRead = false

    fun isOpenArticleRead() = openArticleRead

    /**
     * Read from the player on every access, so callers see the player's latest state rather than a
     * cached copy.
     */
    val playState: VoiceState
        get() = player.currentState

    /**
     * Wall-clock millis marking the start of the interval that reportBackendPlayTime measures. It
     * is reset on resume, on widget-driven starts and track changes, and when a page pauses while
     * audio is in BufferingState.
     */
    private var lastPlayTimestamp: Long = 0

    /**
     * The only player in the app. Its listener is the path by which start, progress, completion
     * and error events reach the widget.
     */
    private var player: BaseMediaPlayer = ExoPlayerImpl(object : PlayResultListener {
        override fun onStart() {
            updateWidgetInfo("onStartPlay")
            MusicWidgetManager.instance.updateStatus(PlaybackStatus.PlayState, 0)
        }

        override fun onProgress(progress: Float) {
            // toLong truncates the fraction toward zero, so a progress of 12.9 becomes 12.
            MusicWidgetManager.instance.updateProgress(progress.toLong())
        }

        override fun onComplete() {
            MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 0)
            // The widget is set to paused first. clickNextView then either starts the next
            // article, which produces a new onStart, or shows the last-article tip and leaves the
            // widget paused.
            clickNextView()
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            NewsLog.debug("ArticleVoiceManager", "onPlayResultError errorCode = $errorCode; errorMessage = $errorMessage")
            // Code 1 changes nothing. Codes 3 and 2 show a tip and pause the widget. Any other
            // code pauses the widget without a tip and files an error report. The second
            // updateStatus argument differs by case: 2 for code 3, 3 for code 2, and 1 otherwise.
            when (errorCode) {
                1 ->{

                }
                3 ->{
                    var errorTip : String
                    // Connectivity is checked at the moment of failure to choose between the
                    // no-network tip and the generic network-error tip.
                    if (!NetworkManager.isNetworkConnected(BaseApplication.INSTANCE)) {
                        errorTip = BaseApplication.INSTANCE.getString(R.string.article_voice_no_net_tip)
                        showTip(errorTip)
                    } else {
                        errorTip = BaseApplication.INSTANCE.getString(R.string.article_voice_net_error_tip)
                        showTip(errorTip)
                    }
                    MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 2)
                }
                2 ->{
                    val errorTip : String = BaseApplication.INSTANCE.getString(R.string.article_voice_server_error_tip)
                    showTip(errorTip)
                    MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 3)
                    val msg = StringBuilder()
                    msg.append("articleNo : ${ArticleDataManager.currentArticle?.articleNo} \n")
                    msg.append("title : ${ArticleDataManager.currentArticle?.title} \n")
                    msg.append("url : ${ArticleDataManager.currentArticle?.originalUrl}")
                    msg.append("voice play url : ${ArticleDataManager.currentArticle?.audioUrl}")
                    // Passes 2 as the third argument, where the fallback branch passes 1.
                    ErrorReporter.report(
                        11,
                        ReportCategory.NetworkErrorCategory(),
                        2,
                        ReportContext.ReportSourceDefault()
                    )
                }
                else ->{

                    MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 1)
                    val msg = StringBuilder()
                    msg.append("articleNo : ${ArticleDataManager.currentArticle?.articleNo} \n")
                    msg.append("title : ${ArticleDataManager.currentArticle?.title} \n")
                    msg.append("url : ${ArticleDataManager.currentArticle?.originalUrl}")
                    msg.append("voice play url : ${ArticleDataManager.currentArticle?.audioUrl}")
                    ErrorReporter.report(
                        11,
                        ReportCategory.NetworkErrorCategory(),
                        1,
                        ReportContext.ReportSourceDefault()
                    )
                }
            }
        }
    })

    /**
     * observeForever has no lifecycle owner, and nothing here removes these observers, so they
     * stay registered for the life of the process.
     */
    init {
        playingState.value = false
        LiveDataBus.get().createApi(ArticleEvents::class.java).let {
            it.articlesByChannel.observeForever { pair ->
                val page = pair.first
                val bufferArticleList = pair.second
                bufferArticleList.forEachIndexed { index, article ->
                    NewsLog.debug("ArticleVoiceManager-ArticleDataManager", "page = $page; bufferArticleList item = (${article.title}, ${article.audioUrl}, $index)")
                }
                // only articles that have audio can be played
                val playableList = bufferArticleList.filter { !it.audioUrl.isNullOrBlank() } as MutableList<OsArticle>
                // A page with no playable article is dropped before it reaches ArticleDataManager.
                // For example, a page of five articles in which two have blank audioUrl passes
                // three on.
                if (!playableList.isNullOrEmpty()) {
                    ArticleDataManager.initBufferOsArticleList(Pair(page, playableList))
                }
            }
            // Remembers the article on the detail page; openArticleFromWidget and
            // buildBreakVoiceData compare against it.
            it.selectedArticle.observeForever { mDetailActivityArticle = it
                NewsLog.debug(TAG, "mDetailActivityOsArticleTopInTask = $mDetailActivityArticle")
            }
            it.pageResumed.observeForever {
                // Re-applies the stored free-form flag before the float view is restored into the
                // resumed page's ViewGroup, the second element of the pair.
                FloatViewManager.setWindowModeFreeForm(windowModeFreeForm)
                FloatViewManager.restoreFloatView(it.second as ViewGroup,"resumeActivity")
                NewsLog.debug(TAG, "changePage resumeActivity source = ${it.first}")
                // Audio that kept playing while the page was away is reported here, measured from
                // the timestamp that the pagePaused observer saved. For example, a pause at 10 000
                // ms and a resume at 25 000 ms reports 15 000 ms.
                if (player.currentState == VoiceState.BufferingState) {
                    reportBackendPlayTime()
                }
            }
            it.pagePaused.observeForever {
                FloatViewManager.removeFloatView()
                NewsLog.debug(TAG, "changePage pauseActivity source = $it")
                if (player.currentState == VoiceState.BufferingState) {
                    // Saved only when audio is in BufferingState, so the matching resume measures
                    // the time spent playing in the background.
                    lastPlayTimestamp = System.currentTimeMillis()
                }
            }
            it.videoTabEntered.observeForever {
                FloatViewManager.changePageVisibility(false)
                // Entering the video tab hides the float view and pauses voice. Leaving it only
                // shows the float view again and does not resume playback.
                clickPauseView()
                NewsLog.debug(TAG, "changePage enterVideoListFragment source = $it")
            }
            it.videoTabLeft.observeForever {
                FloatViewManager.changePageVisibility(true)
                NewsLog.debug(TAG, "changePage exitVideoListFragment source = $it")
            }
            it.videoDetailResumed.observeForever {
                FloatViewManager.changePageVisibility(false)
                clickPauseView()
                NewsLog.debug(TAG, "changePage enterVideoDetailActivity source = $it")
            }
            it.videoDetailPaused.observeForever {
                FloatViewManager.changePageVisibility(true)
                NewsLog.debug(TAG, "changePage exitVideoDetailActivity source = $it")
            }
            it.windowMode.observeForever {
                NewsLog.error(TAG, "onMultiWindowModeChanged source = $it")
                when {
                    // Only mode 1 counts as free-form; every other value clears the flag.
                    it == 1 -> {
                        FloatViewManager.setWindowModeFreeForm(true)
                        windowModeFreeForm = true

                    }
                    else -> {
                        FloatViewManager.setWindowModeFreeForm(false)
                        windowModeFreeForm = false
                    }
                }
                // Both modes 1 and 2 reposition the float view with top margin 600 and restore its
                // data, but only while reading is open.
                if (openArticleRead && (it == 1 || it == 2)) {
                    FloatViewManager.setLocationMarginTop(600)
                    FloatViewManager.restoreAllData()
                }
            }
        }
    }

    /**
     * Local copy of the free-form flag that the pageResumed observer pushes back to
     * FloatViewManager.
     */
    private var windowModeFreeForm: Boolean = false

    private const val TAG = "ArticleVoiceManager"

    var mDetailActivityArticle: OsArticle? = null

    /**
     * When the page's article is the one already loaded (same articleNo and audioUrl) and the
     * player is in BufferingState or LoadingState, the tap toggles playback. Otherwise the current
     * list is rebuilt around this article and playback starts from scratch.
     */
    fun  showVoiceViewInDetail(osArticle: OsArticle, decorView: ViewGroup) {
        FloatViewManager.setDecorView(decorView)
        ArticleDataManager.setPreloadCount(1)
        val playableOsArticle = ArticleDataManager.currentArticle
        if (playableOsArticle != null && playableOsArticle.articleNo == osArticle.articleNo
            && playableOsArticle.audioUrl == osArticle.audioUrl && (player.currentState == VoiceState.BufferingState || player.currentState == VoiceState.LoadingState)) {
            if (player.currentState == VoiceState.BufferingState) {
                clickPauseView()
                updateWidgetInfo("clickVoiceViewInDetailActivity Playing")
            } else if (player.currentState == VoiceState.LoadingState) {
                // Routing through clickPlayView sends LoadingState to clickResumePlayView, so the
                // player resumes instead of restarting.
                clickPlayView()
                updateWidgetInfo("clickVoiceViewInDetailActivity Pause")
            }
        } else {
            ArticleDataManager.initCurrentOsArticleList(osArticle)
            // An empty string is passed when ArticleDataManager has no current article.
            player.startPlay(ArticleDataManager.currentArticle?.audioUrl ?: "")
            updateWidgetInfo("clickVoiceViewInDetailActivity init")
        }
    }

    /**
     * The current list is dropped first, so the restored article takes the buffered list, or
     * starts a fresh one when there is none.
     */
    fun restoreVoiceViewInDetail(osArticle: OsArticle, decorView: ViewGroup, osVoiceData: OsVoiceData) {
        NewsLog.debug(TAG, "restoreVoiceViewInDetailActivity:o=$openArticleRead")
        voiceData = osVoiceData
        // Must be set before startPlay so that the onStart which follows finds the flag and pauses
        // playback.
        pendingRestore = true
        FloatViewManager.setDecorView(decorView)
        ArticleDataManager.clearCurrentOsArticleList()
        ArticleDataManager.initCurrentOsArticleList(osArticle)
        player.startPlay(ArticleDataManager.currentArticle?.audioUrl ?: "")
        // Seeks only to a positive saved position; a null or zero playedTime starts from the
        // beginning.
        osVoiceData.playedTime?.let {
            if (it > 0) {
                player.seekToPlay(it)
            }
        }
        updateWidgetInfo("restoreVoiceViewInDetailActivity")
        // The float view shows the saved displayState instead of the live player state.
        FloatViewManager.setPlaying(osVoiceData.displayState)
        FloatViewManager.restoreAllData()
    }

    fun clickPlayView() {
        NewsLog.debug(TAG, "clickPlayView")
        // Only LoadingState resumes in place. PlayingState and BufferingState ignore the tap.
        // IdleState, ErrorState and PausedState restart the current article's audio from its URL.
        when (player.currentState) {
            VoiceState.PlayingState -> {}
            VoiceState.BufferingState -> {}
            VoiceState.LoadingState -> clickResumePlayView()
            VoiceState.IdleState, VoiceState.ErrorState, VoiceState.PausedState -> {
                player.startPlay(ArticleDataManager.currentArticle?.audioUrl ?: "")
                updateWidgetInfo("clickPlayView")
            }
        }
    }

    fun clickMusicWidgetPlayView() {
        NewsLog.debug(TAG, "clickMusicWidgetPlayView")
        // Every state except LoadingState restarts audio. With reading open, the current article
        // is replayed. Otherwise the article whose title the widget shows is used, falling back to
        // the first playable buffered article, which also becomes the new list.
        when (player.currentState) {
            VoiceState.LoadingState -> clickResumePlayView()
            VoiceState.IdleState, VoiceState.PlayingState, VoiceState.BufferingState, VoiceState.ErrorState, VoiceState.PausedState -> {
                if (openArticleRead) {
                    player.startPlay(ArticleDataManager.currentArticle?.audioUrl ?: "")
                    updateWidgetInfo("clickMusicWidgetPlayView continue")
                } else {
                    val musicWidgetData: MusicWidgetData? = MusicWidgetManager.instance.musicData
                    val title =
                        musicWidgetData?.title ?: ""
                    NewsLog.debug(TAG, "clickMusicWidgetPlayView musicWidgetData = " + MusicWidgetManager.instance.musicData)
                    var playableOsArticle = ArticleDataManager.findArticleInCurrentListByTitle(title)
                    NewsLog.debug(TAG, "clickMusicWidgetPlayView findArticleInCurrentListByTitle osArticle = $playableOsArticle, mOpenArticleRead=$openArticleRead")
                    if (playableOsArticle == null) {
                        playableOsArticle = ArticleDataManager.findFirstPlayableBufferArticle()
                        playableOsArticle?.let {
                            ArticleDataManager.initCurrentOsArticleList(it)
                        }
                    }
                    if (playableOsArticle != null) {
                        // Only a found article opens reading mode and stamps the interval start.
                        // With nothing playable, the widget is just set paused with status 1.
                        openArticleRead = true
                        lastPlayTimestamp = System.currentTimeMillis()
                        ArticleDataManager.initCurrentOsArticle(playableOsArticle)
                        player.startPlay(ArticleDataManager.currentArticle?.audioUrl ?: "")
                        updateWidgetInfo("clickMusicWidgetPlayView init")
                    } else {
                        MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 1)
                    }
                }
            }
        }
    }

    //resumePlay
    private fun clickResumePlayView() {
        NewsLog.debug(TAG, "clickResumePlayView")
        // The timestamp is stamped only when a resume actually happens, so reportBackendPlayTime
        // measures from this point.
        if (player.currentState == VoiceState.LoadingState) {
            player.resumePlay()
            updateWidgetInfo("clickResumePlayView")
            lastPlayTimestamp = System.currentTimeMillis()
        }
    }

    //pausePlay
    fun clickPauseView() {
        NewsLog.debug(TAG, "clickPauseView")
        // Pauses only in BufferingState and, unlike clickMusicWidgetPauseView, reports no play
        // time.
        if (player.currentState == VoiceState.BufferingState) {
            player.pausePlay()
        }
    }

    fun clickMusicWidgetPauseView() {
        NewsLog.debug(TAG, "clickMusicWidgetPauseView")
        if (player.currentState == VoiceState.BufferingState) {
            // The report must come before pausePlay, because reportBackendPlayTime returns early
            // unless the player is still in BufferingState.
            reportBackendPlayTime()
            player.pausePlay()
        }
    }

    /**
     * Called by the player's onComplete as well as by taps, so finishing an article either plays
     * the next one or shows the last-article tip.
     */
    fun clickNextView() {
        val nextArticle = ArticleDataManager.getNextArticle()
        val audioUrl: String = nextArticle?.audioUrl ?: ""
        NewsLog.debug(TAG, "clickNextView osArticle = $nextArticle")
        // A null nextArticle yields an empty audioUrl and lands here, so the !! below runs only on
        // a non-null article.
        if (audioUrl.isNullOrBlank()) {
            showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_last_one))
        } else {
            // The index becomes 2 unless it is already 3, whereas clickPreviousView always sets it
            // to 1.
            if (ArticleDataManager.getCurrentIndex() != 3) {
                ArticleDataManager.setCurrentIndex(2)
            }
            ArticleDataManager.initCurrentOsArticle(nextArticle!!)
            // Next turns float-view animation on; the previous-article paths pass false.
            FloatViewManager.setAutoPlay(true)
            FloatViewManager.setAnimated(true)
            player.startPlay(audioUrl)
            updateWidgetInfo("clickNextView")
        }
    }

    /**
     * With reading open, this matches clickNextView but first reports the elapsed play time and
     * restarts the interval. Otherwise the widget's title locates the article in the current list,
     * and if the title is not found the widget is set paused with status 1.
     */
    fun clickMusicWidgetNextView() {
        if (openArticleRead) {

            val nextArticle = ArticleDataManager.getNextArticle()
            val audioUrl: String = nextArticle?.audioUrl ?: ""
            NewsLog.debug(TAG, "clickMusicWidgetNextView osArticle = $nextArticle, mOpenArticleRead=$openArticleRead")
            if (audioUrl.isNullOrBlank()) {
                showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_last_one))
            } else {
                // Reporting before initCurrentOsArticle and startPlay attributes the elapsed time
                // to the outgoing article while the player is still in BufferingState.
                reportBackendPlayTime()
                lastPlayTimestamp = System.currentTimeMillis()
                if (ArticleDataManager.getCurrentIndex() != 3) {
                    ArticleDataManager.setCurrentIndex(2)
                }
                ArticleDataManager.initCurrentOsArticle(nextArticle!!)
                FloatViewManager.setAutoPlay(true)
                FloatViewManager.setAnimated(true)
                player.startPlay(audioUrl)
                updateWidgetInfo("clickMusicWidgetNextView")
            }
        } else {
            val musicWidgetData = MusicWidgetManager.instance.musicData
            val title = musicWidgetData?.title ?: ""
            NewsLog.debug(TAG, "clickMusicWidgetNextView musicWidgetData = ${MusicWidgetManager.instance.musicData}")
            val playableOsArticle: OsArticle? = ArticleDataManager.findArticleInCurrentListByTitle(title)
            NewsLog.debug(TAG, "clickMusicWidgetNextView findArticleInCurrentListByTitle osArticle = $playableOsArticle, mOpenArticleRead=$openArticleRead")
            if (playableOsArticle != null) {
                // The found article is made current so that getNextArticle steps from it. If no
                // next article exists, it stays current even though nothing new plays.
                ArticleDataManager.initCurrentOsArticle(playableOsArticle)
                val nextArticle = ArticleDataManager.getNextArticle()
                val audioUrl: String = nextArticle?.audioUrl ?: ""
                NewsLog.debug(TAG, "clickMusicWidgetPreviousView nextOsArticle = $nextArticle")
                if (audioUrl.isNullOrBlank()) {
                    showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_last_one))
                } else {
                    reportBackendPlayTime()
                    lastPlayTimestamp = System.currentTimeMillis()
                    openArticleRead = true
                    ArticleDataManager.initCurrentOsArticle(nextArticle!!)
                    FloatViewManager.setAutoPlay(true)
                    FloatViewManager.setAnimated(true)
                    player.startPlay(audioUrl)
                    updateWidgetInfo("clickMusicWidgetNextView")
                }
            } else {
                MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 1)
            }
        }
    }

    fun clickPreviousView() {
        val previousArticle = ArticleDataManager.getPreviousArticle()
        val audioUrl: String = previousArticle?.audioUrl ?: ""
        NewsLog.debug(TAG, "clickPreviousView osArticle = $previousArticle")
        if (audioUrl.isNullOrBlank()) {
            showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_first_one))
        } else {
            ArticleDataManager.setCurrentIndex(1)
            ArticleDataManager.initCurrentOsArticle(previousArticle!!)
            FloatViewManager.setAutoPlay(true)
            FloatViewManager.setAnimated(false)
            player.startPlay(audioUrl)
            updateWidgetInfo("clickPreviousView")
        }
    }

    /**
     * Mirrors clickMusicWidgetNextView, using getPreviousArticle, the first-article tip and an
     * unanimated float view.
     */
    fun clickMusicWidgetPreviousView() {
        if (openArticleRead) {
            val previousArticle = ArticleDataManager.getPreviousArticle()
            val audioUrl: String = previousArticle?.audioUrl ?: ""
            NewsLog.debug(TAG, "clickMusicWidgetPreviousView osArticle = $previousArticle")
            if (audioUrl.isNullOrBlank()) {
                showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_first_one))
            } else {
                // Reports before the switch so the elapsed time is attributed to the outgoing
                // article.
                reportBackendPlayTime()
                lastPlayTimestamp = System.currentTimeMillis()
                ArticleDataManager.setCurrentIndex(1)
                ArticleDataManager.initCurrentOsArticle(previousArticle!!)
                FloatViewManager.setAutoPlay(true)
                FloatViewManager.setAnimated(false)
                player.startPlay(audioUrl)
                updateWidgetInfo("clickMusicWidgetPreviousView")
            }
        } else {
            val musicWidgetData = MusicWidgetManager.instance.musicData
            val title = musicWidgetData?.title ?: ""
            NewsLog.debug(TAG, "clickMusicWidgetPreviousView musicWidgetData = ${MusicWidgetManager.instance.musicData}")
            val playableOsArticle: OsArticle? = ArticleDataManager.findArticleInCurrentListByTitle(title)
            NewsLog.debug(TAG, "clickMusicWidgetPreviousView findArticleInCurrentListByTitle osArticle = $playableOsArticle, mOpenArticleRead=$openArticleRead")
            if (playableOsArticle != null) {
                // Makes the widget's article current so that getPreviousArticle steps back from
                // it.
                ArticleDataManager.initCurrentOsArticle(playableOsArticle)
                val previousArticle = ArticleDataManager.getPreviousArticle()
                val audioUrl: String = previousArticle?.audioUrl ?: ""
                NewsLog.debug(TAG, "clickMusicWidgetPreviousView previousOsArticle = $previousArticle")
                if (audioUrl.isNullOrBlank()) {
                    showTip(BaseApplication.INSTANCE.getString(R.string.article_voice_is_first_one))
                } else {
                    lastPlayTimestamp = System.currentTimeMillis()
                    openArticleRead = true
                    ArticleDataManager.initCurrentOsArticle(previousArticle!!)
                    FloatViewManager.setAutoPlay(true)
                    FloatViewManager.setAnimated(false)
                    player.startPlay(audioUrl)
                    updateWidgetInfo("clickMusicWidgetPreviousView")
                }
            } else {
                MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 1)
            }
        }
    }

    fun clickCloseView() {
        // Runs while currentOsArticle still exists, so the widget gets its final info with
        // clearTimeout true; after clearCurrentOsArticle, updateWidgetInfo would send nothing.
        updateWidgetInfo("clickCloseView")
        player.closePlay()
        ArticleDataManager.clearCurrentOsArticle()
    }

    fun openArticleFromWidget() {
        // Opens the detail page only when none is tracked or it shows a different article.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than an Activity.
        if (mDetailActivityArticle == null || mDetailActivityArticle != ArticleDataManager.currentOsArticle) {
            IntentUtils.goArticleDetailActivity(
                BaseApplication.INSTANCE,
                ArticleDataManager.currentOsArticle, 9, "undefind", Intent.FLAG_ACTIVITY_NEW_TASK
            )
        }
    }

    fun getArticleFromIcon(): String {
        // Returns an empty string when there is no current article or it has no icon.
        return ArticleDataManager.currentOsArticle?.fromIcon ?: ""
    }

    private fun updateWidgetInfo(source: String) {
        NewsLog.debug(TAG, "updateWidgetInfo source = $source; data = ${ArticleDataManager.currentOsArticle}")
        // With no current article the widget is left untouched, but the pending-restore step below
        // still runs.
        ArticleDataManager.currentOsArticle?.let { article ->
            val musicWidgetData = MusicWidgetData(article.title ?: "", article.from ?: "")
            val duration : Long = player.getDuration().toLong()
            // A non-positive duration leaves the widget data's own default duration in place.
            if (duration > 0) {
                musicWidgetData.duration = player.getDuration().toLong()
            }
            //设置封面图
            musicWidgetData.coverUrl = article.fromIcon
            // Only clickCloseView passes true.
            val clearTimeout: Boolean = source == "clickCloseView"
            MusicWidgetManager.instance
                .updateInfo(musicWidgetData, clearTimeout)
        }
        // Runs on the first onStart after restoreVoiceViewInDetail. Clearing the flag lets later
        // starts play normally; the player is paused and the saved progress is pushed to the float
        // view and the player.
        if (source == "onStartPlay" && pendingRestore) {
            pendingRestore = false
            player.pausePlay()
            syncPlayProgress()
        }
    }

    fun showTip(value : String) {
        // In the foreground the tip goes to the widget as a PlaybackStatus carrying the text, with
        // code 4. In the background it is shown as a toast.
        if (ApplicationLifecycleObserver.isAppActive()) {
            val musicType: PlaybackStatus = PlaybackStatus(value)
            MusicWidgetManager.instance.updateStatus(musicType, 4)
        } else {
            BaseApplication.INSTANCE.showToast(value)
        }
    }

    fun setWindowFreeForm(windowModeFreeForm : Boolean) {
        NewsLog.error(TAG, "setWindowModeFreeForm windowModeFreeForm = $windowModeFreeForm")
        // Stored locally so the pageResumed observer can re-apply it later.
        this.windowModeFreeForm = windowModeFreeForm
        FloatViewManager.setWindowModeFreeForm(windowModeFreeForm = windowModeFreeForm)
    }

    private fun syncPlayProgress() {
        // A missing snapshot, duration or playedTime skips the sync without error, and the
        // positive-duration check prevents division by zero. For example, playedTime 30 000 with
        // duration 120 000 gives a percent of 0.25.
        val localData = voiceData ?: return
        val duration = localData.duration ?: return
        if (duration > 0) {
            val playedTime = localData.playedTime ?: return
            val percent = playedTime / duration.toFloat()
            FloatViewManager.setPlayingPercent(percent = percent)
            player.setPlayedTime(playedTime.toFloat())
        }
    }

    /**
     * Returns an empty string when reading is closed, when either article is null, when a detail
     * page is tracked and the given article differs from the playing one by articleNo or audioUrl,
     * or when Gson throws. Otherwise it returns JSON of an OsVoiceData holding the playedTime,
     * duration and displayState that restoreVoiceViewInDetail reads back.
     */
    fun buildBreakVoiceData(article: OsArticle?): String {
        var ret = ""
        NewsLog.debug(TAG, "uploadBreakVoiceData：mOpenArticleRead=$openArticleRead")
        if (!openArticleRead) {
            return ret
        }
        val playableArticle: OsArticle? = ArticleDataManager.currentArticle
        if (article != null && playableArticle != null) {
            if (mDetailActivityArticle != null && (playableArticle.articleNo != article.articleNo || playableArticle.audioUrl != article.audioUrl)) {
                return ret
            }

            val osVoiceData = OsVoiceData()
            osVoiceData.isBrowseInDetailPage = if (mDetailActivityArticle != null) 1 else 0
            osVoiceData.duration = player.getDuration().toLong()
            osVoiceData.playedTime = player.getPlayedTime()
            // Only BufferingState counts as playing here, the same state that the pause and report
            // paths check.
            osVoiceData.playState = if (player.currentState == VoiceState.BufferingState) 1 else 0
            osVoiceData.displayState = FloatViewManager.isPlaying()
            try {
                ret = Gson().toJson(osVoiceData)
            } catch (e: Exception) {
                NewsLog.debug(TAG, "uploadBreakVoiceData：e=$e")
            }
        }
        return ret
    }

    /**
     * Reports only in BufferingState and drops intervals under 200 ms. For example, 150 ms since
     * lastPlayTimestamp is ignored, while 1 200 ms is reported with the current article's number
     * and the player's duration.
     */
    fun reportBackendPlayTime() {
        if (player.currentState != VoiceState.BufferingState) {
            NewsLog.debug(TAG, "reportVoiceBackendPlayTime: voice is not play")
            return
        }
        val currentTime = System.currentTimeMillis()
        val duration = currentTime - lastPlayTimestamp
        if (duration < 200) {
            return
        }

        ArticleDataReport.reportVoiceBackendPlayTime(
            articleNo = ArticleDataManager.currentOsArticle?.articleNo,
            duration = duration,
            voiceDuration = player.getDuration()
        )
    }
}
