/*
 * Drives the read-aloud flow for an article, while subclasses supply the audio engine through
 * getDuration and the protected seekTo, playUrl, pause, resume and stop. Public calls (startPlay,
 * pausePlay, resumePlay, closePlay) check currentState, request or abandon audio focus, update the
 * music widget and send playback reports. Engine events come back through playerCallback, which
 * moves currentState, posts the voice_playing switch and forwards results to the
 * PlayResultListener. The engine reports no position here, so a linear ValueAnimator over
 * getDuration() milliseconds simulates progress and writes playedTime. BufferingState is the state
 * treated as playing and LoadingState the one treated as paused, and the state checks below depend
 * on that pairing.
 */
package com.vivo.newsreader.article.voice.player

import android.animation.ValueAnimator
import android.media.AudioManager
import android.view.animation.LinearInterpolator
import android.widget.Toast
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.musicwidget.MusicWidgetManager
import com.vivo.newsreader.article.musicwidget.PlaybackStatus
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.FloatViewManager
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.article.voice.listener.MediaPlayerCallback
import com.vivo.newsreader.article.voice.listener.PlayResultListener
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.audiofocus.AudioFocusManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext

abstract class BaseMediaPlayer(onPlayResultListener: PlayResultListener) {

    /**
     * Only receiver of onStart, onProgress, onComplete and onError; each is called from
     * playerCallback.
     */
    private val resultListener = onPlayResultListener //对外播放状态回调接口
    /**
     * Assigning this directly bypasses setCurrentState, so the float view and
     * ArticleVoiceManager.playingState are not updated.
     */
    internal var currentState: VoiceState =
        VoiceState.IdleState //初始播放状态
    /**
     * Captured on AUDIOFOCUS_LOSS_TRANSIENT before pausePlay runs, then read on the next
     * AUDIOFOCUS_GAIN to decide whether playback resumes.
     */
    private var stateWhenFocusLost: VoiceState = VoiceState.IdleState// 短暂失去音频焦点时暂存的播放状态
    /**
     * Set to false before each focus request, so the first GAIN plays (startPlay) or resumes
     * (resumePlay), and only a GAIN after a transient loss uses stateWhenFocusLost.
     */
    private var grantAudioFocusByLossTransient = false // 是否因短暂失去音频焦点而暂停

    // 用于播放音频的进度图的属性动画
    private var progressAnimator: ValueAnimator? = null

    //已经播放时长，以毫秒为单位
    private var playedTime = 0f


    fun getResultListener() = resultListener

    fun getCurrentState() = currentState

    /**
     * Every state change goes through here so the float view and playingState stay in step;
     * playingState is true only for BufferingState, so LoadingState, PausedState, IdleState and
     * ErrorState all publish false.
     */
    fun setCurrentState(value: VoiceState) {
        currentState = value
        FloatViewManager.setCurrentVoiceState(currentState)
        if (currentState == VoiceState.BufferingState) {
            ArticleVoiceManager.playingState.value = true
        } else {
            ArticleVoiceManager.playingState.value = false
        }
    }

    /**
     * Treated as milliseconds, because the animators use it directly as their duration; a value of
     * zero or less when onStartPlay fires means no progress ticks.
     */
    abstract fun getDuration(): Float
    protected abstract fun seekTo(duration: Long)
    protected abstract fun playUrl(url: String)
    protected abstract fun pause()
    protected abstract fun resume()
    protected abstract fun stop()

