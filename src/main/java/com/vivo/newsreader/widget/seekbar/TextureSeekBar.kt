/*
 * Renders a custom View that lets the user pick one of `gradeCount` texture grades by tapping or
 * dragging a thumb across a row of tile bitmaps. Layout is computed lazily in `onDraw` whenever
 * `needsRecalculate` is set, and this fills `gradePoints`, which hit testing, drawing and snapping
 * all index into. Touches pass through a `GestureDetector`: `onDown` decides whether the thumb was
 * grabbed, scrolls drag it and report preview grades, and taps or the final up/cancel snap it to a
 * grade with an animation. `textureGrade` is the committed grade reported to the change listener,
 * while `currentGrade` follows the thumb during a drag and feeds the preview listener.
 */
package com.vivo.newsreader.widget.seekbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import androidx.appcompat.content.res.AppCompatResources
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.WidgetResources
import kotlin.math.abs

class TextureSeekBar @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(ctx, attrs, defStyleAttr, defStyleRes) {
    private var textureGrade = 0
    private var textureChangeListener: ((Int) -> Unit)? = null
    private var texturePreviewListener: ((Int) -> Unit)? = null
    private var actionDownListener: ((Boolean) -> Unit)? = null
    private var actionUpListener: ((Boolean) -> Unit)? = null
    private var contentWidth = 0
    private var contentHeight = 0
    private var centerY = 0
    private var lastTapTime: Long = 0
    /**
     * Grade the thumb currently sits over; during a drag it can differ from the committed
     * `textureGrade`.
     */
    private var currentGrade = textureGrade
    private val gradeCount = 4
    private var miniRectGap = 0
    private var miniRectWidth = 0
    private var miniRectHeight = 0
    private val miniRect = Rect()
    private val gradePoints = ArrayList<Point>()
    private var enabled = true
    private var tapIntervalMillis = 2000L
    private val miniRectPaint: Paint
    private val miniRectBitmaps: List<Bitmap>
    private val thumbWidth: Int
    private val thumbHeight: Int
    private val thumbPoint = Point()
    private val thumbRect = Rect()
    private val thumbPaint: Paint
    private val thumbPath: Path
    private val thumbInterpolator: PathInterpolator
    /**
     * Set by `init` and `setReCalculate`, so the first `onDraw` lays out tiles once the view has a
     * real width and height.
     */
    private var needsRecalculate = false
    private val gestureDetector: GestureDetector
    /**
     * True only while a gesture began on the thumb; it gates dragging, the direct ACTION_UP path
     * and the up listener.
     */
    private var touchActive = false

    fun setTextureChangeListener(textureChangeListener: (Int) -> Unit) {
        this.textureChangeListener = textureChangeListener
    }

    fun setTexturePreviewListener(texturePreviewListener: (Int) -> Unit) {
        this.texturePreviewListener = texturePreviewListener
    }

    /**
     * Out-of-range input falls back to grade 0, so 5 or -1 both select 0. No listener is invoked,
     * and before the first layout only the fields change; `recalculate` later places the thumb
     * from `textureGrade`.
     */
    fun setTextureGrade(grade: Int) {
        NewsLog.debug(TAG, "setTextureGrade: ${grade}")
        textureGrade = if (grade <= gradeCount - 1 && grade >= 0) {
            grade
        } else {
            0
        }
        currentGrade = textureGrade
        if (currentGrade < gradePoints.size) {
            thumbPoint.x = gradePoints[currentGrade].x
            thumbPoint.y = gradePoints[currentGrade].y
            postInvalidate()
        }
    }

    fun setActionDownListener(listener: (Boolean) -> Unit) {
        actionDownListener = listener
    }

    fun setActionUpListener(listener: (Boolean) -> Unit) {
        actionUpListener = listener
    }

    fun setEnableTouchEvent(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setReCalculate(value: Boolean) {
        needsRecalculate = value
        if (value) {
            postInvalidate()
        }
    }

    /**
     * While disabled, every touch returns false so no gesture starts, and the toast is throttled
     * by `isIntervalElapsed`. An ACTION_UP without a grabbed thumb still reaches the detector so
     * taps can be confirmed, while ACTION_CANCEL always snaps the thumb.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        if (!enabled) {
            if (isIntervalElapsed()) {
                context.showToast(
                    context.getString(WidgetResources.string.unsupport_setting_show_bg)
                )
            }
            return false
        }
        if (event.action == MotionEvent.ACTION_UP && touchActive) {
            return handleRelease(event)
        }
        if (event.action == MotionEvent.ACTION_CANCEL) {
            return handleRelease(event)
        }
        gestureDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Do some precalculations.
        if (needsRecalculate) {
            recalculate()
            needsRecalculate = false
        }
        drawMiniRects(canvas)
        drawThumb(canvas)
    }

    /**
     * Taps jump straight to the grade under the finger and commit it, updating both the committed
     * and previewed grade before animating the thumb there.
     */
    private fun handleTap(event: MotionEvent): Boolean {
        val point = Point(event.x.toInt(), centerY)
        clampToBounds(point)
        val grade = findGradeAt(point)
        if (grade != textureGrade) {
            textureGrade = grade
            textureChangeListener?.invoke(grade)
        }
        if (grade != currentGrade) {
            currentGrade = grade
            texturePreviewListener?.invoke(grade)
        }
        animateThumbTo(gradePoints[grade])
        parent.requestDisallowInterceptTouchEvent(false)
        return true
    }

    /**
     * GestureDetector reports distanceX as previous minus current position, so subtracting it
     * moves the thumb with the finger: a 10 px drag to the right gives -10 and x grows by 10.
     */
    private fun handleScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Drag the thumb.
        thumbPoint.x -= distanceX.toInt()
        clampToBounds(thumbPoint)
        // If another grade is selected, notify the change.
        val grade = findGradeAt(thumbPoint)
        if (grade != currentGrade) {
            currentGrade = grade
            texturePreviewListener?.invoke(grade)
        }
        postInvalidate()
        return true
    }

