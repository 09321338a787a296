/*
 * Spins a bitmap as a loading indicator. An Animation started on the parent view passes its
 * interpolated time to setProgress, which turns it into a rotation angle and invalidates the
 * drawable. draw then rotates the canvas about the centre of the bounds and stretches the whole
 * bitmap into them, so setBitmap must be called before the first draw.
 */
package com.vivo.newsreader.widget.refresh

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation

class LoadingDrawable(context: Context?, private val parentView: View) : BaseLoadingDrawable(context, parentView) {
    private var bitmap: Bitmap? = null
    private var rotation: Float = 0f
    private val paint = Paint()
    private lateinit var animation: Animation

    init {
        initAnimation()
        setColor(Color.WHITE)
    }

    private fun initAnimation() {
        animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                setProgress(interpolatedTime)
            }
        }
        animation.apply {
            // Each pass lasts five seconds with a linear curve and restarts forever. setProgress
            // maps one pass to five turns, so the bitmap turns once per second, and the jump from
            // 1 back to 0 lands on the same angle.
            duration = 5 * 1000L
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }
    }

    override fun start() {
        parentView.startAnimation(animation)
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    override fun setProgress(progress: Float) {
        // For example, progress 0.5 gives 0.5 * 360 * 5 = 900 degrees, which is two and a half
        // turns; 1.0 gives 1800, a whole number of turns.
        this.rotation = progress * 360 * 5
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY())
        val width = bitmap!!.width
        val height = bitmap!!.height
        // The source rect covers the whole bitmap, and drawBitmap scales it to fill the bounds.
        val sourceRect = Rect(0, 0, width, height)
        canvas.drawBitmap(bitmap!!, sourceRect, bounds, paint)
    }

}
