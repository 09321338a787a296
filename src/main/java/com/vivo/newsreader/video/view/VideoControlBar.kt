/*
 * Draws a video seek bar by hand: the stock progress drawable is removed, and each draw paints a
 * background track across the content width and a progress rectangle ending just under the thumb,
 * both centred on the thumb's vertical centre. Enhanced mode fades the thumb in, thickens the bar
 * and shifts the progress colour over 200 ms, and normal mode reverses this. Touch events only
 * record whether a finger is down, and while one is, updateProgress ignores playback updates so a
 * drag is not overwritten.
 */
package com.vivo.newsreader.video.view

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.R

/**
 * @Description: 视频的进度条
 */

class VideoControlBar : AppCompatSeekBar {
    /**
     * The MODE_* values are stored in mode, which starts at -1 and matches neither, so the first
     * switch call of either kind always runs its animations.
     */
    companion object {
        private const val TAG = "VideoControlBar"

        private const val MODE_NORMAL = 0
        private const val MODE_ENHANCED = 1

        private const val DURATION_ANIMATION = 200L
    }

    //手指按下标识
    private var touching = false

    //进度条矩形
    private var progressRect: RectF? = null

    //整个进度条内容宽度
    private var contentWidth = 0

    //滑块中心x坐标
    private var thumbCenterX = 0

    //滑块中心y坐标
    private var thumbCenterY = 0

    //滑块高度
    private var thumbHeight = 0

    //滑块宽度
    private var thumbWidth = 0

    //当前模式，默认乜有模式
    private var mode = -1

    //进度条部分画笔
    private var progressPaint = Paint()

    //背景部分画笔
    private var backgroundPaint = Paint()

    //普通模式进度条粗细系数
    private var normalThumbSize = 18f

    //高亮模式进度条粗细系数
    private var enhancedThumbSize = 8f

    //当前进度条粗细系数
    private var currentThumbSize = normalThumbSize

    //普通进度条颜色
    private var normalColor =
        ContextCompat.getColor(context, R.color.progress_bar_bg_normal_progress)

    //高亮进度条颜色
    private var enhancedColor =
        ContextCompat.getColor(context, R.color.progress_bar_bg_enhanced)

