/*
 * A horizontal slider with gradeCount (three) stops for picking a font size grade. onDraw lays out
 * the stop points and the track whenever reCalculate is set, then paints a grey track, a centre
 * bar and a two-circle thumb. Touches pass through onTouchEvent to a GestureDetector: a down on
 * the thumb enlarges it, a scroll drags it and reports the nearest stop as a preview, and an up or
 * cancel snaps it to the nearest stop, as does a tap elsewhere. currentIndex follows the previewed
 * stop, while fontSizeGrade changes only on tap, up or setFontSizeGrade, and only a tap or up
 * reports it to the change listener.
 */
package com.vivo.newsreader.widget.seekbar

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.R

class FontSizeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        private const val TAG = "FontSizeProgressBar"
        private const val HALF = 2
        /**
         * Pixel inset of the grey track from the padded edge on each side.
         */
        private const val TRACK_SPACE = 2
    }

    private var fontSizeChangeListener: ((Int) -> Unit)? = null
    private var fontSizePreviewListener: ((Int) -> Unit)? = null
    /**
     * Set on every down, true when the down lands within outerRadius of the thumb on both axes. It
     * gates dragging and the direct ACTION_UP path, and animateThumbTo clears it after each snap.
     */
    private var touchingThumb = false
    private var actionDownListener: ((Boolean) -> Unit)? = null
    private var actionUpListener: ((Boolean) -> Unit)? = null

    private var contentWidth = 0
    private var contentHeight = 0
    private var stepWidth = 0
    private var centerX = 0
    private var centerY = 0

    private var fontSizeGrade: Int = 0

    fun setFontSizeGrade(grade: Int) {
        // Out-of-range grades fall back to 0, not to the nearest end; for example, 3 with three
        // stops becomes 0.
        fontSizeGrade = if (grade <= gradeCount - 1 && grade >= 0) {
            grade
        } else {
            0
        }
        currentIndex = fontSizeGrade
        // Before the first onDraw these are still the (0,0) placeholder points, but updateLayout
        // later places the thumb from currentIndex anyway.
        if (currentIndex < gradePoints.size) {
            thumbPosition.x = gradePoints[currentIndex].x
            thumbPosition.y = gradePoints[currentIndex].y
            postInvalidate()
        }
    }

    fun setFontSizeChangeListener(listener: (Int) -> Unit) {
        fontSizeChangeListener = listener
    }

    fun setFontSizePreviewListener(fontSizePreviewListener: (Int) -> Unit) {
        this.fontSizePreviewListener = fontSizePreviewListener
    }

    fun setActionDownListener(listener: (Boolean) -> Unit) {
        actionDownListener = listener
    }

    fun setActionUpListener(listener: (Boolean) -> Unit) {
        actionUpListener = listener
    }

    /**
     * When true, the next onDraw rebuilds the stops and the track. Setting it true also schedules
     * that redraw, and only onDraw clears it.
     */
    var reCalculate = true
        set(value) {
            field = value
            if (value) {
                postInvalidate()
            }
        }

    /*
     * 中间的导轨、圆点相关参数
     * */
    private var barWidth: Int = dpToPx(context, 3)
    private var barHeight: Int = dpToPx(context, 10)
    private var barColor: Int = Color.parseColor("#FFC9C9C9")

    /**
     * Runs after the bar defaults above and before barPaint below is built, so barPaint picks up
     * the styled colour.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontSizeSeekBar)

        barWidth = typedArray.getDimensionPixelSize(R.styleable.FontSizeSeekBar_barrier_width, dpToPx(context, 3))
        barHeight = typedArray.getDimensionPixelSize(R.styleable.FontSizeSeekBar_barrier_height, dpToPx(context, 10))
        barColor = typedArray.getColor(R.styleable.FontSizeSeekBar_barrier_color, Color.parseColor("#FFC9C9C9"))

        typedArray.recycle()
    }

    private val barPaint = Paint().apply {
        isAntiAlias = true
        color = barColor
    }

    private var currentIndex = 0
    private var gradeCount = 3
    private var trackHeight = dpToPx(context, 6)
    /**
     * Placeholders matching gradeCount; updateLayout replaces them with the real stop positions.
     */
    private val gradePoints = mutableListOf(Point(), Point(), Point())


    /*
     *灰色矩形轨道参数
     * */
    private var trackColor = Color.parseColor("#FFD9DADB")
    private val trackPaint = Paint().apply {
        isAntiAlias = true
        color = trackColor
    }
    private val trackRect = Rect()

    /*
     * 可拖动的点参数
     * */
    private var baseOuterRadius = dpToPx(context, 11)
    /**
     * The radius currently drawn, scaled from 1 to 1.2 times the base while pressed; hit testing
     * and clamping use it too.
     */
    private var outerRadius = baseOuterRadius
    private val outerPaint = Paint().apply {
        isAntiAlias = true
        color = resources.getColor(R.color.theme_red, null)
    }
    private var baseInnerRadius = dpToPx(context, 5)
    private var innerRadius = baseInnerRadius
    private val innerPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
    }
    private val thumbPosition = Point()

    /*
     * 各种动效的插值器
     * */
    private val enterPath = BezierPath.createPath(PointF(0.4f, 0f), PointF(0.2f, 0.96f))
    private val pressPath = BezierPath.createPath(PointF(0.25f, 0.07f), PointF(0.2f, 1f))

    /*
     * 事件拦截
     * */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // handleDownEvent always returns true, so the detector keeps the gesture and later scroll
        // or tap callbacks arrive.
        override fun onDown(e: MotionEvent): Boolean {
            return handleDownEvent(e)
        }

        // Reached only for gestures that began off the thumb, because the up after a thumb down
        // goes to handleUp instead of the detector.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            NewsLog.debug(TAG, "onSingleTapConfirmed")
            return handleTapEvent(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            return if (touchingThumb) {
                handleScrollMove(e1, e2, distanceX, distanceY)
            } else {
                NewsLog.debug(TAG, "not coincide")
                super.onScroll(e1, e2, distanceX, distanceY)
            }
        }
    }).apply {
        // With long press on, the detector stops sending onScroll after a long press; turning it
        // off lets a held thumb still be dragged.
        this.setIsLongpressEnabled(false)
    }

    private fun updateLayout() {
        contentWidth = width - paddingStart - paddingEnd
        contentHeight = height - paddingTop - paddingBottom
        centerY = paddingTop + contentHeight / HALF
        centerX = paddingStart + contentWidth / HALF
        // The thumb diameter is kept off the usable width and the rest is split into gradeCount -
        // 1 gaps. For example, contentWidth 300 and baseOuterRadius 33 give (300 - 66) / 2 = 117,
        // with stops at paddingStart + 33, 150 and 267.
        stepWidth = ((contentWidth - baseOuterRadius * HALF).toFloat() / (gradeCount - 1)).toInt()

        gradePoints.clear()
        for (i in 0 until gradeCount) {
            gradePoints.add(Point(paddingStart + baseOuterRadius + i * stepWidth, centerY))
        }
        thumbPosition.x = gradePoints[currentIndex].x
        thumbPosition.y = gradePoints[currentIndex].y

        // The track spans the full padded width, inset by TRACK_SPACE at each end.
        trackRect.left = paddingStart + TRACK_SPACE
        trackRect.top = centerY - trackHeight / HALF
        trackRect.right = width - paddingEnd - TRACK_SPACE
        trackRect.bottom = centerY + trackHeight / HALF
    }


    /**
     * Returns the first stop within half a step on both axes, so a point exactly halfway goes to
     * the lower stop; if no stop matches, it returns 0.
     */
    private fun findNearestGrade(point: Point): Int {
        for (index in gradePoints.indices) {
            if (isNear(point, gradePoints[index], stepWidth / HALF)) {
                return index
            }
        }
        return 0
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when {
            event == null -> {
                return false
            }
            // An up after a thumb down skips the detector and snaps the thumb directly; other ups
            // go to the detector so it can confirm a tap.
            event.action == MotionEvent.ACTION_UP && touchingThumb -> {
                handleUp(event)
            }
            // Cancel always snaps, whether or not the thumb was touched.
            event.action == MotionEvent.ACTION_CANCEL -> {
                handleUp(event)
            }
            else -> {
                gestureDetector.onTouchEvent(event)
                true
            }
        }
    }

    private fun handleDownEvent(event: MotionEvent): Boolean {
        /*
         * 判定是否滑动到点上
         * */
        touchingThumb = isNear(thumbPosition, Point(event.x.toInt(), event.y.toInt()), outerRadius)
        actionDownListener?.invoke(touchingThumb)
        // Stops a scrolling parent from taking over horizontal drags; tap and up release it again.
        parent.requestDisallowInterceptTouchEvent(true)
        /*
         * 动画
         * */
        if (touchingThumb) {
            val interpolator = PathInterpolator(pressPath)
            // Grows both circles to 1.2 times over 300 ms; for example, an 11 dp outer radius
            // becomes about 13.2 dp.
            val outerRadiusAnimator = ValueAnimator.ofFloat(1f, 1.2f).apply {
                duration = 300
                this.interpolator = interpolator
                addUpdateListener {
                    innerRadius = (baseInnerRadius * (it.animatedValue as Float)).toInt()
                    outerRadius = (baseOuterRadius * (it.animatedValue as Float)).toInt()
                    postInvalidate()
                }
            }
            outerRadiusAnimator.start()
        }
        return true
    }

    private fun handleTapEvent(event: MotionEvent): Boolean {
        // Only the tapped x counts; y is pinned to the track line before the stop is looked up.
        val coincidePoint = Point(event.x.toInt(), centerY)
        clampThumb(coincidePoint)
        val newGrade = findNearestGrade(coincidePoint)
        if (newGrade != fontSizeGrade) {
            fontSizeGrade = newGrade
            fontSizeChangeListener?.invoke(fontSizeGrade)
        }
        // Also sends a preview, because currentIndex may still hold a stop previewed during an
        // earlier drag.
        if (newGrade != currentIndex) {
            currentIndex = newGrade
            fontSizePreviewListener?.invoke(currentIndex)
        }
        animateThumbTo(gradePoints[newGrade])
        parent.requestDisallowInterceptTouchEvent(false)
        return true
    }

    private fun handleScrollMove(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float, distanceY: Float
    ): Boolean {
        // distanceX is the previous x minus the current x, so subtracting moves the thumb with the
        // finger.
        thumbPosition.x -= distanceX.toInt()
        clampThumb(thumbPosition)
        val newGrade = findNearestGrade(thumbPosition)
        // Only a preview here; fontSizeGrade and its listener wait for the up.
        if (newGrade != currentIndex) {
            currentIndex = newGrade
            fontSizePreviewListener?.invoke(currentIndex)
        }
        postInvalidate()
        return true
    }

    private fun handleUp(event: MotionEvent): Boolean {
        // Snaps from the pointer's last x, not from the dragged thumb position.
        thumbPosition.x = event.x.toInt()
        thumbPosition.y = centerY
        clampThumb(thumbPosition)
        val newGrade = findNearestGrade(thumbPosition)
        if (newGrade != fontSizeGrade) {
            fontSizeGrade = newGrade
            fontSizeChangeListener?.invoke(fontSizeGrade)
        }
        if (newGrade != currentIndex) {
            currentIndex = newGrade
            fontSizePreviewListener?.invoke(currentIndex)
        }

        (gradePoints[newGrade])?.let {
            parent.requestDisallowInterceptTouchEvent(false)
            if (touchingThumb) {
                // Must run before animateThumbTo, which picks the shrink animation from
                // touchingThumb and then clears it.
                actionUpListener?.invoke(touchingThumb)
            }
            animateThumbTo(it)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        (parent as ViewGroup).clipChildren = false
        if (reCalculate) {
            updateLayout()
            reCalculate = false
        }
        drawTrack(canvas)
        drawThumb(canvas)
        super.onDraw(canvas)
    }

    private fun drawTrack(canvas: Canvas?) {
        canvas?.drawRect(trackRect, trackPaint)


        // The bar is centred on centerX, which matches the middle stop when there are three stops,
        // up to integer rounding.
        canvas?.drawRect(
            (centerX - (barWidth / HALF)).toFloat(),
            (centerY - (barHeight / HALF)).toFloat(),
            (centerX + (barWidth / HALF)).toFloat(),
            (centerY + (barHeight / HALF)).toFloat(),
            barPaint
        )
    }

    private fun drawThumb(canvas: Canvas?) {
        // Clamping again at draw time keeps the circle inside while the radius animates.
        clampThumb(thumbPosition)
        canvas?.drawCircle(
            thumbPosition.x.toFloat(),
            thumbPosition.y.toFloat(),
            outerRadius.toFloat(),
            outerPaint
        )
        canvas?.drawCircle(
            thumbPosition.x.toFloat(),
            thumbPosition.y.toFloat(),
            innerRadius.toFloat(),
            innerPaint
        )
    }

    private fun animateThumbTo(target: Point) {
        //动效
        val interpolator = PathInterpolator(enterPath)
        // Only x animates; y stays at centerY.
        val thumbAnimator = ValueAnimator.ofInt(thumbPosition.x, target.x).apply {
            addUpdateListener {
                // Only this animator invalidates, so the radius changes below show up on its
                // redraws.
                thumbPosition.x = it.animatedValue as Int
                postInvalidate()
            }
        }
        val radiusAnimator: ValueAnimator
        if (touchingThumb) {
            // When the thumb was pressed, it shrinks from 1.2 back to 1 together with the slide,
            // both over 300 ms on the enter curve.
            radiusAnimator = ValueAnimator.ofFloat(1.2f, 1f).apply {
                addUpdateListener {
                    innerRadius = (baseInnerRadius * (it.animatedValue as Float)).toInt()
                    outerRadius = (baseOuterRadius * (it.animatedValue as Float)).toInt()
                }
            }

            AnimatorSet().let {
                it.play(thumbAnimator).with(radiusAnimator)
                it.duration = 300
                it.interpolator = interpolator
                it.start()
            }
        } else {
            thumbAnimator.apply {
                duration = 300
                this.interpolator = interpolator
            }.start()
        }
        // Cleared as soon as the animation starts, so any later up goes to the detector until the
        // next down on the thumb.
        touchingThumb = false
    }

    /*
     * 小球不能超出边界
     * */
    private fun clampThumb(thumb: Point) {
        // Keeps the whole circle inside the padding, using the current outerRadius, so a pressed
        // thumb is held slightly further in. For example, paddingStart 0 with radius 33 pins x to
        // at least 33.
        if (thumb.x < paddingStart + outerRadius) {
            thumb.x = paddingStart + outerRadius
        } else if (thumb.x > width - paddingEnd - outerRadius) {
            thumb.x = (width - paddingEnd - outerRadius)
        }
        thumb.y = centerY
    }

    /**
     * An inclusive square test per axis, not a circular distance.
     */
    private fun isNear(point1: Point, point2: Point, buffer: Int): Boolean {
        val dx = Math.abs(point1.x - point2.x)
        val dy = Math.abs(point1.y - point2.y)
        return dx <= buffer && dy <= buffer
    }
}
