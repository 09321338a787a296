/*
 * A text view that draws an underline under each text line before drawing the text, so the text
 * covers the line. Attributes set the colour, the stroke width, the gap below the baseline and an
 * underlineEndY flag that lengthens the line. The overridden setPadding adds gap plus width to the
 * bottom padding so the lowest line fits. onDraw works in two passes. The first finds each line's
 * end x, draws a single-line underline at once, and keeps the widest end plus a separate, shorter
 * end for the last line. The second pass draws every line of multi-line text to those ends.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.vivo.newsreader.common.R

class UnderLineTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LimitTextView(context, attrs, defStyleAttr) {

    /**
     * initAttributes assigns this before underlinePaint exists, so without the isInitialized
     * guard, reading the lateinit paint would throw.
     */
    var underLineColor = 0
        set(value) {
            field = value
            if (::underlinePaint.isInitialized) {
                underlinePaint.color = value
            }
            invalidate()
        }
    var underlineWidth: Float = 0f
        set(value) {
            field = value
            if (::underlinePaint.isInitialized) {
                underlinePaint.strokeWidth = value
            }
            invalidate()
        }
    private lateinit var underlinePaint: Paint
    private lateinit var lineBoundsRect: Rect
    /**
     * When true, each line's start moves right by 1 px and its end moves right by 22 px.
     */
    private var underlineEndY = false
    private var density: Float = 0f
    private var underlineTopMargin = 0f

    init {
        initAttributes(context, attrs, defStyleAttr)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val metrics = context.resources.displayMetrics
        density = metrics.density

        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, defStyleAttr, 0)

        underLineColor = typeArray.getColor(R.styleable.UnderlinedTextView_underlineColor, -0x1)
        // The default width is 2 dp in pixels; for example, density 3 gives 6 px.
        underlineWidth = typeArray.getDimension(R.styleable.UnderlinedTextView_underlineWidth, density * 2)
        underlineTopMargin =
            typeArray.getDimension(R.styleable.UnderlinedTextView_underlineTopMargin, density * 2)
        underlineEndY = typeArray.getBoolean(R.styleable.UnderlinedTextView_underlineEndY, false)
        // This passes the current padding back through the override once the gap and width are
        // known. With paddingBottom 0, a gap of 6 and a width of 6, the bottom padding becomes 12.
        // Every later call adds gap plus width again to the bottom value passed in.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        typeArray.recycle()

        lineBoundsRect = Rect()

        underlinePaint = Paint()
        underlinePaint.style = Paint.Style.STROKE
        underlinePaint.color = underLineColor
        underlinePaint.strokeWidth = underlineWidth
    }

    override fun onDraw(canvas: Canvas) {
        var charWidth = 0f
        var lineEndNew = 0f
        var lineEnd = 0f
        var lastLineEnd = 0f
        var fillWidth = 0f

        val lineCount = lineCount
        val textLayout = layout

        //逐行计算下划线终点，记录最大终点与最后一行的终点
        if (lineCount > 0) {
            for (lineIndex in 0 until lineCount) {
                // getLineBounds returns the line's baseline y, so each underline lies gap plus
                // width below the baseline.
                val lineY = getLineBounds(lineIndex, lineBoundsRect)
                val lineStart = textLayout.getLineStart(lineIndex)
                val lineEndOffset = textLayout.getLineEnd(lineIndex)
                // After the loop, this holds the last line's start, and the second pass uses that
                // one start for every line.
                fillWidth = textLayout.getPrimaryHorizontal(lineStart)
                if (underlineEndY) {
                    fillWidth += 1
                }
                try {
                    // The width of the first glyph stands in for the width of the last glyph. If
                    // this throws, the value from the previous line is kept.
                    charWidth = textLayout.getPrimaryHorizontal(lineStart + 1) - fillWidth
                } catch (e: Exception) {
                }
                try {
                    lineEndNew = textLayout.getPrimaryHorizontal(lineEndOffset - 1) + charWidth
                    if (underlineEndY) {
                        lineEndNew = lineEndNew + 22
                    }
                    // An ellipsis trims only the last line, by 45 px. Without one, a question mark
                    // anywhere in the text trims every line by 6 px.
                    if (hasEllipsis()) {
                        //有省略号时缩短最后一行
                        if (lineIndex == lineCount - 1) {
                            lineEndNew -= 45
                        }
                    } else {
                        if (text.toString().contains("?") || text.toString().contains("？")) {
                            lineEndNew -= 6
                        }
                    }
                } catch (e: Exception) {
                }
                // Single-line text is drawn here, and the multi-line pass below skips it.
                if (lineCount == 1) {
                    canvas.drawLine(
                        fillWidth,
                        (lineY + underlineTopMargin + underlineWidth),
                        lineEndNew,
                        (lineY + underlineTopMargin + underlineWidth),
                        underlinePaint
                    )
                } else if (lineEnd != 0f) {
                    // If the last line ends more than 8 px short of the widest end, it keeps its
                    // own end. For example, with a widest end of 300, a last line ending at 250 is
                    // drawn to 250, while one ending at 295 is drawn to 300.
                    if (lineIndex == lineCount - 1) {
                        if (lineEnd - lineEndNew > 8.0f) {
                            lastLineEnd = lineEndNew
                        } else if (lineEndNew >= lineEnd) {
                            lineEnd = lineEndNew
                        }
                    } else if (lineEndNew >= lineEnd) {
                        lineEnd = lineEndNew
                    }
                } else {
                    // The first line sets the initial widest end while lineEnd is still 0.
                    lineEnd = lineEndNew
                }
            }
        }
        if (lineCount > 1) {
            //多行
            if (lineCount > 0) {
                for (lineNo in 0 until lineCount) {
                    //画满
                    val lineY = getLineBounds(lineNo, lineBoundsRect)
                    // lastLineEnd is above 0 only when the last line was recorded as shorter, so
                    // every other line is drawn to the common widest end.
                    val lineEndInner = if (lineNo == lineCount - 1 && lastLineEnd > 0) {
                        lastLineEnd
                    } else {
                        lineEnd
                    }
                    canvas.drawLine(
                        fillWidth,
                        lineY + underlineTopMargin + underlineWidth,
                        lineEndInner,
                        (lineY + underlineTopMargin + underlineWidth),
                        underlinePaint
                    )
                }
            }
        }
        super.onDraw(canvas)
    }

    //是否有显示省略号
    private fun hasEllipsis(): Boolean {
        val layout = layout
        layout?.let {
            try {
                val lineCount = it.lineCount
                // Only the last line is checked. A null layout, or an exception during the check,
                // gives false.
                if (it.getEllipsisCount(lineCount - 1) > 0) {
                    return true
                }

            } catch (e: java.lang.Exception) {
            }

        }
        return false
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom + underlineTopMargin.toInt() + underlineWidth.toInt())
    }

}
