/*
 * A full-size dimming overlay that leaves a square hole over a target and shows a tip bubble with
 * a pointer to the left of the hole. The tip text, paints and text metrics are fixed in the
 * constructor. show places the hole, positions the text and builds the pointer path, then requests
 * a redraw. onDraw clips out the hole, dims the rest, then draws the bubble, pointer and text. The
 * first touch-down removes the overlay from its parent and notifies the listener.
 */
package com.vivo.newsreader.widget.mask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.widget.WidgetResources

class MaskLucencyView : View {
    private var tipsX = 0
    private var tipsY = 0
    private var maskLeft = 0
    private var maskTop = 0
    private var maskSize = 0
    private val maskPaint: Paint
    private val textPaint: Paint
    private val bgPaint: Paint
    /**
     * Filled once in the constructor from the tip text. Its offsets relative to the baseline
     * origin position the bubble rectangle and the pointer.
     */
    private val textBounds: Rect = Rect()
    private val trianglePath: Path = Path()
    private val maskColor: Int = resources.getColor(
        WidgetResources.color.mask_article_detail_activity_color,
        null
    )
    private var removeListener: RemoveListener? = null
    private var tipsText: String = ""
    private var paddingTop: Float =
        resources.getDimension(WidgetResources.dimen.mark_mask_tips_tv_padding_top)
    private var paddingStart: Float =
        resources.getDimension(WidgetResources.dimen.mark_mask_tips_tv_padding_start)
    private var triangleWidth: Float =
        resources.getDimension(WidgetResources.dimen.mark_mask_tips_triangle_width)
    private var triangleLine: Float =
        resources.getDimension(WidgetResources.dimen.mark_mask_tips_triangle_line)
    private var textWidth = 0
    private var textDescent = 0
    private var textHeight = 0
    private var textBoundsHeight = 0


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context, attrs, defStyleAttr
    ) {
        tipsText = resources.getString(
            WidgetResources.string.mark_guide_mask_tips
        )
        maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        maskPaint.color = maskColor
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.style = Paint.Style.FILL
        textPaint.color = resources.getColor(WidgetResources.color.white, null)
        textPaint.strokeWidth = 12f
        textPaint.textSize =
            resources.getDimension(WidgetResources.dimen.mark_mask_tips_tv_size)
        textPaint.isFakeBoldText = true
        // Text width and height are measured here because tipsText and the text size do not change
        // afterwards; show relies on these values.
        textWidth = textPaint.measureText(tipsText).toInt()
        textPaint.getTextBounds(tipsText, 0, tipsText.length, textBounds)
        val fontMetrics = textPaint.fontMetrics
        textDescent = fontMetrics.descent.toInt()
        textHeight = (fontMetrics.descent - fontMetrics.ascent).toInt()
        textBoundsHeight = textBounds.bottom - textBounds.top
        textPaint.textAlign = Paint.Align.LEFT
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint.style = Paint.Style.FILL
        bgPaint.color = resources.getColor(WidgetResources.color.mask_tips_bg_color, null)
    }

    fun show(pos: IntArray, size: Int, parentWidth: Int, listener: RemoveListener) {
        removeListener = listener
        // Mirrors the horizontal position from the parent's right edge. For example, parentWidth
        // 1080, pos[0] 40 and size 100 give maskLeft 940.
        maskLeft = parentWidth - pos[0] - size
        maskTop = pos[1]
        maskSize = size
        // Puts the bubble left of the hole. With textWidth 300 and paddingStart 20, tipsX is 940 −
        // 300 − 40 = 600, so the bubble's right edge sits near 920, leaving room for the pointer.
        tipsX = (maskLeft - textWidth - 2 * paddingStart).toInt()
        // Baseline that centres the text line on the hole. For example, maskTop 200, size 100,
        // textHeight 40 and descent 8 give 200 + 50 + 20 − 8 = 262.
        tipsY = maskTop + size / 2 + textHeight / 2 - textDescent
        // The paddingTop terms cancel, so the pointer's base is centred on the text bounds'
        // vertical middle, spanning triangleWidth, with its apex triangleLine to the right,
        // pointing at the hole.
        trianglePath.moveTo(
            textBounds.right.toFloat() + tipsX + paddingStart,
            textBounds.top.toFloat() + tipsY - paddingTop + textBoundsHeight / 2 + paddingTop - triangleWidth / 2
        )
        trianglePath.lineTo(
            textBounds.right.toFloat() + tipsX + paddingStart + triangleLine,
            textBounds.top.toFloat() + tipsY - paddingTop + textBoundsHeight / 2 + paddingTop
        )
        trianglePath.lineTo(
            textBounds.right.toFloat() + tipsX + paddingStart,
            textBounds.top.toFloat() + tipsY - paddingTop + textBoundsHeight / 2 + paddingTop + triangleWidth / 2
        )
        trianglePath.close()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Saving before clipping and restoring afterwards keeps the hole clip from affecting later
        // drawing on the same canvas.
        canvas?.save()
        // clipOutRect exists from API 26. Older versions get the same hole from clipRect with
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas?.clipOutRect(maskLeft, maskTop, maskLeft + maskSize, maskTop + maskSize)
        } else {
            canvas?.clipRect(
                maskLeft.toFloat(),
                maskTop.toFloat(),
                (maskLeft + maskSize).toFloat(),
                (maskTop + maskSize).toFloat(),
                Region.Op.DIFFERENCE
            )
        }
        canvas?.drawRect(0F, 0F, width.toFloat(), height.toFloat(), maskPaint)
        // The bubble rectangle is the text bounds, shifted to the baseline origin and widened by
        // the padding on each side.
        canvas?.drawRect(
            textBounds.left + tipsX - paddingStart, textBounds.top + tipsY - paddingTop,
            textBounds.right + tipsX + paddingStart, textBounds.bottom + tipsY + paddingTop,
            bgPaint
        )
        canvas?.drawPath(trianglePath, bgPaint)
        canvas?.drawText(tipsText, tipsX.toFloat(), tipsY.toFloat(), textPaint)
        canvas?.restore()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.x?.toInt() ?: 0
        val y = event?.y?.toInt() ?: 0
        when (event?.action) {
            // Any touch-down removes the overlay, before the hit test below.
            MotionEvent.ACTION_DOWN -> {
                if (parent != null && parent is ViewGroup) {
                    (parent as ViewGroup).removeView(this)
                    removeListener?.onRemove()
                }
                // A touch-down inside the hole returns false, reporting the event as unhandled.
                // Every other event returns true.
                if (x > maskLeft && x < maskLeft + maskSize && y > maskTop && y < maskTop + maskSize) {
                    return false
                }
            }
        }
        return true
    }

    interface RemoveListener {
        fun onRemove()
    }
}
