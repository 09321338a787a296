package com.vivo.newsreader.article.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.article.voice.VoiceState

/**
 * Ring around the header of the floating voice player: the loaded part in a light colour, the
 * played part over it, both as fractions 0..1 of the clip.
 */
class FloatVoiceProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var voiceState: VoiceState = VoiceState.IdleState
    private var loadingPercent = 0f
    private var playingPercent = 0f
    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
    }

    fun setVoiceState(state: VoiceState) {
        voiceState = state
        invalidate()
    }

    fun setLoadingPercent(percent: Float) {
        loadingPercent = percent
        invalidate()
    }

    fun getPlayingPercent() = playingPercent

    fun setPlayingPercent(percent: Float) {
        playingPercent = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        paint.color = Color.LTGRAY
        canvas.drawArc(bounds, -90f, 360f * loadingPercent.coerceIn(0f, 1f), false, paint)
        // The played part shows in the accent colour while playing (BufferingState), grey otherwise.
        paint.color = if (voiceState == VoiceState.BufferingState) Color.rgb(0x41, 0x6F, 0xFC) else Color.GRAY
        canvas.drawArc(bounds, -90f, 360f * playingPercent.coerceIn(0f, 1f), false, paint)
    }
}
