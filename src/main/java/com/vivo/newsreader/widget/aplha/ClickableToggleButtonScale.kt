/*
 * Gives a toggle button press feedback by shrinking it to 85% of its size on touch down and
 * growing it back on release or cancel. onTouchEvent starts these animations and then passes every
 * event to the base class, so the toggle on click and the return value still come from there. Each
 * animation is a new AnimatorSet that moves scaleX and scaleY together along a curve built by
 * BezierPath.
 */
package com.vivo.newsreader.widget.aplha

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.PathInterpolator

import androidx.appcompat.widget.AppCompatToggleButton

import com.vivo.newsreader.common.utils.animation.BezierPath

class ClickableToggleButtonScale : AppCompatToggleButton {
    constructor(context: Context ) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {

    }

    /**
     * Shrinks over 200 ms, and both axes always start from 1 whatever the current scale is.
     */
    private fun animatePressDown(){
        val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.05f, 0.19f), PointF(0.67f, 1f)))
        val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.85f)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.85f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 200
        animatorSet.interpolator = interpolator
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator)
        animatorSet.start()
    }
    /**
     * Grows back over 317 ms from 0.85, using a different curve from the press animation.
     */
    private fun animatePressUp(){
        val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.33f, 0f), PointF(0.32f, 1f)))
        val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.85f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.85f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 317
        animatorSet.interpolator = interpolator
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator)
        animatorSet.start()
    }

    /**
     * Only down, up and cancel start animations, and moves leave the scale as it is.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animatePressDown()
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                animatePressUp()
            }
        }
        return super.onTouchEvent(event)
    }

}
