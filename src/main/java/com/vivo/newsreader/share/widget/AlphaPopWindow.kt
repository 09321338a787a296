/*
 * Dims the window behind a popup by putting a drawable on the root view's foreground and fading
 * its alpha. Each show call sets the drawable on the anchor's root view and fades it in. dismiss
 * fades it out and then removes it. The root view is kept in decorView between a show and its
 * matching dismiss, so a show call must come before dismiss.
 */
package com.vivo.newsreader.share.widget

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
import com.vivo.newsreader.share.R

/**
 * @Description : 扩展标准PopupWindow，实现弹出时widows的透明背景渐变功能
 * @Note : 通过设置Decorview的前景色实现。
 */
public class AlphaPopWindow : PopupWindow {
    /**
     * Focusable plus outside-touchable lets a touch outside the popup dismiss it through the
     * overridden dismiss, so the dim fades out as well.
     */
    init {
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
    }

    private lateinit var decorView: View

    companion object {
        /**
         * One curve is shared by both fade animations; each animation wraps it in its own
         * PathInterpolator.
         */
        private val interpolatorPath = BezierPath.createPath(PointF(0.41f, 0.65f), PointF(0.3f, 0.99f))
    }

    public constructor() : super()

    public constructor(
        context: Context? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Passes styleRes on as defStyleRes, while defStyleAttr falls back to 0 through its default
     * argument.
     */
    public constructor(context: Context?, attrs: AttributeSet?, styleRes: Int) :
        this(context, attrs, defStyleRes = styleRes)

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // A null parent throws here before anything changes. The root view is stored so that
        // dismiss fades the same view.
        decorView = parent!!.rootView
        decorView.foreground = AppCompatResources.getDrawable(parent.context, R.drawable.share_alpha_popwindow_foreground)
        // If showing fails, the dim is removed before the exception is rethrown, so the screen is
        // not left darkened without a popup.
        try {
            super.showAtLocation(parent, gravity, x, y)
            showForegroundAnimation(decorView)
        } catch (e: Exception) {
            decorView.foreground = null
            throw e
        }
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        // Same flow as showAtLocation, used for anchored drop-downs.
        decorView = anchor!!.rootView
        decorView.foreground = AppCompatResources.getDrawable(anchor.context, R.drawable.share_alpha_popwindow_foreground)
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity)
            showForegroundAnimation(decorView)
        } catch (e: Exception) {
            decorView.foreground = null
            throw e
        }
    }

    /**
     * 实现渐进显示的过渡动画。
     */
    private fun showForegroundAnimation(decorView: View) {
        val interpolator = PathInterpolator(interpolatorPath)
        // The drawable's alpha rises from 0 to 102 over 350 ms, starting right after the popup is
        // shown.
        val animator = ObjectAnimator.ofInt(decorView.foreground, "alpha", 0, 102)
        animator.interpolator = interpolator
        animator.duration = 350
        animator.start()
    }

    /**
     * 实现渐进隐藏的过渡动画。
     */
    private fun hideForegroundAnimation(decorView: View) {
        val interpolator = PathInterpolator(interpolatorPath)
        // The drawable is captured so that a later show, which installs a fresh foreground, is not
        // cleared by this fade-out. Both clear paths compare by identity.
        val fading = decorView.foreground
        val animator = ObjectAnimator.ofInt(fading, "alpha", 102, 0)
        animator.interpolator = interpolator
        animator.duration = 350
        animator.addListener(object: AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (decorView.foreground === fading) {
                    decorView.foreground = null
                }
            }
        })
        animator.start()
        // 动画到时仍未结束时强制取消并清除前景
        Handler(Looper.getMainLooper()).postDelayed({
            if (animator.isRunning) {
                animator.cancel()
                if (decorView.foreground === fading) {
                    decorView.foreground = null
                }
            }
        }, 350 + 3)
    }

    override fun dismiss() {
        // The window is dismissed first, and the dim then fades out on the root view stored by the
        // last show call.
        super.dismiss()
        hideForegroundAnimation(decorView)
    }
}