    /**
     * Subclasses signal engine events through this object, and the progress animators also call
     * onPlayPercent on every tick.
     */
    protected val playerCallback: MediaPlayerCallback = object : MediaPlayerCallback {
        override fun onReady() {
            NewsLog.debug(TAG, "onReady")
            // ErrorState is neither BufferingState nor LoadingState, so both pausePlay and
            // resumePlay do nothing until onStartPlay moves the state on.
            setCurrentState(VoiceState.ErrorState)
        }

        override fun onStartPlay() {
            NewsLog.debug(TAG, "onStartPlay")
            setCurrentState(VoiceState.BufferingState)
            // startAnimator zeroes playedTime before the listener hears onStart, so progress for
            // the new audio counts from 0.
            startAnimator()
            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to true
                )
            )
            getResultListener().onStart()
        }

        override fun onPlayPercent(percent: Float) {
            // A tick that arrives in another state forces BufferingState, which keeps pausePlay
            // working even if onStartPlay or onResume was missed.
            if (getCurrentState() != VoiceState.BufferingState) {
                NewsLog.debug(
                    TAG,
                    "playPercent: ${percent}, mCurrentState=${getCurrentState()}"
                )
                setCurrentState(VoiceState.BufferingState)
            }
            FloatViewManager.setPlayingPercent(percent)
            // The percent is turned back into a position; for example, 0.25 with a 60000 ms
            // duration sends onProgress(15000).
            getResultListener().onProgress(percent * getDuration())
        }

        override fun onPause() {
            NewsLog.debug(TAG, "onPause")
            // LoadingState is the only state in which resumePlay acts.
            setCurrentState(VoiceState.LoadingState)
            // Cancelling leaves playedTime at the last tick, which resumeAnimator then uses as its
            // starting point.
            cancelAnimator()
            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to false
                )
            )
        }

        override fun onResume() {
            NewsLog.debug(TAG, "onResume")
            setCurrentState(VoiceState.BufferingState)
            // Continues from playedTime rather than from 0, unlike startAnimator.
            resumeAnimator()
            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to true
                )
            )
        }

        override fun onReset() {
            NewsLog.debug(TAG, "onReset")
            setCurrentState(VoiceState.IdleState)
            // Stops ticks and zeroes playedTime, so a later resumeAnimator would run from the
            // start.
            resetPlayback()
            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to false
                )
            )
        }

        override fun onCompletion() {
            NewsLog.debug(TAG, "onCompletion")
            // PausedState is neither BufferingState nor LoadingState, so pausePlay and resumePlay
            // do nothing until a new startPlay.
            setCurrentState(VoiceState.PausedState)

            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to false
                )
            )

            getResultListener().onComplete()
            NewsLog.debug(
                TAG,
                "onCompletion:mHasPlayedTime=${playedTime},duration=${getDuration()}"
            )
            // After a full run the animator leaves playedTime equal to getDuration(), so the
            // reported played time matches the duration.
            ArticleDataReport.reportVoiceDuration(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                playedTime,
                getDuration()
            )
            // Index 3 is neither 1 nor 2, so the next startPlay takes the else branch and reports
            // operation "2".
            ArticleDataManager.setCurrentIndex(3)
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            NewsLog.debug(
                TAG,
                "onError errorCode = $errorCode; errorMessage = $errorMessage"
            )
            // IdleState publishes playingState false; the listener is told after the state and
            // switch are updated.
            setCurrentState(VoiceState.IdleState)
            LiveDataBus.getLazyInstance().createApi(SettingsEvents::class.java).switches.post(
                mapOf<String, Boolean>(
                    "voice_playing" to false
                )
            )
            getResultListener().onError(errorCode, errorMessage)
        }
    }

    /**
     * 音频准备好之后开始播放
     */
    open fun startPlay(articleVoiceUrl: String) {
        // Reporting uses playedTime and getDuration() from the previous audio, so it must happen
        // before the new audio starts and before the index is reset.
        NewsLog.debug(TAG, "startPlay：articleVoiceUrl= $articleVoiceUrl")
        //当前下标为1或2时先上报上一段音频的播放时长
        if (ArticleDataManager.getCurrentIndex() == 1
            || ArticleDataManager.getCurrentIndex() == 2
        ) {
            NewsLog.debug(
                TAG,
                "startPlay:mHasPlayedTime=${playedTime},duration=${getDuration()}"
            )
            ArticleDataReport.reportVoiceDuration(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                playedTime,
                getDuration()
            )
            // Index 2 sends operation "5" and index 1 sends "4".
            val operation = if (ArticleDataManager.getCurrentIndex() == 2) "5" else "4"
            ArticleDataReport.reportVoicePlayOperation(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                operation,
                ArticleDataManager.getPreloadCount()
            )
        } else {
            // Any other index, including 0 and 3, sends operation "2".
            ArticleDataReport.reportVoicePlayOperation(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                "2",
                ArticleDataManager.getPreloadCount()
            )
        }
        // Reset after reporting, so a later startPlay reports "2" unless something sets the index
        // to 1 or 2 first.
        ArticleDataManager.setCurrentIndex(0)
        // An empty URL is reported but execution continues; later, in the GAIN branch, it fails
        // the http prefix check and ends in onError(2, ...).
        if (articleVoiceUrl.isEmpty()) {
            val errorMsg =
                "articleNo : ${ArticleDataManager.getCurrentArticle()?.articleNo} \n" +
                        "title : ${ArticleDataManager.getCurrentArticle()?.title} \n" +
                        "url : ${ArticleDataManager.getCurrentArticle()?.originalUrl}"
            ErrorReporter.report(
                11,
                ReportCategory.NetworkErrorCategory(),
                2,
                ReportContext.ReportSourceDefault()
            )
        }

        // Local delegated property; the preference is read when the condition on the next
        // statement evaluates it.
        val mobileDataUsageExceedThreshold: Boolean by
        PreferenceDelegate(
            "current_mobile_data_usage_exceed_threshold",
            false
        )


        // Only a notice: playback continues off Wi-Fi even when the threshold flag is set.
        if (!NetworkManager.isWifi() && mobileDataUsageExceedThreshold) {
            Toast.makeText(
                BaseApplication.getInstance().applicationContext,
                ArticleResources.string.video_mobile_tip,
                Toast.LENGTH_SHORT
            ).show()
        }

        // Stops ticks from the previous audio straight away, before the wait for the float view
        // animation.
        cancelAnimator()
        // Everything after this waits until FloatViewManager runs the block, including the focus
        // request and playback.
        FloatViewManager.runAfterAnimation {
            NewsLog.debug(TAG, "startPlay $articleVoiceUrl")
            setCurrentState(VoiceState.IdleState)
            // Set before requesting focus so the guard inside the callback passes; closePlay
            // clears it, and from then on focus callbacks return early.
            ArticleVoiceManager.openArticleRead = true
            FloatViewManager.initFloatView()
            grantAudioFocusByLossTransient = false
            // The lambda handles each focus change type it receives, so the flag and saved state
            // carry across calls.
            AudioFocusManager.requestFocus { focusChangeType ->
                if (!ArticleVoiceManager.isOpenArticleRead()) {
                    NewsLog.debug(
                        TAG,
                        "startPlay ArticleVoiceManager.mOpenArticleRead == false"
                    )
                    return@requestFocus
                }
                NewsLog.debug(
                    TAG,
                    "startPlay requestAudioFocus = $focusChangeType; " +
                            "mGrantAudioFocusByLossTransient = $grantAudioFocusByLossTransient; " +
                            "mVoiceStateWhenAudioFocusLossTransient = $stateWhenFocusLost"
                )

                // GAIN plays or resumes, LOSS_TRANSIENT pauses and remembers the state, and any
                // other change pauses without remembering it.
                when (focusChangeType) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        FloatViewManager.setHeadUrl(ArticleVoiceManager.getArticleFromIcon())
                        // The URL must start with http and end with mp3; one ending in m4a, or an
                        // empty one, reaches onError(2, ...) and nothing plays.
                        if (!(articleVoiceUrl.startsWith("http") || articleVoiceUrl.startsWith("https"))) {
                            val errorMsg = "articleVoiceUrl(=$articleVoiceUrl) is invalid"
                            playerCallback.onError(2, errorMsg)
                            return@requestFocus
                        }
                        if (!articleVoiceUrl.endsWith("mp3")) {
                            val errorMsg = "articleVoiceUrl(=$articleVoiceUrl) is invalid"
                            playerCallback.onError(2, errorMsg)
                            return@requestFocus
                        }
                        // Resumes only if the saved state was BufferingState; audio that was
                        // already paused when focus was lost stays paused.
                        if (grantAudioFocusByLossTransient) { //也就是说失去了短暂的音频焦点之后又得到了音频焦点 才会走到这个函数
                            if (stateWhenFocusLost === VoiceState.BufferingState) {
                                resume()
                                MusicWidgetManager.instance
                                    .updateStatus(PlaybackStatus.PlayState, 0)
                            }
                        } else {
                            //如果是第一次请求到了焦点 则立即播放
                            playUrl(articleVoiceUrl)
                            MusicWidgetManager.instance
                                .updateStatus(PlaybackStatus.PlayState, 0)
                        }
                    }
                    // The state is saved before pausePlay so it reflects what was playing;
                    // pausePlay then pauses only if that was BufferingState.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        ArticleVoiceManager.reportBackendPlayTime()
                        stateWhenFocusLost = currentState
                        grantAudioFocusByLossTransient = true
                        pausePlay()
                        MusicWidgetManager.instance
                            .updateStatus(PlaybackStatus.PauseState, 0)
                    }
                    else -> {
                        // No state is saved and the flag is left unchanged for other focus
                        // changes.
                        ArticleVoiceManager.reportBackendPlayTime()
                        pausePlay()
                        MusicWidgetManager.instance
                            .updateStatus(PlaybackStatus.PauseState, 0)
                    }
                }
            }
        }
    }

    /**
     * 暂停音频播放
     */
    open fun pausePlay() {
        NewsLog.debug(TAG, "pausePlay")
        // Only BufferingState pauses and reports; in any other state the call does nothing.
        if (currentState === VoiceState.BufferingState) {
            pause()
            MusicWidgetManager.instance
                .updateStatus(PlaybackStatus.PauseState, 0)
            // Sends operation "1" followed by the played time so far, which the cancelled animator
            // keeps at its last tick.
            ArticleDataReport.reportVoicePlayOperation(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                "1",
                ArticleDataManager.getPreloadCount()
            )
            NewsLog.debug(
                TAG,
                "pausePlay:mHasPlayedTime=${playedTime},duration=${getDuration()}"
            )
            ArticleDataReport.reportVoiceDuration(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                playedTime,
                getDuration()
            )
        }
    }

    /**
     * 继续播放
     */
    open fun resumePlay() {
        NewsLog.debug(TAG, "resumePlay")
        // Only LoadingState (set by the engine's onPause) resumes; in any other state the call
        // does nothing.
        if (currentState === VoiceState.LoadingState) {
            ArticleDataReport.reportVoicePlayOperation(
                ArticleDataManager.getCurrentArticle()?.articleNo,
                "2",
                ArticleDataManager.getPreloadCount()
            )
            // Cleared so the first GAIN below resumes without checking stateWhenFocusLost.
            grantAudioFocusByLossTransient = false
            AudioFocusManager.requestFocus { focusChangeType ->
                if (!ArticleVoiceManager.isOpenArticleRead()) {
                    NewsLog.debug(
                        TAG,
                        "resumePlay ArticleVoiceManager.mOpenArticleRead == false"
                    )
                    return@requestFocus
                }
                NewsLog.debug(
                    TAG,
                    "resumePlay requestAudioFocus = $focusChangeType;" +
                            " mGrantAudioFocusByLossTransient = $grantAudioFocusByLossTransient; " +
                            "mVoiceStateWhenAudioFocusLossTransient = $stateWhenFocusLost"
                )

                when (focusChangeType) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        // Same rule as in startPlay: after a transient loss, resume only if
                        // playback was running when focus went.
                        if (grantAudioFocusByLossTransient) {
                            if (stateWhenFocusLost === VoiceState.BufferingState) {
                                resume()
                                MusicWidgetManager.instance
                                    .updateStatus(PlaybackStatus.PlayState, 0)
                            }
                        } else {
                            resume()
                            MusicWidgetManager.instance
                                .updateStatus(PlaybackStatus.PlayState, 0)
                        }
                        // The state is set here as well as in the engine's onResume callback, so
                        // pausePlay sees BufferingState from this point.
                        setCurrentState(VoiceState.BufferingState)
                    }
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        // Saved before pausePlay changes anything, as in startPlay.
                        stateWhenFocusLost = currentState
                        grantAudioFocusByLossTransient = true
                        ArticleVoiceManager.reportBackendPlayTime()
                        pausePlay()
                        pause()
                        MusicWidgetManager.instance
                            .updateStatus(PlaybackStatus.PauseState, 0)
                    }
                    else -> {
                        ArticleVoiceManager.reportBackendPlayTime()
                        pausePlay()
                        pause()
                        MusicWidgetManager.instance
                            .updateStatus(PlaybackStatus.PauseState, 0)
                    }
                }
            }
        }
    }

    /**
     * 关闭音频播放
     */
    open fun closePlay() {
        NewsLog.debug(TAG, "closePlay")
        // The engine stops before focus is abandoned and openArticleRead is cleared.
        stop()
        AudioFocusManager.abandonFocus()
        MusicWidgetManager.instance.updateStatus(PlaybackStatus.PauseState, 0)
        FloatViewManager.showWithAnimation(false)
        // Any focus callback still pending from startPlay or resumePlay now returns early.
        ArticleVoiceManager.openArticleRead = false

        // Sends operation "3" and then the played time, which is left at the last animator tick
        // because stop() triggers no reset here.
        ArticleDataReport.reportVoicePlayOperation(
            ArticleDataManager.getCurrentArticle()?.articleNo,
            "3",
            ArticleDataManager.getPreloadCount()
        )
        NewsLog.debug(TAG, "closePlay:mHasPlayedTime=${playedTime},duration=${getDuration()}")
        ArticleDataReport.reportVoiceDuration(
            ArticleDataManager.getCurrentArticle()?.articleNo,
            playedTime,
            getDuration()
        )
    }

    /**
     * Forwards the position in the same units as getDuration().
     */
    open fun seekToPlay(duration: Long) {
        NewsLog.debug(TAG, "seekToPlay: duration = $duration")
        seekTo(duration)
    }

    /**
     * @return 已经播放时长
     */
    fun getPlayedTime(): Long = playedTime.toLong()

    /**
     * Sets the starting point for the next resumeAnimator; while an animator is running, its next
     * tick overwrites this value.
     */
    fun setPlayedTime(animatedValue: Float) {
        playedTime = animatedValue
    }
    /**
     * 启动正文语音播放进度图的属性动画
     */
    private fun startAnimator() {
        // Zeroed even when the duration check below returns early, so a zero-duration start
        // reports 0 played time.
        playedTime = 0f
        val voiceDuration = getDuration()
        NewsLog.debug(TAG, "start voiceDuration = $voiceDuration")
        // No animator is built for a duration of zero or less, so no onPlayPercent ticks arrive.
        if (voiceDuration <= 0) {
            return
        }
        // Linear from 0 to the duration over the same number of milliseconds, so the value equals
        // elapsed time; for example, with a 60000 ms duration, after 15000 ms the value is 15000
        // and the percent is 0.25.
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, voiceDuration)
            .apply {
                this.interpolator = LinearInterpolator()
                this.duration = voiceDuration.toLong()
                addUpdateListener {
                    val animatedValue = this.animatedValue as Float
                    playedTime = animatedValue
                    val percent = animatedValue / voiceDuration.toFloat()
                    playerCallback.onPlayPercent(percent)
                }
            }
        animator.start()
        progressAnimator = animator
    }

    /**
     * 定义恢复属性动画的方法，使得属性动画可以从暂停的位置恢复动画
     */
    private fun resumeAnimator() {
        // For example, paused at 20000 of 60000 ms: remaining is 40000, so the animator runs from
        // 20000 to 60000 over 40000 ms, and the percent starts at about 0.33.
        val lastHasPlayedTime = playedTime
        val voiceDuration = getDuration()
        NewsLog.debug(
            TAG,
            "resume mHasPlayedTime = $playedTime" + " voiceDuration = $voiceDuration"
        )
        val remainingPlayDuration = voiceDuration - lastHasPlayedTime
        // If playedTime has reached or passed the duration, no animator is started and the
        // progress stays where it is.
        if (remainingPlayDuration <= 0f) {
            return
        }
        val animator: ValueAnimator = ValueAnimator.ofFloat(lastHasPlayedTime, voiceDuration)
            .apply {
                this.interpolator = LinearInterpolator()
                this.duration = remainingPlayDuration.toLong()
                addUpdateListener {
                    val newPlayedTime = this.animatedValue as Float
                    playedTime = newPlayedTime
                    val percent = newPlayedTime / voiceDuration.toFloat()
                    playerCallback.onPlayPercent(percent)
                }
            }
        animator.start()
        progressAnimator = animator
    }

    /**
     * Only stops further ticks; playedTime keeps its last value and the field still refers to the
     * cancelled animator.
     */
    private fun cancelAnimator() {
        progressAnimator?.cancel()
    }

    /**
     * Used by onReset so the next progress run starts from 0.
     */
    private fun resetPlayback() {
        cancelAnimator()
        playedTime = 0f
    }

    companion object {
        /**
         * Log tag used for all debug output of this class.
         */
        private const val TAG = "ArticleVoiceManager-BaseMediaPlayer"
    }
}