    /**
     * Clamping to the first and last tile centres guarantees `findGradeAt` lands in a zone. With
     * paddingStart 0 and miniRectWidth 20, a thumb at x=3 becomes 10, the first centre.
     */
    private fun handleRelease(event: MotionEvent): Boolean {
        // Ensure the thumb sits on one of the grades.
        // 1. If the thumb is in the valid range, select the nearest grade.
        // 2. If the thumb is out of the range, select the first or the last grade.
        val rx = when {
            thumbPoint.x < paddingStart + miniRectWidth / 2 -> paddingStart + miniRectWidth / 2
            thumbPoint.x > paddingStart + contentWidth - miniRectWidth / 2 -> paddingStart + contentWidth - miniRectWidth / 2
            else -> thumbPoint.x
        }
        val grade = findGradeAt(Point(rx, centerY))
        if (grade != textureGrade) {
            textureGrade = grade
            textureChangeListener?.invoke(grade)
        }
        if (grade != currentGrade) {
            currentGrade = grade
            texturePreviewListener?.invoke(grade)
        }
        animateThumbTo(gradePoints[grade])
        parent.requestDisallowInterceptTouchEvent(false)

        // The up listener fires only for gestures that grabbed the thumb, so its argument is
        // always true here.
        if (touchActive) {
            actionUpListener?.invoke(touchActive)
        }
        touchActive = false
        return true
    }

    /**
     * Each tile is a miniRectWidth by miniRectHeight box centred on its grade point, with bitmap i
     * drawn for grade i.
     */
    private fun drawMiniRects(canvas: Canvas) {
        for (i in 0 until gradePoints.size) {
            val drawable = miniRectBitmaps[i]
            val p = gradePoints[i]
            miniRect.set(
                p.x - miniRectWidth / 2,
                p.y - miniRectHeight / 2,
                p.x + miniRectWidth / 2,
                p.y + miniRectHeight / 2
            )
            canvas?.drawBitmap(drawable, null, miniRect, miniRectPaint)
        }
    }

    /**
     * Keeps the whole thumb inside the content area; this writes back into `thumbPoint`, so later
     * drags start from the clamped x.
     */
    private fun drawThumb(canvas: Canvas) {
        if (thumbPoint.x < paddingStart + thumbWidth / 2) {
            thumbPoint.x = paddingStart + thumbWidth / 2
        } else if (thumbPoint.x > paddingStart + contentWidth - thumbWidth / 2) {
            thumbPoint.x = paddingStart + contentWidth - thumbWidth / 2
        }
        thumbRect.set(
            thumbPoint.x - thumbWidth / 2,
            thumbPoint.y - thumbHeight / 2,
            thumbPoint.x + thumbWidth / 2,
            thumbPoint.y + thumbHeight / 2
        )
        canvas?.drawRect(thumbRect, thumbPaint)
    }

    private fun isWithin(from: Point, to: Point, dx: Int, dy: Int): Boolean {
        return abs(from.x - to.x) <= dx && abs(from.y - to.y) <= dy
    }

    /**
     * Each grade owns half a tile plus half a gap on either side, so neighbouring zones meet at
     * the gap's middle and a boundary point matches the lower index. The y test uses half the
     * thumb height, and callers pass y = centerY. A point in no zone yields 0.
     */
    private fun findGradeAt(point: Point): Int {
        for (i in 0 until gradePoints.size) {
            if (isWithin(point, gradePoints[i], (miniRectWidth + miniRectGap) / 2, thumbHeight / 2)) {
                return i
            }
        }
        return 0
    }

    private fun recalculate() {
        contentWidth = width - paddingStart - paddingEnd
        contentHeight = height - paddingTop - paddingBottom
        centerY = paddingTop + contentHeight / 2
        // contentWidth = (gradeCount*miniRectWidth) + (gradeCount-1)*miniRectGap
        miniRectWidth = ((contentWidth - (gradeCount - 1) * miniRectGap) / gradeCount.toFloat()).toInt()
        gradePoints.clear()
        // Centres step by tile plus gap, so with width 68 and gap 9 grade 1 sits at paddingStart +
        // 34 + 77.
        for (i in 0 until gradeCount) {
            gradePoints.add(
                Point(
                    paddingStart + miniRectWidth / 2 + i * (miniRectWidth + miniRectGap),
                    centerY
                )
            )
        }
        // Reset the thumb to the selected grade.
        thumbPoint.x = gradePoints[textureGrade].x
        thumbPoint.y = gradePoints[textureGrade].y
    }

