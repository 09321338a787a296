/*
 * A popup window that dims the screen behind it by putting a foreground drawable on the root view
 * of the anchor or parent. It fades that drawable's alpha from 0 to 102 on show and back to 0 on
 * dismiss. The root view is stored when showing and reused by dismiss, so dismiss must follow one
 * of the two show methods. Fading out clears the foreground when the animation ends, with a
 * delayed check as a fallback.
 */
package com.vivo.newsreader.widget.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.PopupWindow
import androidx.appcompat.content.res.AppCompatResources
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.widget.R

/**
 * 带有透明度渐变的PopWindow
 */
class AlphaPopWindow : PopupWindow {

    private lateinit var decorView: View

    companion object {
        private val interpolatorPath: Path = BezierPath.createPath(PointF(0.41f, 0.65f), PointF(0.3f, 0.99f))
        private const val startTime = 350L
        /**
         * Just longer than the 350 ms fade, so the fallback check runs after a normally finished
         * fade-out.
         */
        private const val delayTime = 353L
        private const val startAlpha = 0
        /**
         * 255 * 0.4 truncates to 102, the peak dim alpha.
         */
        private const val endAlpha = (255 * 0.4).toInt()
    }

    constructor() {
        // Focusable and outside-touchable together let touches outside the window close it through
        // dismiss.
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
    }

    constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleRes: Int) : this(
        context,
        attrs,
        0,
        defStyleRes
    )

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // A null parent throws before any state changes. The foreground is set before showing, so
        // a failed show can clear it in the catch block and rethrow.
        decorView = parent!!.rootView
        decorView.foreground =  AppCompatResources.getDrawable(parent.context, R.drawable.widget_alpha_popwindow_foreground)
        try {
            super.showAtLocation(parent, gravity, x, y)
            animateForegroundIn(decorView)
        } catch (e: Exception) {
            decorView.foreground = null
            throw e
        }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        decorView = anchor!!.rootView
        decorView.foreground =  AppCompatResources.getDrawable(anchor.context, R.drawable.widget_alpha_popwindow_foreground)
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity)
            animateForegroundIn(decorView)
        } catch (e: Exception) {
            decorView.foreground = null
            throw e
        }
    }

    private fun animateForegroundIn(view: View) {
        // ObjectAnimator drives the drawable's setAlpha(int), so the dim starts at 0 and rises
        // over 350 ms.
        val interpolator = PathInterpolator(interpolatorPath)
        val animator = ObjectAnimator.ofInt(
            view.foreground,
            "alpha",
            startAlpha,
            endAlpha
        )
        animator.interpolator = interpolator
        animator.duration = startTime

        animator.start()
    }

    private fun animateForegroundOut(view: View) {
        val interpolator = PathInterpolator(interpolatorPath)
        val animator = ObjectAnimator.ofInt(
            view.foreground,
            "alpha",
            endAlpha,
            startAlpha
        )
        animator.interpolator = interpolator
        animator.duration = startTime

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Clearing the foreground, rather than only zeroing its alpha, removes the
                // drawable from the root view.
                decorView.foreground = null
            }
        })

        animator.start()

        //有些特殊情况，动画出现中断，onAnimationEnd 动画结束回调不执行，为了保证前景为空，如果 delayTime 后，动画还没播放完毕，就直接取消了
        Handler(Looper.getMainLooper()).postDelayed({
            if (animator.isRunning) {
                animator.cancel()
                decorView.foreground = null
            }
        }, delayTime)
    }

    override fun dismiss() {
        // The window closes first, and the dim then fades out on the stored root view.
        super.dismiss()
        animateForegroundOut(decorView)
    }
}
