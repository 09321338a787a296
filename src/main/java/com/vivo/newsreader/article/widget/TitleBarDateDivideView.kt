/*
 * Draws a slanted band and fills part of it in an accent colour to show progress. The background
 * band is a parallelogram whose slant is set by proportion. A second shape, rising from the bottom
 * edge, covers more of the band as progress goes from 0 to 1. Each change to progress or
 * proportion calls invalidate, so the view redraws right away.
 */
package com.vivo.newsreader.article.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.imageloader.dpToPx

class TitleBarDateDivideView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : View(context, attributeSet, defStyle) {

    /**
     * Values are clamped to the range 0..1; for example, 1.4 is stored as 1 and -0.2 as 0.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            if (field > 1) {
                field = 1f
            } else if (field < 0) {
                field = 0f
            }
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * The fraction of the width at which the band's top edge starts. The bottom edge ends at the
     * mirrored point, (1 - proportion) × width.
     */
    private var proportion = 0.62f

    fun setProportion(proportion: Float) {
        if (this.proportion > 0.5f) {
            this.proportion = 0.5f
        } else if (this.proportion < 0f) {
            this.proportion = 0f
        }
        this.proportion = proportion
        invalidate()
    }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = context.resources.getColor(ArticleResources.color.data_divider_bg, null)
        val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/BarlowCondensed-SemiBold.ttf")
        paint.typeface = typeface
        paint.textSize = context.dpToPx(20).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.run {
            val restoreCount = save()
            try {
                // The colour is reset on every draw because the progress fill below overwrites it.
                paint.color = context.resources.getColor(ArticleResources.color.data_divider_bg, null)
                path.reset()
                // Say width is 100 and proportion is 0.62. The band then runs from x = 62 to 100
                // along the top and from x = 0 to 38 along the bottom.
                path.moveTo(width * proportion, 0f)
                path.lineTo(width.toFloat(), 0f)
                path.lineTo(width.toFloat() * (1 - proportion), height.toFloat())
                path.lineTo(0f, height.toFloat())
                path.lineTo(width * proportion, 0f)
                drawPath(path, paint)
                paint.color = context.resources.getColor(ArticleResources.color.color_E44C55, null)
                path.reset()
                // The fill's top edge sits at height × (1 - progress). With width 100, height 40
                // and progress 0.5, the corners are (31,20), (69,20), (38,40) and (0,40). At
                // progress 0 the fill has no area, and at 1 it matches the background band.
                path.moveTo(width * proportion * progress, height * (1 - progress))
                path.rLineTo(width * (1 - proportion), 0f)
                path.lineTo(width * (1 - proportion), height.toFloat())
                path.lineTo(0f, height.toFloat())
                path.close()

                drawPath(path, paint)
            } finally {
                restoreToCount(restoreCount)
            }

        }

    }

    companion object
}
