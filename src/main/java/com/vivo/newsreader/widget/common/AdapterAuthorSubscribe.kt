/*
 * An image toggle that plays an animated vector drawable to move between an add state and a
 * checked state, keeping the subscribed flag in step with it. The flag comes from the
 * adaptSubscribed XML attribute, and onFinishInflate plays the animation only when that flag is
 * true.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.vivo.newsreader.widget.R

/**
 * 用于展示是否已订阅
 */
class  AdapterAuthorSubscribe @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Starts true but init always overwrites it, and a missing attribute yields false.
     */
    var subscribed = true

    init {
        var typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AdapterAuthorSubscribe,
            defStyleAttr,
            0
        )
        subscribed = typedArray.getBoolean(R.styleable.AdapterAuthorSubscribe_adaptSubscribed, false)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setImageResource(R.drawable.ic_animator_add_to_check)
        // Only a subscribed view starts the animation; an unsubscribed one keeps the unplayed
        // add-to-check drawable.
        if (subscribed) {
            animateToChecked()
        }
    }

    private fun animateToChecked() {
        setImageResource(R.drawable.ic_animator_add_to_check)
        // The cast requires the resource to be an AnimatedVectorDrawable; any other drawable type
        // throws ClassCastException here.
        with(drawable as AnimatedVectorDrawable) {
            registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    subscribed = true
                }
            })
            start()
        }
    }

    private fun animateToUnchecked() {
        setImageResource(R.drawable.ic_animator_check_to_add)
        with(drawable as AnimatedVectorDrawable) {
            registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    super.onAnimationEnd(drawable)
                    subscribed = false
                }
            })
            start()
        }
    }

    fun setSubscribedAnimated(subscribed: Boolean, animate: Boolean? = false) {
        // Returns early only when the state is unchanged and animate is exactly false:
        // setSubscribedAnimated(true) on a subscribed view does nothing, while passing true or
        // null for animate replays the animation.
        if (this.subscribed == subscribed && animate == false) {
            return
        }
        this.subscribed = subscribed
        if (subscribed) {
            animateToChecked()
        }else {
            animateToUnchecked()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Shrinks the view to 60% while it is pressed; up or cancel restores full size,
                // and the base class still handles clicks.
                scaleX = 0.6f
                scaleY = 0.6f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scaleX = 1f
                scaleY = 1f
            }
        }
        return super.onTouchEvent(event)
    }

}
