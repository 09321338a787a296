package com.vivo.playersdk.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.VideoSize;
import com.vivo.mediacache.VideoProxyCacheManager;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.PlayerParams;
import com.vivo.playersdk.player.base.IPlayerListener;
import com.vivo.playersdk.report.FirstFrameReport;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for vivo's player core (not available): the members the app calls, handing playback on
 * to ExoPlayer 2.19. A video that uses the proxy cache loads through VideoProxyCacheManager's
 * cache (under its cache key); others stream the play URL. The ExoPlayer is built on the first
 * openPlay, after the buffer range is set, and lives on the thread that built it.
 */
public class UnitedPlayer {

    /** Called when the buffer runs low (playback stalls) or fills up (loading stops). */
    public interface OnBufferChangedListener {
        boolean onBufferChanged(UnitedPlayer player, Constants.BufferLevelState state);
    }

    private final Context context;
    private final Constants.PlayerType playerType;
    private final PlayerParams config;
    private final List<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final FirstFrameReport firstFrameReport = new FirstFrameReport();
    private OnBufferChangedListener bufferChangedListener;
    private ExoPlayer exoPlayer;
    private SurfaceView surfaceView;
    private boolean playWhenReady;
    private boolean screenOnWhilePlaying;
    private boolean looping;
    private int minBufferMs = DefaultLoadControl.DEFAULT_MIN_BUFFER_MS;
    private int maxBufferMs = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS;
    private boolean suspendBuffering;
    private boolean begun;

    public UnitedPlayer(Context context, Constants.PlayerType playerType, PlayerParams config) {
        this.context = context.getApplicationContext();
        this.playerType = playerType;
        this.config = config;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(playWhenReady);
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (exoPlayer != null) {
            exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        }
    }

    /** Takes effect for a player built afterwards, that is before the first openPlay. */
    public void setBufferDurationRange(int minMs, int maxMs) {
        minBufferMs = minMs;
        maxBufferMs = maxMs;
    }

    public void addPlayListener(IPlayerListener listener) {
        listeners.add(listener);
    }

    public void setOnBufferChangedListener(OnBufferChangedListener listener) {
        bufferChangedListener = listener;
    }

    /** Shows the video on the view's surface; VivoPlayerView calls it. */
    public void setVideoSurfaceView(SurfaceView view) {
        surfaceView = view;
        if (exoPlayer != null) {
            exoPlayer.setVideoSurfaceView(view);
        }
    }

    public void openPlay(PlayerParams params) {
        cmd(Constants.PlayCMD.OPEN);
        ExoPlayer player = player();
        firstFrameReport.onExit();
        firstFrameReport.start(params, playerType, playWhenReady);
        begun = false;
        MediaItem item = new MediaItem.Builder().setUri(params.getPlayUrl() == null ? "" : params.getPlayUrl())
                .setCustomCacheKey(TextUtils.isEmpty(params.getCacheKey()) ? null : params.getCacheKey()).build();
        if (params.useProxyCache()) {
            player.setMediaSource(new ProgressiveMediaSource.Factory(
                    VideoProxyCacheManager.getInstance().dataSourceFactory(context)).createMediaSource(item));
        } else {
            player.setMediaItem(item);
        }
        player.prepare();
        firstFrameReport.onPrepare();
        player.setPlayWhenReady(playWhenReady);
    }

    public void start() {
        cmd(Constants.PlayCMD.START);
        if (exoPlayer != null) {
            firstFrameReport.markPlayTime();
            exoPlayer.play();
            state(Constants.PlayerState.STARTED);
        }
    }

    public void pause() {
        cmd(Constants.PlayCMD.PAUSE);
        if (exoPlayer != null) {
            exoPlayer.pause();
            state(Constants.PlayerState.PAUSED);
        }
    }

    public void seekTo(long positionMs) {
        cmd(Constants.PlayCMD.SEEK_TO);
        if (exoPlayer != null) {
            exoPlayer.seekTo(positionMs);
        }
    }

    /** Stops playback and drops the video; the player can open another one. */
    public void reset() {
        cmd(Constants.PlayCMD.RESET);
        if (exoPlayer != null) {
            firstFrameReport.onExit();
            exoPlayer.stop();
            exoPlayer.clearMediaItems();
        }
    }

