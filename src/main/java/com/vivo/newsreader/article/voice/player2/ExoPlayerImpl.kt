/*
 * Plays an article's audio URL through a lazily built ExoPlayer and turns the player's events into
 * calls on the inherited playerCallback. The player is created on first access by
 * PlayerInitializer, which also attaches ExoPlayerEventListener. Each playUrl call builds a fresh
 * progressive media source and prepares the player with it. Load errors from that source are
 * delivered through a handler bound to the constructing thread. State changes become start,
 * resume, pause, completion and reset callbacks, chosen by comparing playWhenReady with
 * getCurrentState(). Pause, resume, stop and seek go straight to the player.
 */
package com.vivo.newsreader.article.voice.player2

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.article.voice.listener.PlayResultListener
import com.vivo.newsreader.article.voice.player.BaseMediaPlayer
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog
import java.io.IOException

class ExoPlayerImpl(onPlayResultListener: PlayResultListener) : BaseMediaPlayer(onPlayResultListener) {

    /**
     * The player is built on first use of player. Calling pause, resume, stop, seekTo or
     * getDuration before playUrl therefore creates it too.
     */
    private val player: SimpleExoPlayer by lazy(PlayerInitializer())
    /**
     * Requires construction on a thread that has a Looper, otherwise the !! throws. Media source
     * load events are posted to this thread.
     */
    private val mainHandler: Handler = Handler(Looper.myLooper()!!)

    /**
     * 一次性播放器初始化类
     */
    private inner class PlayerInitializer : () -> SimpleExoPlayer {
        override fun invoke(): SimpleExoPlayer {
            val trackSelectionFactory = AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(BaseApplication.getContext(), trackSelectionFactory)

            val exoPlayer = SimpleExoPlayer.Builder(BaseApplication.getContext()).setTrackSelector(trackSelector).build()
            // Because playWhenReady is set here, a prepared source starts playing as soon as it
            // reaches READY.
            exoPlayer.setPlayWhenReady(true)
            // The listener keeps a reference to this instance so it can read getCurrentState() and
            // reach playerCallback.
            exoPlayer.addListener(ExoPlayerEventListener(this@ExoPlayerImpl))
            return exoPlayer
        }
    }

    /**
     * 播放器事件监听器
     */
    private class ExoPlayerEventListener(private val exoPlayerImpl: ExoPlayerImpl) : Player.Listener {
        override fun onLoadingChanged(isLoading: Boolean) {
            NewsLog.debug(TAG, "onIsLoadingChanged $isLoading")
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            var stateDescription = "Unknown State"
            when (playbackState) {
                Player.STATE_IDLE -> stateDescription = "STATE_IDLE"
                Player.STATE_BUFFERING -> stateDescription = "STATE_BUFFERING"
                Player.STATE_READY -> stateDescription = "STATE_READY"
                Player.STATE_ENDED -> stateDescription = "STATE_ENDED"
            }
            NewsLog.debug(TAG, "onPlayerStateChanged playWhenReady = $playWhenReady, playbackState = $stateDescription")

            // READY with playWhenReady reports onResume when the current state is LoadingState and
            // onStartPlay for any other state. READY without playWhenReady reports onPause only
            // when the state is BufferingState.
            when(playbackState) {
                Player.STATE_READY -> {
                    if (playWhenReady) {
                        if (exoPlayerImpl.getCurrentState() == VoiceState.LoadingState) {
                            exoPlayerImpl.playerCallback.onResume()
                        } else {
                            exoPlayerImpl.playerCallback.onStartPlay()
                        }
                    } else {
                        if (exoPlayerImpl.getCurrentState() == VoiceState.BufferingState) {
                            exoPlayerImpl.playerCallback.onPause()
                        }
                    }
                }
                // Reached when playback runs to the end of the source.
                Player.STATE_ENDED -> {
                    exoPlayerImpl.playerCallback.onCompletion()
                }
                // Stopping releases the media period: ExoPlayer 2.19's source listener has no
                // period-released event, so the player going idle reports onReset.
                Player.STATE_IDLE -> exoPlayerImpl.playerCallback.onReset()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            NewsLog.debug(TAG, "onPlayerError $error")
            // Player errors use code 1. Source load errors in playUrl use code 3.
            exoPlayerImpl.playerCallback.onError(1, "ExoPlayer ErrorListener: error = $error")
        }


        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            NewsLog.debug(TAG, "onRepeatModeChanged $repeatMode")
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            NewsLog.debug(TAG, "onShuffleModeEnabledChanged $shuffleModeEnabled")
        }
    }

    override fun playUrl(articleVoiceUrl: String) {
        // A new bandwidth meter and data source factory are built on every call. Nothing from an
        // earlier URL is reused.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(BaseApplication.getContext()).build()
        val dataSourceFactory = DefaultDataSourceFactory(BaseApplication.getContext(), "com.example.newsreader", bandwidthMeter)
        val uri = Uri.parse(articleVoiceUrl)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        // Most of these callbacks only log. onLoadError is the only one that reaches
        // playerCallback.
        mediaSource.addEventListener(mainHandler, object : MediaSourceEventListener {
            override fun onDownstreamFormatChanged(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                mediaLoadData: MediaLoadData
            ) {

            }

            override fun onUpstreamDiscarded(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId,
                mediaLoadData: MediaLoadData
            ) {

            }

            override fun onLoadStarted(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                NewsLog.debug(TAG, "onLoadStarted")
            }

            override fun onLoadCompleted(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                NewsLog.debug(TAG, "onLoadCompleted")
            }

            override fun onLoadCanceled(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData
            ) {
                NewsLog.debug(TAG, "onLoadCanceled")
            }

            override fun onLoadError(
                windowIndex: Int,
                mediaPeriodId: MediaSource.MediaPeriodId?,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean
            ) {
                NewsLog.debug(TAG, "onLoadError $error")
                // The message includes wasCanceled, which the player-level error path does not
                // carry.
                playerCallback.onError(3, "MediaPlayer ErrorListener: error = $error; wasCanceled = $wasCanceled")
            }
        })

        // Setting playWhenReady before prepare means the READY transition takes the onStartPlay or
        // onResume branch. prepare replaces whatever source was loaded before.
        player.setPlayWhenReady(true)
        player.prepare(mediaSource)
    }

    override fun pause() {
        // Only clears playWhenReady, so the READY state stays in place. The listener then reports
        // onPause only if the state is BufferingState.
        player.setPlayWhenReady(false)
    }

    override fun resume() {
        player.setPlayWhenReady(true)
    }

    override fun stop() {
        // Stopping moves the player to IDLE, which the listener reports as onReset.
        player.stop()
    }

    override fun seekTo(progress: Long) {
        // ExoPlayer reads this position in milliseconds within the current item.
        player.seekTo(progress)
    }

    override fun getDuration(): Float {
        try {
            // When the duration is not yet known, ExoPlayer returns C.TIME_UNSET, and that value
            // is passed through as a float. The 0f fallback applies only when an exception is
            // thrown.
            return player.getDuration().toFloat()
        } catch (e: RuntimeException) {
            NewsLog.error(TAG, "getDuration:e= $e")
        } catch (e: Exception) {
            NewsLog.error(TAG, "getDuration:e= $e")
        }
        return 0f
    }

    companion object {
        /**
         * Shared with the nested listener through the companion object.
         */
        private const val TAG = "ArticleVoiceManager-ExoPlayerImpl"
    }
}