    /**
     * Only x is animated over 300 ms with the Bezier interpolator; y stays at centerY, and each
     * frame requests a redraw.
     */
    private fun animateThumbTo(point: Point) {
		val animator = ValueAnimator.ofInt(thumbPoint.x, point.x).apply {
            duration = 300
            interpolator = thumbInterpolator
            addUpdateListener { animator ->
                thumbPoint.x = animator.animatedValue as Int
                postInvalidate()
            }
        }
        animator.start()
    }

    /**
     * Clamps to the content edges, not to tile centres, and pins y to the row's centre so vertical
     * finger offset never affects grade lookup.
     */
    private fun clampToBounds(point: Point) {
        point.apply {
            if (point.x < paddingStart) {
                point.x = paddingStart
            } else if (point.x > width - paddingEnd) {
                point.x = width - paddingEnd
            }
            point.y = centerY
        }
    }

    /**
     * `lastTapTime` is updated on every call, so repeated taps keep the window open. Calls at 0,
     * 1500 and 3000 ms return true, false, false, because each gap is only 1500 ms.
     */
    private fun isIntervalElapsed(): Boolean {
        val now = System.currentTimeMillis()
        val res = (now - lastTapTime) >= tapIntervalMillis
        lastTapTime = now
        return res
    }

    companion object {
        private const val TAG = "TextureSeekBar"
    }

    init {
        miniRectGap = context.dpToPx(3)
        miniRectWidth = context.dpToPx(6)
        miniRectHeight = context.dpToPx(6)
        miniRectPaint = Paint()
        miniRectPaint.isAntiAlias = true
        miniRectPaint.color = resources.getColor(WidgetResources.color.theme_red, null);
        // Bitmaps are added in this fixed order, and drawMiniRects pairs list index i with grade
        // i; the last tile switches resource in night mode.
        miniRectBitmaps = mutableListOf<Bitmap>().apply {
            AppCompatResources.getDrawable(context,
				WidgetResources.drawable.widget_texture_minirect_src00)?.let {
                add((it as BitmapDrawable).bitmap)
            }
            AppCompatResources.getDrawable(context,
				WidgetResources.drawable.widget_texture_minirect_src02)?.let {
                add((it as BitmapDrawable).bitmap)
            }
            AppCompatResources.getDrawable(context,
				WidgetResources.drawable.widget_texture_minirect_src01)?.let {
                add((it as BitmapDrawable).bitmap)
            }
            AppCompatResources.getDrawable(context,
                if (NightModeManager.isNightMode(context)) WidgetResources.drawable.widget_texture_minirect_src_night else WidgetResources.drawable.widget_texture_minirect_src03)?.let {
                add((it as BitmapDrawable).bitmap)
            }
        }
        thumbWidth = context.dpToPx(6)
        thumbHeight = context.dpToPx(22)
        thumbPaint = Paint()
        thumbPaint.isAntiAlias = true
		thumbPaint.color = resources.getColor(WidgetResources.color.theme_red, null)
        thumbPath = BezierPath.createPath(PointF(0.4f, 0f), PointF(0.2f, 0.96f))
        thumbInterpolator = PathInterpolator(thumbPath)
        needsRecalculate = true
        // An XML attribute can override the default 3 dp gap between tiles.
        attrs?.let { attrs ->
            val typedArray = context.obtainStyledAttributes(attrs, WidgetResources.styleable.TextureSeekBar)
            miniRectGap = typedArray.getDimensionPixelSize(
                WidgetResources.styleable.TextureSeekBar_miniRectGap,
                context.dpToPx(3)
            )
            typedArray.recycle()
        }
        gestureDetector = GestureDetector(ctx,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(event: MotionEvent): Boolean {
                    // The grab zone around the thumb is half a tile plus half a gap wide and half
                    // the thumb height tall, matching the grade zones of `findGradeAt`.
                    touchActive = isWithin(
                        Point(event.x.toInt(), event.y.toInt()),
                        thumbPoint, (miniRectWidth + miniRectGap) / 2,
                        thumbHeight / 2
                    )
                    actionDownListener?.invoke(touchActive)
                    // The parent is stopped from stealing the gesture (for example a scrolling
                    // container); handleTap and handleRelease release it again.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    NewsLog.debug(TAG, "onSingleTapConfirmed")
					return handleTap(e)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    // Scrolls that began off the thumb are ignored, so the thumb moves only when
                    // grabbed.
                    return if (touchActive) {
                        handleScroll(e1, e2, distanceX, distanceY)
                    } else {
                        NewsLog.debug(TAG, "not coincide")
                        super.onScroll(e1, e2, distanceX, distanceY)
                    }
                }
            })
        // Long press is disabled because GestureDetector stops delivering scroll events after a
        // long press, which would freeze a slow drag.
        gestureDetector.setIsLongpressEnabled(false)
    }
}