    /**
     * As the SDK's player answers: true from start (or an open to play when ready) until pause,
     * reset, an error or the end, buffering included.
     */
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_BUFFERING || exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    public long getCurrentPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    /** true stops the player loading more data until it is called with false. */
    public void setSuspendBuffering(boolean suspend) {
        suspendBuffering = suspend;
    }

    public boolean getSuspendBuffering() {
        return suspendBuffering;
    }

    private ExoPlayer player() {
        if (exoPlayer != null) {
            return exoPlayer;
        }
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context);
        if (config == null || config.isUseCustomLoadControl()) {
            builder.setLoadControl(new SuspendableLoadControl());
        }
        exoPlayer = builder.build();
        exoPlayer.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exoPlayer.setVideoSurfaceView(surfaceView);
        exoPlayer.addListener(new PlayerEvents());
        exoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
                for (IPlayerListener l : listeners) {
                    l.onBufferingSpeedUpdate(bitrateEstimate / 8);
                }
            }
        });
        return exoPlayer;
    }

    private void cmd(Constants.PlayCMD cmd) {
        for (IPlayerListener l : listeners) {
            l.onCmd(cmd);
        }
    }

    private void state(Constants.PlayerState state) {
        for (IPlayerListener l : listeners) {
            l.onStateChanged(state);
        }
    }

    private void bufferLevel(Constants.BufferLevelState level) {
        if (bufferChangedListener != null) {
            bufferChangedListener.onBufferChanged(this, level);
        }
    }

    private class SuspendableLoadControl extends DefaultLoadControl {
        SuspendableLoadControl() {
            super(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), minBufferMs, Math.max(minBufferMs, maxBufferMs),
                    Math.min(minBufferMs, DEFAULT_BUFFER_FOR_PLAYBACK_MS),
                    Math.min(minBufferMs, DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS),
                    DEFAULT_TARGET_BUFFER_BYTES, DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
                    DEFAULT_BACK_BUFFER_DURATION_MS, DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME);
        }

        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            return !suspendBuffering && super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
        }
    }

    private class PlayerEvents implements Player.Listener {
        private boolean buffering;

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                buffering = true;
                state(Constants.PlayerState.BUFFERING_START);
                bufferLevel(Constants.BufferLevelState.BUFFER_LEVEL_LOW);
            } else if (playbackState == Player.STATE_READY) {
                if (buffering) {
                    buffering = false;
                    state(Constants.PlayerState.BUFFERING_END);
                }
                state(Constants.PlayerState.PREPARED);
            } else if (playbackState == Player.STATE_ENDED) {
                firstFrameReport.onFinish();
                state(Constants.PlayerState.PLAYBACK_COMPLETED);
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (surfaceView != null && screenOnWhilePlaying) {
                surfaceView.setKeepScreenOn(isPlaying);
            }
            if (isPlaying && !begun) {
                begun = true;
                firstFrameReport.markPlayTime();
                state(Constants.PlayerState.BEGIN_PLAY);
            }
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            for (IPlayerListener l : listeners) {
                l.onBufferingUpdate(exoPlayer.getBufferedPercentage());
            }
            if (!isLoading && exoPlayer.getPlaybackState() == Player.STATE_READY) {
                bufferLevel(Constants.BufferLevelState.BUFFER_LEVEL_HIGH);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            firstFrameReport.onInfo(1002, 0, System.currentTimeMillis());
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            firstFrameReport.onError();
            HashMap<String, Object> map = new HashMap<>();
            map.put("error_code_name", error.getErrorCodeName());
            for (IPlayerListener l : listeners) {
                l.onError(error.errorCode, error.getMessage(), map);
            }
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            for (IPlayerListener l : listeners) {
                l.onVideoSizeChanged(videoSize.width, videoSize.height);
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            for (Tracks.Group group : tracks.getGroups()) {
                if (group.isSelected()) {
                    for (IPlayerListener l : listeners) {
                        l.onTrackChanged(group.getType());
                    }
                }
            }
        }
    }
}
