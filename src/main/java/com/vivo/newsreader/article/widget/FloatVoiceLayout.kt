/*
 * Draws a draggable floating voice player: a round header image, a progress control,
 * previous/play-pause/next buttons and a close button inside a two-level layout that folds and
 * unfolds. Taps go out through a VoiceControlListener, while playback state, window removal and
 * the saved vertical position are handled through FloatViewManager. Touches start a drag only when
 * they land inside the outer player layout; dragging changes that layout's top and left margins,
 * and releasing slides the left margin back to zero. Expand, collapse and show/hide run as
 * animator sets that resize the inner layout frame by frame. The collapse end-callback is how the
 * hide animation waits for a fold to finish.
 */
package com.vivo.newsreader.article.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.provider.Settings
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.FloatVoiceBinding
import com.vivo.newsreader.article.voice.FloatViewManager
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.log.NewsLog
import kotlin.math.abs

/**
 * Fills its window and places the player by the margins of its outer layout, so the player can be
 * dragged anywhere within this view's bounds.
 */
class FloatVoiceLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * TAG is shared by every log line here; SLIDE_ANIMATOR_DURATION is the length, in
     * milliseconds, of the snap-back slide.
     */
    companion object {
        private const val TAG = "ArticleVoiceManager-FloatViewManager"

        private const val SLIDE_ANIMATOR_DURATION = 250L
    }

    /**
     * True from the start of an expand or collapse until its end callback; while it is set, both
     * methods return at once, so the two animations never overlap.
     */
    private var animating = false
    /**
     * Platform touch slop in pixels, read in onFinishInflate; a move must exceed it on one axis
     * before the parent intercepts the gesture.
     */
    private var touchSlop = 0

    /**
     * Drag bounds for the outer layout's margins; the top bounds and maxLeftMargin are refreshed
     * in onLayout, while minLeftMargin is never reassigned and stays 0.
     */
    private var minTopMargin = 0
    private var maxTopMargin = 0
    private var minLeftMargin = 0
    private var maxLeftMargin = 0

    /**
     * Set from outside through setWindowModeFreeForm; only changes how an up event is matched to
     * the drag pointer in onTouchEvent.
     */
    private var windowModeFreeForm = false
    /**
     * Touch-down position in this view's coordinates; each move is measured from it.
     */
    private var downX = 0
    private var downY = 0
    /**
     * Margins of the outer layout at touch-down; a drag adds the finger's offset to these rather
     * than to the current margins.
     */
    private var startTopMargin = 0
    private var startLeftMargin = 0

    /**
     * Set while the snap-back animation runs; both touch methods check it first, so a new drag
     * cannot fight the animation.
     */
    private var resetting = false
    /**
     * Id of the pointer that started the drag; only that pointer's up event triggers snap-back.
     */
    private var slidePointerId = MotionEvent.INVALID_POINTER_ID

    private lateinit var viewBinding: FloatVoiceBinding

    /**
     * Receiver for the player's buttons; each tap handler forwards to one of these methods.
     */
    interface VoiceControlListener {
        fun pause()
        fun resume()
        fun next()
        fun previous()
        fun close()
        fun onProgressClick()
    }

    /**
     * Null until setClickListener runs; every handler uses a safe call, so taps before then are
     * ignored.
     */
    private var clickListener: VoiceControlListener? = null
    /**
     * True once the expanded layout is in place, whether set by expand(), applyExpandedState() or
     * cleared by the collapse paths; animateVisibility reads it to decide whether to fold first.
     */
    var mExpandState = false
        get() {
            return field
        }
    /**
     * Run by collapse() once folding ends; animateVisibility stores its hide animation here and
     * resets this to an empty block after hiding.
     */
    var foldAnimatorEndBlock: () -> Unit = {}

    /**
     * Binds the child views, starts with the three playback buttons hidden to match the folded
     * size, and picks day or night drawables for the buttons and background.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Must be read before any touch arrives, since onInterceptTouchEvent compares moves
        // against it.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        viewBinding = FloatVoiceBinding.bind(this)

        // GONE rather than INVISIBLE, so the folded layout takes no space for them; expand() makes
        // them visible again.
        viewBinding.previous.visibility = View.GONE
        viewBinding.playPause.visibility = View.GONE
        viewBinding.next.visibility = View.GONE
        if (NightModeManager.isNightMode(context)) {
            viewBinding.previous.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_previous_night, null))
            viewBinding.next.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_next_night, null))
            viewBinding.close.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_close_night, null))
            viewBinding.playingLayout.background = resources.getDrawable(R.drawable.float_voice_view_bg_night, null)
        } else {
            viewBinding.previous.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_previous, null))
            viewBinding.next.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_next, null))
            viewBinding.close.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_close, null))
            viewBinding.playingLayout.background = resources.getDrawable(R.drawable.float_voice_view_bg, null)
        }

        viewBinding.playPause.setOnClickListener {
            onPlayPauseClick(it)
        }
        viewBinding.previous.setOnClickWithTrigger {
            NewsLog.debug(TAG, "previous click")
            clickListener?.previous()
        }
        viewBinding.next.setOnClickWithTrigger {
            NewsLog.debug(TAG, "next click")
            clickListener?.next()
        }
        viewBinding.close.setOnClickListener {
            onCloseClick(it)
        }
        viewBinding.progress.setOnClickListener { onProgressClick(it) }

    }

    /**
     * Routes the tap by the state FloatViewManager reports rather than by the icon on screen:
     * BufferingState calls resume, the idle, loading, error and paused states call pause, and
     * PlayingState calls nothing.
     */
    private fun onPlayPauseClick(v: View) {
        NewsLog.debug(TAG, "playPause click, FloatViewManager.mCurrentVoiceState = ${FloatViewManager.getCurrentVoiceState()}")
        when (FloatViewManager.getCurrentVoiceState()) {
            VoiceState.PlayingState ->{

            }
            VoiceState.IdleState,
            VoiceState.LoadingState,
            VoiceState.ErrorState,
            VoiceState.PausedState ->{
               clickListener?.pause()
            }
            VoiceState.BufferingState ->{
                clickListener?.resume()
            }
        }
    }

    private fun onCloseClick(v: View) {
        NewsLog.debug(TAG, "close click")
        clickListener?.close()
    }

    private fun onProgressClick(v: View) {
        NewsLog.debug(TAG, "progress click")
        clickListener?.onProgressClick()
    }

    /**
     * Lets FloatViewManager drop its hold on the decor view when this layout leaves the window,
     * whatever the reason for removal.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NewsLog.debug(TAG, "onDetachedFromWindow")
        FloatViewManager.releaseDecorView()
    }

    /**
     * Recomputes the pivot and the drag bounds only when the size or position changed, since they
     * depend on measured sizes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            val outerLayout = viewBinding.outerPlayingLayout
            // Pivot at the centre of the inner playing layout, so the show animation's scale grows
            // out of that point; the hide animation moves it to the header.
            outerLayout.pivotX = (viewBinding.playingLayout.width / 2).toFloat()
            outerLayout.pivotY = (viewBinding.playingLayout.height / 2).toFloat()
            minTopMargin = getStatusBarHeightCompat()
            val navigationBarHeight = getNavigationBarHeight()
            // Lowest allowed top margin keeps the whole outer layout above the navigation bar; for
            // example a height of 2000 px, a bar of 100 px and an outer height of 150 px give
            // 1750.
            maxTopMargin = height - navigationBarHeight - viewBinding.outerPlayingLayout.height
            // The right bound is the full width, so the player may be dragged partly off the right
            // edge before snap-back pulls it to a left margin of 0.
            maxLeftMargin = width
            NewsLog.debug(TAG, "onLayout mMinTopMargin = $minTopMargin; mMaxTopMargin = $maxTopMargin; height = $height; navigationBarHeight = $navigationBarHeight; PlayingLayoutHeight = ${viewBinding.outerPlayingLayout.height}")
        }
    }

    fun setClickListener(listener: VoiceControlListener) {
        this.clickListener = listener
    }

    /**
     * Passes the state to the progress view and swaps the play-pause icon: the play icon for idle,
     * playing, error, loading and paused, the pause icon only for buffering; any other state
     * leaves the icon alone.
     */
    fun setCurrentState(state: VoiceState) {
        viewBinding.progress.setVoiceState(state)
        if (state == VoiceState.IdleState
                || state == VoiceState.PlayingState
                || state == VoiceState.ErrorState
                || state == VoiceState.LoadingState
                || state == VoiceState.PausedState) {
            viewBinding.playPause.setImageResource(R.drawable.ic_voice_layout_play)
        } else if (state == VoiceState.BufferingState) {
            viewBinding.playPause.setImageResource(R.drawable.ic_voice_layout_pause)
        }
        invalidate()
    }

    /**
     * Shows a new header image; blank URLs are ignored. Without animation both header views load
     * the URL at once. With animation the temporary view gets the new image and slides in while
     * the current header slides out by one header width, after which the current header loads the
     * same URL and both translations return to 0, so the swap at the end is not visible.
     */
    fun updateHeader(headerUrl: String, animated: Boolean, slideHeader: Boolean) {
        if (headerUrl.isBlank()) return

        if (animated) {
            // Loaded before the slide starts, so the image can arrive while it travels.
            viewBinding.headerTemp.loadImage(headerUrl)       // new header

            // prepare animation
            val bezierTrajectory = PointF(0.4f, 0.0f)
            // Shared easing for the 350 ms slide of both header views.
            val interpolator = PathInterpolator(BezierPath.createPath(bezierTrajectory, PointF(0.66f, 0.92f)))
            // slideHeader picks the direction: true moves both views left by one header width w,
            // false moves them right.
            if (slideHeader) {
                // 向左滑动的动画
                val aniHeaderX = ObjectAnimator.ofFloat(viewBinding.header, "translationX", 0.0f,
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderX.duration = 350L
                aniHeaderX.interpolator = interpolator
                aniHeaderX.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Loading the new image into the real header only after it has slid out keeps
                    // the old image on screen during the slide.
                    override fun onAnimationEnd(animation: Animator) {
                        viewBinding.header.loadImage(headerUrl)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                //向左移动到output处停顿
                val aniHeaderTempX = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX", 0.0f,
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderTempX.duration = 350L
                aniHeaderTempX.interpolator = interpolator

                //在output处弹出
                val bezierTrajectoryT2 = PointF(0.41f, 0.71f)
                val interpolatorT2 = PathInterpolator(BezierPath.createPath(bezierTrajectoryT2, PointF(0.53f, 0.88f)))
                val aniHeaderT2 = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX",
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat(),
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat() - 3.0f)
                aniHeaderT2.duration = 100L
                aniHeaderT2.interpolator = interpolatorT2

                //弹过去之后弹回来到平衡点
                val bezierTrajectoryT3 = PointF(0.25f, -0.1f)
                val interpolatorT3 = PathInterpolator(BezierPath.createPath(bezierTrajectoryT3, PointF(0.29f, 0.86f)))
                val aniHeaderT3 = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX",
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat() - 3.0f,
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderT3.duration = 283L
                aniHeaderT3.interpolator = interpolatorT3

                val aniHeaderTempXOutput = AnimatorSet()
                // Played one after another, so the overshoot starts only once the slide has
                // arrived.
                aniHeaderTempXOutput.playSequentially(aniHeaderTempX, aniHeaderT2, aniHeaderT3)

                val aniSet = AnimatorSet()
                aniSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Fires after the longer 733 ms branch, when both views have finished;
                    // resetting to 0 puts them back at their layout positions now that both show
                    // the same image.
                    override fun onAnimationEnd(animation: Animator) {
                        viewBinding.header.translationX = 0.0f
                        viewBinding.headerTemp.translationX = 0.0f
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                // The header's 350 ms slide and the temporary header's three-step sequence start
                // together.
                aniSet.playTogether(aniHeaderX, aniHeaderTempXOutput)
                aniSet.start()
            } else {
                // 向右滑动的动画
                val aniHeaderX = ObjectAnimator.ofFloat(viewBinding.header, "translationX", 0.0f,
                        resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderX.duration = 350L
                aniHeaderX.interpolator = interpolator
                aniHeaderX.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        viewBinding.header.loadImage(headerUrl)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                //向右移动到output处停顿
                val aniHeaderTempX = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX",
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat() * 2,
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderTempX.duration = 350L
                aniHeaderTempX.interpolator = interpolator

                //在output处弹出
                val bezierTrajectoryT2 = PointF(0.41f, 0.71f)
                val interpolatorT2 = PathInterpolator(BezierPath.createPath(bezierTrajectoryT2, PointF(0.53f, 0.88f)))
                val aniHeaderT2 = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX",
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat(),
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat() + 3.0f)
                aniHeaderT2.duration = 100L
                aniHeaderT2.interpolator = interpolatorT2

                //弹过去之后弹回来到平衡点
                val bezierTrajectoryT3 = PointF(0.25f, -0.1f)
                val interpolatorT3 = PathInterpolator(BezierPath.createPath(bezierTrajectoryT3, PointF(0.29f, 0.86f)))
                val aniHeaderT3 = ObjectAnimator.ofFloat(viewBinding.headerTemp, "translationX",
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat() + 3.0f,
                        -resources.getDimensionPixelSize(R.dimen.float_view_header_width).toFloat())
                aniHeaderT3.duration = 283L
                aniHeaderT3.interpolator = interpolatorT3

                val aniHeaderTempXOutput = AnimatorSet()
                aniHeaderTempXOutput.playSequentially(aniHeaderTempX, aniHeaderT2, aniHeaderT3)

                val aniSet = AnimatorSet()
                aniSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        viewBinding.header.translationX = 0.0f
                        viewBinding.headerTemp.translationX = 0.0f
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                // As in the leftward branch, the end listener zeroes both translations after the
                // longer sequence.
                aniSet.playTogether(aniHeaderX, aniHeaderTempXOutput)
                aniSet.start()
            }

        } else {
            // Both views get the URL so a later animated swap starts from matching images.
            viewBinding.header.loadImage(headerUrl)
            viewBinding.headerTemp.loadImage(headerUrl)
        }
    }

    fun setLoadingPercent(percent: Float) {
        viewBinding.progress.setLoadingPercent(percent)
    }

    /**
     * Eases the playing percent from its current value down to 0 over 350 ms, writing each frame
     * to the progress view, then calls animatorEndBlock from the end listener.
     */
    fun animatePlayingPercentToZero(animatorEndBlock: () -> Unit) {
        val currentPercent = viewBinding.progress.getPlayingPercent()
        val bezierTrajectory = PointF(0.41f, 0.65f)
        val interpolator = PathInterpolator(BezierPath.createPath(bezierTrajectory, PointF(0.3f, 0.99f)))
        val aniPixel = ValueAnimator.ofFloat(currentPercent, 0.0f)
        aniPixel.duration = 350L
        aniPixel.interpolator = interpolator
        aniPixel.addUpdateListener {
            updatePlayingPercent(it)
        }
        aniPixel.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                animatorEndBlock.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        aniPixel.start()

    }

    private fun updatePlayingPercent(it: ValueAnimator) {
        viewBinding.progress.setPlayingPercent(it.animatedValue as Float)
    }

    fun setPlayingPercent(percent: Float) {
        viewBinding.progress.setPlayingPercent(percent)
    }

    /**
     * Unfolds the player: the inner layout grows from the fold size to the expand size over 400 ms
     * while the three buttons fade in, delayed 100 ms and lasting 300 ms, so both end at 400 ms.
     * Does nothing while another fold or unfold runs or when already expanded.
     */
    fun expand() {
        if (animating || mExpandState) {
            return
        }
        animating = true
        // 设置播放控件的展开动画
        //显示播放、上一首、下一首
        val alpha1 = ObjectAnimator.ofFloat(viewBinding.previous, "alpha", 0f, 1f)
        val alpha2 = ObjectAnimator.ofFloat(viewBinding.playPause, "alpha", 0f, 1f)
        val alpha3 = ObjectAnimator.ofFloat(viewBinding.next, "alpha", 0f, 1f)
        val linearInterpolator = LinearInterpolator()
        val onlyAlphaAni = AnimatorSet()
        // The delay lets the frame grow before the buttons show; 100 + 300 ms matches the 400 ms
        // resize.
        onlyAlphaAni.startDelay = 100L
        onlyAlphaAni.duration = 300L
        onlyAlphaAni.interpolator = linearInterpolator
        onlyAlphaAni.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The buttons are GONE while folded; making them VISIBLE here is what lets the
                // alpha change be seen.
                viewBinding.previous.visibility = View.VISIBLE
                viewBinding.playPause.visibility = View.VISIBLE
                viewBinding.next.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        onlyAlphaAni.playTogether(alpha1, alpha2, alpha3)
        // Width and height are animated as separate integer animators; each frame writes one
        // dimension and requests layout.
        val sizeAni1 = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_width),
                resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_width))
        sizeAni1.addUpdateListener {
            updateWidthExpanding(it)
        }
        val sizeAni2 = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_height),
                resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_height))
        sizeAni2.addUpdateListener {
            updateHeightExpanding(it)
        }


        // 设置动画插值函数
        val bezierPath = PointF(0.39f, 0.15f)
        val interpolator = PathInterpolator(BezierPath.createPath(bezierPath, PointF(0.2f, 1.0f)))
        val sizeAniSet = AnimatorSet()
        // A duration set on an AnimatorSet applies to each child, so both size animators run 400
        // ms with the same easing.
        sizeAniSet.duration = 400L
        sizeAniSet.interpolator = interpolator
        sizeAniSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The outer layout jumps to its expanded window size before the inner frame grows,
                // so the growing frame has room inside it.
                viewBinding.outerPlayingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_window_expand_width)
                viewBinding.outerPlayingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_window_height)
                requestLayout()
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        sizeAniSet.playTogether(sizeAni1, sizeAni2)

        val set = AnimatorSet()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Only the outer set's end marks the state expanded and releases the guard, after
                // both the fade and the resize have finished.
                mExpandState = true
                animating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        set.playTogether(onlyAlphaAni, sizeAniSet)
        set.start()
    }

    /**
     * Writes the animated width straight into the inner layout's params; requestLayout is needed
     * because changing params in place does not trigger a new layout.
     */
    private fun updateWidthExpanding(it: ValueAnimator) {
        val mWidth = it.animatedValue as Int
        val currentLayoutParams = viewBinding.playingLayout.layoutParams
        currentLayoutParams.width = mWidth
        requestLayout()
    }

    private fun updateHeightExpanding(it: ValueAnimator) {
        val mHeight = it.animatedValue as Int
        val currentLayoutParams = viewBinding.playingLayout.layoutParams

        currentLayoutParams.height = mHeight
        requestLayout()
    }

    /**
     * Puts the views in their final expanded sizes and alphas with no animation, such as when the
     * player is rebuilt already unfolded. It does not touch the animating flag and does not itself
     * request a layout.
     */
    fun applyExpandedState() {
        viewBinding.previous.visibility = View.VISIBLE
        viewBinding.playPause.visibility = View.VISIBLE
        viewBinding.next.visibility = View.VISIBLE
        viewBinding.previous.alpha = 1.0f
        viewBinding.playPause.alpha = 1.0f
        viewBinding.next.alpha = 1.0f
        viewBinding.outerPlayingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_window_expand_width)
        viewBinding.outerPlayingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_window_height)
        viewBinding.playingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_width)
        viewBinding.playingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_height)
        mExpandState = true
    }

    /**
     * Folds the player: the buttons fade out over 250 ms and the inner layout shrinks to the fold
     * size over 400 ms. Returns at once if a fold or unfold is running or the player is already
     * folded.
     */
    fun collapse() {
        if (animating || !mExpandState) {
            return
        }
        animating = true
        // 设置播放控件的折叠动画
        val alpha1 = ObjectAnimator.ofFloat(viewBinding.previous, "alpha", 1f, 0f)
        val alpha2 = ObjectAnimator.ofFloat(viewBinding.playPause, "alpha", 1f, 0f)
        val alpha3 = ObjectAnimator.ofFloat(viewBinding.next, "alpha", 1f, 0f)
        val bezierPath = PointF(0.40f, 0.0f)
        val interpolator = PathInterpolator(BezierPath.createPath(bezierPath, PointF(0.2f, 0.96f)))
        val set1 = AnimatorSet()
        // Set on the set, so each of the three alpha animators runs 250 ms on this easing.
        set1.duration = 250
        set1.interpolator = interpolator
        set1.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Hidden only after fading, so they vanish from layout after their fade completes.
                viewBinding.previous.visibility = View.GONE
                viewBinding.playPause.visibility = View.GONE
                viewBinding.next.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        set1.playTogether(alpha1, alpha2, alpha3)

        val sizeAni1 = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_width),
                resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_width))
        sizeAni1.addUpdateListener {
            updateWidthCollapsing(it)
        }
        val sizeAni2 = ValueAnimator.ofInt(resources.getDimensionPixelSize(R.dimen.float_voice_view_expand_height),
                resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_height))
        sizeAni2.addUpdateListener {
            updateHeightCollapsing(it)
        }


        // 设置动画插值函数
        val bezierPath2 = PointF(0.39f, 0.15f)
        val interpolator2 = PathInterpolator(BezierPath.createPath(bezierPath2, PointF(0.2f, 1.0f)))
        val sizeAniSet = AnimatorSet()
        sizeAniSet.duration = 400L
        sizeAniSet.interpolator = interpolator2
        sizeAniSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The outer layout shrinks to its folded width only after the inner frame has
                // finished shrinking, the reverse of expand(), so the frame is not clipped while
                // it animates.
                viewBinding.outerPlayingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_window_fold_width)
                viewBinding.outerPlayingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_window_height)
                requestLayout()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        sizeAniSet.playTogether(sizeAni1, sizeAni2)


        val set = AnimatorSet()
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Posted rather than called directly, so the block runs on a later main-thread
                // message after mExpandState and animating below are already updated; a hide
                // animation stored there then sees a settled, folded player.
                post {
                    foldAnimatorEndBlock.invoke()
                }
                mExpandState = false
                animating = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // Finishes after 400 ms, when the longer resize ends.
        set.playTogether(sizeAniSet, set1)
        set.start()
    }

    private fun updateWidthCollapsing(it: ValueAnimator) {
        val mWidth = it.animatedValue as Int
        val currentLayoutParams = viewBinding.playingLayout.layoutParams
        currentLayoutParams.width = mWidth
        requestLayout()
    }

    private fun updateHeightCollapsing(it: ValueAnimator) {
        val mHeight = it.animatedValue as Int
        val currentLayoutParams = viewBinding.playingLayout.layoutParams

        currentLayoutParams.height = mHeight
        requestLayout()
    }


    /**
     * Instant counterpart of collapse(): final folded sizes, buttons GONE and fully transparent,
     * mExpandState false, and no animation or layout request of its own.
     */
    fun applyCollapsedState() {
        viewBinding.previous.visibility = View.GONE
        viewBinding.playPause.visibility = View.GONE
        viewBinding.next.visibility = View.GONE
        viewBinding.previous.alpha = 0.0f
        viewBinding.playPause.alpha = 0.0f
        viewBinding.next.alpha = 0.0f
        viewBinding.outerPlayingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_window_fold_width)
        viewBinding.outerPlayingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_window_height)
        viewBinding.playingLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_width)
        viewBinding.playingLayout.layoutParams.height = resources.getDimensionPixelSize(R.dimen.float_voice_view_fold_height)
        mExpandState = false
    }

    /**
     * true scales the outer layout up from 0 and fades in the header and close button; false
     * shrinks everything toward the header and then removes the float view through
     * FloatViewManager.
     */
    fun animateVisibility(show: Boolean) {
        if (show) {//显示
            val bezierTrajectory = PointF(0.41f, 0.46f)
            val interpolator = PathInterpolator(BezierPath.createPath(bezierTrajectory, PointF(0.3f, 0.99f)))
            val linearInterpolator = LinearInterpolator()
            // Scales around the pivot set in onLayout or by an earlier hide, 350 ms with eased
            // motion, while the two fades take 200 ms linear.
            val aniOverAllX = ObjectAnimator.ofFloat(viewBinding.outerPlayingLayout, "scaleX", 0.0f, 1.0f)
            aniOverAllX.duration = 350L
            aniOverAllX.interpolator = interpolator
            val aniOverAllY = ObjectAnimator.ofFloat(viewBinding.outerPlayingLayout, "scaleY", 0.0f, 1.0f)
            aniOverAllY.duration = 350L
            aniOverAllY.interpolator = interpolator
            val aniOverAllAlpha = ObjectAnimator.ofFloat(viewBinding.header, "alpha", 0.0f, 1.0f)
            aniOverAllAlpha.duration = 200L
            aniOverAllAlpha.interpolator = linearInterpolator
            val aniOverAllAlphaClose = ObjectAnimator.ofFloat(viewBinding.close, "alpha", 0.0f, 1.0f)
            aniOverAllAlphaClose.duration = 200L
            aniOverAllAlphaClose.interpolator = linearInterpolator
            val set = AnimatorSet()
            set.playTogether(aniOverAllX, aniOverAllY, aniOverAllAlpha, aniOverAllAlphaClose)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The layout is made visible when the set starts, so the first frames, at
                    // scale 0, are drawn from nothing.
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            set.start()
        } else {//隐藏
            // Builds the hide animation as a lambda so it can either run now or wait in
            // foldAnimatorEndBlock. Inside, the pivot moves to the header's horizontal centre so
            // the player shrinks toward the header; scale takes 350 ms, the header layout fades in
            // 200 ms and the close button fades after a 150 ms delay, ending at 350 ms with the
            // scale.
            val runnable = {
                val bezierTrajectory = PointF(0.41f, 0.65f)
                val interpolator = PathInterpolator(BezierPath.createPath(bezierTrajectory, PointF(0.3f, 0.99f)))
                val linearInterpolator = LinearInterpolator()
                val transformX = viewBinding.headerLayout.x
                viewBinding.outerPlayingLayout.pivotX = transformX + viewBinding.headerLayout.width / 2
                viewBinding.outerPlayingLayout.pivotY = (viewBinding.outerPlayingLayout.height / 2).toFloat()
                val aniOverAllX = ObjectAnimator.ofFloat(viewBinding.outerPlayingLayout, "scaleX", 1.0f, 0.0f)
                aniOverAllX.duration = 350L
                aniOverAllX.interpolator = interpolator
                val aniOverAllY = ObjectAnimator.ofFloat(viewBinding.outerPlayingLayout, "scaleY", 1.0f, 0.0f)
                aniOverAllY.duration = 350L
                aniOverAllY.interpolator = interpolator
                val aniOverAllAlpha = ObjectAnimator.ofFloat(viewBinding.headerLayout, "alpha", 1.0f, 0.0f)
                aniOverAllAlpha.duration = 200L
                aniOverAllAlpha.interpolator = linearInterpolator
                val aniOverAllAlphaClose = ObjectAnimator.ofFloat(viewBinding.close, "alpha", 1.0f, 0.0f)
                aniOverAllAlphaClose.startDelay = 150L
                aniOverAllAlphaClose.duration = 200L
                aniOverAllAlphaClose.interpolator = linearInterpolator
                val set = AnimatorSet()
                set.playTogether(aniOverAllX, aniOverAllY, aniOverAllAlpha, aniOverAllAlphaClose)

                set.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    // Removal happens only after the shrink completes, so the player is still on
                    // screen while it animates.
                    override fun onAnimationEnd(animation: Animator) {
                        FloatViewManager.removeFloatView()
                        // Cleared so a later collapse does not run this hide animation again.
                        foldAnimatorEndBlock = {}
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                set.start()
            }
            // The stored lambda runs only when collapse() finishes and posts foldAnimatorEndBlock,
            // so the hide waits for a collapse to follow this call.
            if (mExpandState) {
                // fold first; the hide animation runs once folding has finished
                foldAnimatorEndBlock = runnable
                FloatViewManager.stopPlayback(true)
            } else {
                runnable()
            }

        }
    }

    /**
     * Decides whether this layout takes over a gesture from its children. A touch that starts
     * outside the player stops playback through FloatViewManager and is never intercepted; one
     * inside is recorded and stolen only once it moves past the touch slop, so taps still reach
     * the buttons.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        // While snap-back runs nothing is intercepted, leaving onTouchEvent to swallow the events.
        if (resetting) return false

        val actionMasked = motionEvent.actionMasked
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // Tested against raw screen coordinates before anything else, so an outside touch
            // never changes the drag pointer or start margins.
            val isInside = isTouchInsideView(viewBinding.outerPlayingLayout, motionEvent)
            if (!isInside) {
                FloatViewManager.stopPlayback(true)
                downX = motionEvent.x.toInt()
                downY = motionEvent.y.toInt()
                return false
            }
        }

        // actionIndex names the pointer that caused this event; for a pointer-up it identifies
        // which finger lifted.
        val actionIndex = motionEvent.actionIndex
        val x = motionEvent.x.toInt()
        val y = motionEvent.y.toInt()
        when (motionEvent.actionMasked) {
            // Same start-of-drag bookkeeping as onTouchEvent, because after interception that
            // method will not see the down event that began the gesture.
            MotionEvent.ACTION_DOWN -> {
                slidePointerId = motionEvent.getPointerId(actionIndex)
                downX = x
                downY = y
                startTopMargin = (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).topMargin
                startLeftMargin = (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                // An up here means no drag was intercepted, yet the player still slides its left
                // margin back to 0 when the drag pointer lifts.
                if (motionEvent.getPointerId(actionIndex) == slidePointerId) {
                    snapBackToStart()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val tempMarginH = x - downX
                val tempMarginV = y - downY
                // For example, with a slop of 24 px a move of 30 px right and 5 px down gives 30 >
                // 24, so the gesture is intercepted; 10 px and 20 px do not exceed it.
                return (tempMarginH != 0 || tempMarginV != 0)
                        && (abs(tempMarginH) > touchSlop || abs(tempMarginV) > touchSlop)
            }
        }
        return false
    }

    /**
     * Moves the player while dragging and slides it back when the drag pointer lifts. Returns true
     * for every event inside the player, and while resetting, so the rest of the gesture keeps
     * coming here; a down outside the player returns false and the gesture passes through.
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if (resetting) return true

        val actionMasked = motionEvent.actionMasked
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            val isInside = isTouchInsideView(viewBinding.outerPlayingLayout, motionEvent)
            if (!isInside) {
                return false
            }
        }
        val actionIndex = motionEvent.actionIndex
        val x = motionEvent.x.toInt()
        val y = motionEvent.y.toInt()
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                slidePointerId = motionEvent.getPointerId(actionIndex)
                downX = x
                downY = y
                startTopMargin = (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).topMargin
                startLeftMargin = (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                val upPointerId = (motionEvent.getPointerId(actionIndex))
                NewsLog.debug(TAG, "onMultiWindowModeChanged upPointerId = $upPointerId,mSlidePointerId=$slidePointerId,isWindowModeFreeForm=$windowModeFreeForm")
                // In free-form window mode the down may not have been seen here, leaving
                // slidePointerId at -1 (INVALID_POINTER_ID); adopting the lifting pointer lets
                // snap-back still run.
                if (windowModeFreeForm && slidePointerId == -1) {
                    slidePointerId = upPointerId
                }
                if (upPointerId == slidePointerId) {
                    snapBackToStart()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val tempMarginH = x - downX
                val tempMarginV = y - downY

                // The new top is the start margin plus the finger's vertical offset, clamped. For
                // example, a start of 300, an offset of -400 and a minTopMargin of 80 give -100,
                // clamped to 80.
                var newTopMargin = startTopMargin + tempMarginV
                if (newTopMargin < minTopMargin) {
                    newTopMargin = minTopMargin
                } else if (newTopMargin > maxTopMargin) {
                    newTopMargin = maxTopMargin
                }

                // The left margin is clamped the same way to [0, width].
                var newLeftMargin = startLeftMargin + tempMarginH
                if (newLeftMargin < minLeftMargin) {
                    newLeftMargin = minLeftMargin
                } else if (newLeftMargin > maxLeftMargin) {
                    newLeftMargin = maxLeftMargin
                }
                (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = newTopMargin
                (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin = newLeftMargin
                // The margins were changed in place on the existing params, so a layout request is
                // needed for the move to show.
                requestLayout()
            }
        }
        return true
    }

    /**
     * Re-applies day or night drawables when the configuration changes, using the same set as
     * onFinishInflate; the play-pause icon is not changed here because setCurrentState owns it.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (NightModeManager.isNightMode(context, true)) {
            viewBinding.previous.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_previous_night, null))
            viewBinding.next.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_next_night, null))
            viewBinding.close.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_close_night, null))
            viewBinding.playingLayout.background = resources.getDrawable(R.drawable.float_voice_view_bg_night, null)
        } else {
            viewBinding.previous.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_previous, null))
            viewBinding.next.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_next, null))
            viewBinding.close.setImageDrawable(resources.getDrawable(R.drawable.ic_voice_layout_close, null))
            viewBinding.playingLayout.background = resources.getDrawable(R.drawable.float_voice_view_bg, null)
        }
    }

    /**
     * Animates the left margin from its current value to 0 over 250 ms, then reports the final top
     * margin to FloatViewManager so the vertical position can be restored. Only the horizontal
     * position snaps back; the top stays where the drag left it. Skipped when detached, so
     * resetting is never left set by an animation that cannot run.
     */
    private fun snapBackToStart() {
        if (isAttachedToWindow) {
            resetting = true
            val valueAnimator = ValueAnimator.ofFloat((viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin.toFloat(), 0f)
            valueAnimator.duration = SLIDE_ANIMATOR_DURATION
            valueAnimator.addUpdateListener { updateLeftMargin(it) }
            valueAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Clears the touch block only when the slide has finished, so taps and drags
                    // resume at the settled position.
                    resetting = false
                    FloatViewManager.setLocationMarginTop((viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).topMargin)
                }

                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
            })
            valueAnimator.start()
        }
    }

    /**
     * Float values are truncated to whole pixels, so a slide from 137 px writes 137, 136 and so on
     * down to 0.
     */
    private fun updateLeftMargin(it: ValueAnimator) {

        val leftMargin = it.animatedValue as Float
        (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin = leftMargin.toInt()
        requestLayout()
    }

    /**
     * Places the player vertically from outside, for example at a top margin saved by the
     * snap-back callback; it is not clamped to the drag bounds.
     */
    fun setMarginTop(topMargin: Int) {
        (viewBinding.outerPlayingLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = topMargin
        requestLayout()
    }

    /**
     * Compares the view's visible rectangle from getGlobalVisibleRect with the event's raw
     * coordinates rather than its view-local x and y; only the visible part counts, and
     * Rect.contains includes the left and top edges but not the right and bottom.
     */
    private fun isTouchInsideView(mView: View, event: MotionEvent): Boolean {
        val location = Rect()
        mView.getGlobalVisibleRect(location)
        val conRect = Rect()
        conRect.set(location.left, location.top, location.right, location.bottom)
        if (conRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            return true
        }
        return false
    }

    /**
     * Reads the platform status_bar_height dimension by name; a missing id or a non-positive size
     * falls back to the app's own status_bar_height, so the result is taken from the app resource
     * whenever the platform value is unusable.
     */
    private fun getStatusBarHeightCompat(): Int {
        val id = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        val result: Int = if (id > 0) {
            resources.getDimensionPixelOffset(id)
        } else {
            0
        }
        return if (result <= 0) resources.getDimensionPixelOffset(R.dimen.status_bar_height) else result
    }

    /**
     * Reports 0 when the secure setting navigation_gesture_on equals 1; otherwise reads the
     * platform navigation_bar_height, falling back to the app's own dimension when the id is
     * missing or the value is not positive.
     */
    private fun getNavigationBarHeight(): Int {
        // The catch branch yields Unit, so the value is typed Any; only a real Boolean true passes
        // the check below, and any exception counts as not gesture navigation.
        val isNewGestureNavigation = try {
            Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0) == 1
        } catch (e: Exception) {
            NewsLog.debug(TAG, "getNavigationBarHeight e = $e")
        }
        if (isNewGestureNavigation == true) {
            return 0
        }
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val result: Int = if (id > 0) {
            resources.getDimensionPixelOffset(id)
        } else {
            0
        }
        return if (result <= 0) resources.getDimensionPixelOffset(R.dimen.navigation_bar_height) else result
    }

    /**
     * Only stored here; it takes effect on the next up event in onTouchEvent.
     */
    fun setWindowModeFreeForm(windowModeFreeForm: Boolean) {
        this.windowModeFreeForm = windowModeFreeForm
    }

}
