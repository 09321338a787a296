/*
 * A text view that swaps its text with a 3D tilt animation. setContent runs four animators in
 * sequence. Each animator writes rotationAngle and invalidates the view. onDraw then rotates the
 * canvas about the view's horizontal centre line with a Camera before drawing the text. The new
 * text is set only once the first flip leaves the view edge-on.
 */
package com.vivo.newsreader.article.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatTextView
import com.vivo.newsreader.common.utils.animation.BezierPath

class TitleBarDateTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attributeSet, defStyle) {

    /**
     * The current tilt about the X axis in degrees. All four animators and both set listeners
     * write to this value.
     */
    private var rotationAngle = 0f
    private val camera = Camera()

    init {
        // The camera depth is scaled by screen density so the flip's perspective looks about the
        // same on denser screens.
        camera.setLocation(0f, 0f, -6 * resources.displayMetrics.density)
    }


    /**
     * Total run time is 250 + 250 + 150 + 650 = 1300 ms. Until the first 250 ms have passed, the
     * old text stays on screen.
     */
    fun setContent(text: CharSequence) {

        val flipOutInterpolator = PathInterpolator(BezierPath.createPath(PointF(0.39f, 0.0f), PointF(0.71f, 0.49f)))

        // Turns the text from flat to 90°, which is edge-on, so the swap at the end happens while
        // the text is not visible.
        val flipOut = ValueAnimator.ofFloat(0f, 90f).apply {
            duration = 250L
            interpolator = flipOutInterpolator
            addUpdateListener {
                rotationAngle = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The new text is applied here rather than at the start of setContent, so it
                    // never shows before the flip-out is done.
                    this@TitleBarDateTextView.text = text
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
        }

        val flipInInterpolator = PathInterpolator(BezierPath.createPath(PointF(0.34f, 0.39f), PointF(0.66f, 0.79f)))

        // Starts at -90°, the opposite edge-on angle, so the new text appears to come round from
        // the other side.
        val flipIn = ValueAnimator.ofFloat(-90f, 0f).apply {
            duration = 250L
            interpolator = flipInInterpolator
            addUpdateListener {
                rotationAngle = it.animatedValue as Float
                invalidate()
            }

        }

        val dropOutInterpolator = PathInterpolator((BezierPath.createPath(PointF(0.3f, 0.56f), PointF(0.54f, 0.98f))))

        // A short extra tilt to -32° after the flip, giving a settling swing.
        val dropOut = ValueAnimator.ofFloat(0f, -32f).apply {
            duration = 150L
            interpolator = dropOutInterpolator
            addUpdateListener {
                rotationAngle = it.animatedValue as Float
                invalidate()
            }
        }

        val dropInInterpolator = PathInterpolator((BezierPath.createPath(PointF(0.24f, 0.01f), PointF(0.34f, 1.03f))))

        // The second control point's y value of 1.03 lets the return slightly overshoot 0° before
        // it comes to rest.
        val dropIn = ValueAnimator.ofFloat(-32f, 0f).apply {
            duration = 650L
            interpolator = dropInInterpolator
            addUpdateListener {
                rotationAngle = it.animatedValue as Float
                invalidate()
            }

        }

        val animatorSet: AnimatorSet = AnimatorSet()
        // The animators run one after another in this order; each starts only when the previous
        // one ends.
        animatorSet.playSequentially(flipOut, flipIn, dropOut, dropIn)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // Clearing the angle at start and at end (in the next listener) makes the text begin
            // and end flat.
            override fun onAnimationStart(animation: Animator) {
                rotationAngle = 0f
            }
        })
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                rotationAngle = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })


        animatorSet.start()

    }

    override fun onDraw(canvas: Canvas) {
        canvas?.run {
            val restoreCount = save()
            try {
                camera.save()
                camera.rotateX(rotationAngle)
                // Moving the origin to the centre, applying the camera, and moving back makes the
                // tilt pivot around the view's middle instead of its top-left corner.
                canvas.translate((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat())
                camera.applyToCanvas(canvas)
                canvas.translate(-(measuredWidth / 2).toFloat(), -(measuredHeight / 2).toFloat())
                camera.restore()
                // The text is drawn through the transformed canvas, so the tilt applies to it.
                // restoreToCount then undoes the transform for later drawing.
                super.onDraw(canvas)
            } finally {
                canvas.restoreToCount(restoreCount)
            }
        }
    }

}