    //滑块图片
    private var thumbDrawable: Drawable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The small circle drawable becomes the thumb but starts fully transparent; it still has
     * bounds, which onDraw uses to place the bar, so the bar is drawn even while the thumb is
     * invisible.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        //取消默认进度条
        progressDrawable = null
        //使用小点滑块
        thumbDrawable = resources.getDrawable(R.drawable.video_progress_circle_small, null)
        thumb = thumbDrawable
        //默认滑块不显示
        thumb.alpha = 0
        //滑块偏移量为0
        thumbOffset = 0
        currentThumbSize = normalThumbSize
        initPaints()
    }

    /**
     * 配置画笔
     */
    private fun initPaints() {
        // The background colour is set once here; only progressPaint.color is later animated by
        // the mode switches. progressRect is created once and reused for both rectangles on every
        // draw.
        progressPaint.isAntiAlias = true
        backgroundPaint.isAntiAlias = true
        progressPaint.color = resources.getColor(R.color.progress_bar_bg_normal_progress, null)
        backgroundPaint.color = resources.getColor(R.color.progress_bar_bg_normal_bg, null)
        progressRect = RectF()
    }

    /**
     * Only records finger state and always passes the event to the seek bar; MOVE also sets the
     * flag, so it stays true for the whole drag until UP or CANCEL.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                NewsLog.debug(TAG, "ACTION_DOWN")
                touching = true
            }
            MotionEvent.ACTION_UP -> {
                touching = false
                NewsLog.debug(TAG, "ACTION_UP")
            }
            MotionEvent.ACTION_MOVE -> {
                touching = true
            }
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                NewsLog.debug(TAG, "ACTION_CANCEL")
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 更新进度
     */
    fun updateProgress(progress: Int) {
        // While touching, the playback position is dropped rather than queued, so after release
        // the bar stays at the dragged spot until the next updateProgress call.
        if (!touching) {
            super.setProgress(progress)
        }
    }

    /**
     * 切换到正常显示模式
     */
    fun switchToNormalMode() {
        // Returns early if already in normal mode, so repeated calls do not restart the
        // animations.
        if (mode == MODE_NORMAL) return
        NewsLog.debug(TAG, "switchToNormalMode")
        //将模式切换为普通
        mode = MODE_NORMAL
        //滑块透明度动画
        val thumbAlphaAnimator = ValueAnimator.ofInt(
            255, 0
        )
        thumbAlphaAnimator.duration = DURATION_ANIMATION
        //动画插值器
        val progressBarInterpolator = PathInterpolator(
            BezierPath.createPath(
                PointF(0.39f, 0.21f), PointF(0.2f, 1.0f)
            )
        )
        thumbAlphaAnimator.interpolator = progressBarInterpolator
        val bgAlphaAnimator = ValueAnimator.ofFloat(1F, 0.6f)
        bgAlphaAnimator.duration = DURATION_ANIMATION
        bgAlphaAnimator.interpolator = progressBarInterpolator
        //颜色过渡
        val colorEvaluator = ArgbEvaluator()
        // This colour animator is started on its own, outside the animator set, with the default
        // interpolator; it blends from enhancedColor to normalColor by the animated fraction.
        val colorAnimator = ValueAnimator.ofFloat(0f, 1f)
        colorAnimator.duration = DURATION_ANIMATION
        colorAnimator.addUpdateListener { animation ->
            val c = colorEvaluator.evaluate(
                animation.animatedFraction,
                enhancedColor,
                normalColor
            ) as Int
            progressPaint.color = c
        }
        colorAnimator.start()
        thumbAlphaAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Int
            thumb.alpha = alpha
            thumb.invalidateSelf()
        }
        val sizeAnimator = ValueAnimator.ofFloat(enhancedThumbSize, normalThumbSize)
        sizeAnimator.duration = DURATION_ANIMATION
        sizeAnimator.interpolator = progressBarInterpolator
        // Animates the thickness factor from 8 to 18; the check stops updates once
        // currentThumbSize equals normalThumbSize, so if it is already 18, as on a first call from
        // the starting mode, the value never moves.
        sizeAnimator.addUpdateListener { animation ->
            val size = animation.animatedValue as Float
            if (currentThumbSize != normalThumbSize) {
                currentThumbSize = size
            }

        }
        val animatorSet = AnimatorSet()
        animatorSet.play(thumbAlphaAnimator).with(bgAlphaAnimator).with(sizeAnimator)
        animatorSet.start()
    }


    /**
     * 切换到高亮显示模式
     */
    fun switchToEnhancedMode() {
        if (mode == MODE_ENHANCED) return
        mode = MODE_ENHANCED
        NewsLog.debug(TAG, "switchToEnhancedMode")
        //滑块透明度动画
        val thumbAlphaAnimator = ValueAnimator.ofInt(
            0, 255
        )
        thumbAlphaAnimator.duration = DURATION_ANIMATION

        //动画插值器
        val progressBarInterpolator = PathInterpolator(
            BezierPath.createPath(
                PointF(0.39f, 0.21f), PointF(0.2f, 1.0f)
            )
        )
        thumbAlphaAnimator.interpolator = progressBarInterpolator
        //背景动画
        val bgAlphaAnimator = ValueAnimator.ofFloat(0.6f, 1f)
        bgAlphaAnimator.duration = DURATION_ANIMATION
        bgAlphaAnimator.interpolator = progressBarInterpolator

        thumbAlphaAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Int
            thumb.alpha = alpha
            thumb.invalidateSelf()
        }

        //颜色过渡
        val colorEvaluator = ArgbEvaluator()
        val colorAnimator = ValueAnimator.ofFloat(0f, 1f)
        colorAnimator.duration = DURATION_ANIMATION
        colorAnimator.addUpdateListener { animation ->
            val c = colorEvaluator.evaluate(
                animation.animatedFraction,
                normalColor,
                enhancedColor
            ) as Int
            progressPaint.color = c
        }
        colorAnimator.start()
        //进度条粗细动画
        val sizeAnimator = ValueAnimator.ofFloat(normalThumbSize, enhancedThumbSize)
        sizeAnimator.duration = DURATION_ANIMATION
        sizeAnimator.interpolator = progressBarInterpolator
        sizeAnimator.addUpdateListener { animation ->
            val size = animation.animatedValue as Float
            // Mirrors the normal case: the factor runs from 18 to 8 and is frozen once it reaches
            // enhancedThumbSize.
            if (currentThumbSize != enhancedThumbSize) {
                currentThumbSize = size
            }

        }
        val animatorSet = AnimatorSet()
        animatorSet.play(thumbAlphaAnimator).with(bgAlphaAnimator).with(sizeAnimator)
        animatorSet.start()
    }

    /**
     * Reads the size from the width spec before super measures, so contentWidth follows the spec
     * size rather than the final measured width.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The background spans this width from the left padding, so the padding is left out of
        // the drawn track.
        contentWidth =
            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //获取滑块边界
        val bounds = thumb.bounds
        // Thumb geometry is read again on every draw, so the bar follows the thumb's current
        // position and size.
        thumbCenterX = bounds.centerX()
        thumbCenterY = bounds.centerY()
        thumbHeight = bounds.height()
        thumbWidth = bounds.width()
        // The thumb bounds are relative to the padding, so the bar is drawn inside it as well.
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        //绘制背景
        progressRect?.left = 0f
        progressRect?.right = contentWidth.toFloat()
        // The factor divides the thumb height to give half the bar thickness: with a 36 px thumb,
        // normal 18 gives ±2 px, a 4 px bar, and enhanced 8 gives ±4.5 px, a 9 px bar.
        progressRect?.top = thumbCenterY - thumbHeight / currentThumbSize
        progressRect?.bottom = thumbCenterY + thumbHeight / currentThumbSize
        // The background spans the full content width and is drawn before the progress rectangle,
        // which then covers its left part.
        canvas?.drawRect(progressRect!!, backgroundPaint)
        //绘制进度条
        drawProgress(canvas)
        canvas.restore()
    }

    /**
     * 绘制进度条
     */
    private fun drawProgress(canvas: Canvas?) {
        progressRect?.left = 0f
        //进度条右侧比滑块矩形左侧大一点
        progressRect?.right = (thumbCenterX - thumbWidth / 3.5).toFloat()
        progressRect?.top = thumbCenterY - thumbHeight / currentThumbSize
        progressRect?.bottom = thumbCenterY + thumbHeight / currentThumbSize
        canvas?.drawRect(progressRect!!, progressPaint)
    }
}
