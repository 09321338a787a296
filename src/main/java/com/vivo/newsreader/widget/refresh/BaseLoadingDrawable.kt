package com.vivo.newsreader.widget.refresh

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Indicator that ReaderSwipeRefreshLayout shows in its refresh circle: start() runs it while the
 * list refreshes, and setProgress moves it.
 */
abstract class BaseLoadingDrawable(context: Context?, parentView: View) : Drawable() {
    /** Colour the indicator is drawn in. */
    protected var indicatorColor: Int = 0

    fun setColor(color: Int) {
        indicatorColor = color
        invalidateSelf()
    }

    abstract fun start()

    abstract fun setProgress(progress: Float)

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
