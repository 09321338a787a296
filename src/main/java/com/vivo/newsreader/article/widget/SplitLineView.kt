/*
 * Draws a horizontal divider. Styled attributes decide whether a line is stroked across the view's
 * vertical middle and how thick it is; that line always uses the fixed split-line colour.
 * setTexture changes only the background colour and leaves the line paint as it is.
 */
package com.vivo.newsreader.article.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.imageloader.dpToPx

/**
 *         这个类, 就是分割线
 */
class SplitLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var linePaint: Paint? = Paint()
    private var showMiddleLine: Boolean
    private var lineWidth: Float
    private var lineColor: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, ArticleResources.Styleable.SplitlineView, defStyleAttr, 0)
        showMiddleLine = typedArray.getBoolean(ArticleResources.Styleable.SplitlineView_isShowMiddleLine, false)
        // When the attribute is missing, the line width falls back to 1dp converted to pixels.
        lineWidth = typedArray.getDimension(ArticleResources.Styleable.SplitlineView_lineWidth, context.dpToPx(1).toFloat())
        typedArray.recycle()
        lineColor = context.getColor(ArticleResources.color.split_line_color_texture00)
        linePaint?.color = lineColor
        linePaint?.strokeWidth = lineWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showMiddleLine) {
            // height / 2 uses integer division, so a view 5px tall draws its line at y = 2.
            canvas.drawLine(0F, (height / 2).toFloat(), width.toFloat(), (height / 2).toFloat(), linePaint!!)
        }
    }

    fun setTexture(texture: Int) {
        // The third argument is the same split-line colour that the middle line's paint uses.
        setBackgroundColor(context.getTextureColor(texture, ArticleResources.Array.split_line_color_array, ArticleResources.color.split_line_color_texture00))
    }

    companion object
}
