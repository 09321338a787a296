/*
 * Top-level helpers that animate a loading ProgressBar and a refresh-result view. The bar fades in
 * and out with linear 200 ms animators, and finishLoading is just a logged entry to hideLoading.
 * The result view pops in by scaling up from 0.6 while fading in over 350 ms, then fades out over
 * 250 ms; both of these run along curves built by BezierPath. Each call builds and starts its own
 * animator. Listeners set the final visibility on end and on cancel, so an interrupted animation
 * still leaves the view shown or hidden.
 */
package com.vivo.newsreader.article.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ProgressBar

import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.log.NewsLog

/**
 * Drawable animation callback that only logs when an animation ends; its start hook just calls
 * through to super.
 */
private val animationCallback = (object : Animatable2.AnimationCallback() {
    override fun onAnimationStart(drawable: Drawable) {
        super.onAnimationStart(drawable)
    }

    override fun onAnimationEnd(drawable: Drawable) {
        super.onAnimationEnd(drawable)
        NewsLog.d(TAG, "animationCallback:onAnimationEnd")
    }
})

/**
 *  文章刷新动画工具类
 */
private const val TAG = "ArticleRefreshAnimUtil"

/**
 *  显示加载动画
 */
fun showLoading(view: ProgressBar) {
    NewsLog.d(TAG, "showLoadingAnim")
    // Alpha follows the fraction of a linear 0-to-1 animator over 200 ms. The bar is made VISIBLE
    // at start so the fade can be seen, and also on cancel, where alpha stays at whatever fraction
    // was reached.
    val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        interpolator = LinearInterpolator()
        addUpdateListener { updateProgressFadeIn(view, it) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                addListener(null)
            }

            override fun onAnimationCancel(animation: Animator) {
                view.visibility = VISIBLE
            }

            override fun onAnimationStart(animation: Animator) {
                view.visibility = VISIBLE
            }
        })
    }
    animator.start()
}

private fun updateProgressFadeIn(view: ProgressBar, animation: ValueAnimator) {
    // With the linear interpolator, 100 ms into the 200 ms run the fraction is 0.5, so alpha is
    // 0.5.
    view.alpha = animation.animatedFraction
}

/**
 *  结束加载动画
 */
fun finishLoading(view: ProgressBar, type: Int) {
    NewsLog.d(TAG, "onEnd")
    hideLoading(view, type)
}

/**
 * 刷新完成部分，显示成功和失败view的样式
 */
fun showRefreshAnim(view: View) {
    val end = PointF(0.3f, 0.1f)
    val start = PointF(0.42f, 0.65f)
    val askPath2 = BezierPath.createPath(start, end)

    val path = PathInterpolator(askPath2)

    val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 0.6f, 1.0f)
    val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 0.6f, 1.0f)
    val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
    // The three animators run together for 350 ms under one shared interpolator, so the view grows
    // from 60% to full size on both axes while its alpha goes from 0 to 1.
    val set = AnimatorSet()
    set.duration = 350
    set.playTogether(alphaAnim, scaleXAnim, scaleYAnim)
    set.interpolator = path
    // VISIBLE is forced at start and on cancel because hideRefreshAnim leaves the view GONE.
    set.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
            view?.visibility = VISIBLE
        }

        override fun onAnimationStart(animation: Animator) {
            view?.visibility = VISIBLE
        }
    })
    set.start()
}

private fun updateViewFadeOut(view: View, animation: ValueAnimator) {
    // Only the fraction is read, not the animated 1-to-0 value; a fraction of 0.25 gives alpha
    // 0.75.
    view.alpha = (1 - animation.animatedFraction)
}

fun hideRefreshAnim(view: View) {
    val animator = ValueAnimator.ofFloat(1f, 0f)
    val end = PointF(0.2f, 1.0f)
    val start = PointF(0.0f, 0.0f)
    val askPath2 = BezierPath.createPath(start, end)

    val path = PathInterpolator(askPath2)

    // Fades the view out over 250 ms and makes it GONE on end or cancel. Alpha is left at or near
    // 0, which showRefreshAnim overrides by animating alpha up from 0.
    animator.apply {
        duration = 250
        interpolator = path
        addUpdateListener { updateViewFadeOut(view, this) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                addListener(null)
                view?.visibility = GONE
            }

            override fun onAnimationCancel(animation: Animator) {
                view?.visibility = GONE
            }

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    animator.start()
}

private fun updateProgressFadeOut(view: ProgressBar, animation: ValueAnimator) {
    view.alpha = (1 - animation.animatedFraction)
}

fun hideLoading(view: ProgressBar, type: Int) {
    NewsLog.d(TAG, "hideLoadingAnim type=$type")
    // Type 1 ends with INVISIBLE, which keeps the bar's layout space; any other type ends with
    // GONE. The same rule runs on cancel, so the bar ends up hidden either way.
    val animator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 200
        interpolator = LinearInterpolator()
        addUpdateListener { updateProgressFadeOut(view, this) }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                NewsLog.d(TAG, "hideLoadingAnim:onAnimationEnd")
                addListener(null)
                if (type == 1) {
                    view.visibility = INVISIBLE
                } else {
                    view.visibility = GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (type == 1) {
                    view.visibility = INVISIBLE
                } else {
                    view.visibility = GONE
                }
            }

            override fun onAnimationStart(animation: Animator) {}
        })
    }
    animator.start()
}
