/*
 * Wraps the platform audio-focus API for media playback in one app-wide object. requestFocus
 * stores the caller's listener and asks AudioManager for gain focus, through AudioFocusRequest on
 * O and later or the stream-based call before that. It then reports the immediate result to that
 * listener. Later system changes arrive at focusChangeListener, and handleFocusChange maps them
 * onto a smaller set of codes for the same listener. Each requestFocus replaces the previous
 * listener and request, and abandonFocus clears the listener before releasing focus.
 */
package com.vivo.newsreader.common.utils.audiofocus

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog

/**
 * One shared focus holder for the whole app; only the listener from the latest requestFocus call
 * receives callbacks, until abandonFocus gives the focus up.
 */
object AudioFocusManager {

    private const val TAG = "ArticleVoiceManager-AudioFocusManager"

    /**
     * Created on first use, so BaseApplication.instance must already be set by the first request
     * or abandon.
     */
    private val audioManager by lazy {
        BaseApplication.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Every callback to the caller goes through this field, so replacing or clearing it redirects
     * or silences them.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    // The latest request, kept so that abandonFocus can give it up.
    private var focusRequest: AudioFocusRequest? = null
    /**
     * One fixed listener is registered with the system, so the pre-O abandonAudioFocus can match
     * it to the earlier request.
     */
    private val focusChangeListener =
        AudioManager.OnAudioFocusChangeListener {
            handleFocusChange(it)
        }
    private val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()

    @Suppress("DEPRECATION")
    fun requestFocus(listener: AudioManager.OnAudioFocusChangeListener? = null) {
        focusListener = listener
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .apply {
                    setAudioAttributes(audioAttributes)
                    // Accepting delayed gain allows AUDIOFOCUS_REQUEST_DELAYED; the caller then
                    // hears nothing now and gets AUDIOFOCUS_GAIN later through handleFocusChange.
                    setAcceptsDelayedFocusGain(true)
                    setOnAudioFocusChangeListener(focusChangeListener)
                }
                .build()
            this.focusRequest = focusRequest
            when(audioManager.requestAudioFocus(focusRequest)){
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_REQUEST_FAILED")
                    // A refusal is reported as AUDIOFOCUS_NONE, the same code a permanent loss
                    // produces.
                    focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_NONE)
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_REQUEST_GRANTED")
                    focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_REQUEST_DELAYED")
                }
            }
        }else{
            // The legacy call has no delayed result, so only failure and grant are handled.
            when(audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)){
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_REQUEST_FAILED")
                    focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_NONE)
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_REQUEST_GRANTED")
                    focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
                }
            }
        }

    }

    @Suppress("DEPRECATION")
    fun abandonFocus() {
        // Cleared first, so any change delivered during or after the release is only logged.
        focusListener = null
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        }else{
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    /**
     * Both transient losses, ducking included, reach the caller as AUDIOFOCUS_LOSS_TRANSIENT,
     * permanent loss as AUDIOFOCUS_NONE, and gain unchanged; any other code is ignored.
     */
    private fun handleFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {//暂时强制停止播放
                NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
                focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_LOSS_TRANSIENT")
                focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_LOSS")
                focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_NONE)
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                NewsLog.debug(TAG, "requestAudioFocus focusChange: AUDIOFOCUS_GAIN")
                focusListener?.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            }
        }
    }

}
