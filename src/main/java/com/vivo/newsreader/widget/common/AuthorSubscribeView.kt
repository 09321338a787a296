/*
 * An image button that shows subscription state by switching between plus-to-tick and tick-to-plus
 * animated vector drawables, optionally tinted with a color string. updateSubscribed sets the
 * state without animation. toggle, reached from touches, plays the animation and reports the
 * result to SubscribeListener when it ends. The private animate methods share a prefetch flag that
 * chooses between a static icon and an animated one.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.vivo.newsreader.widget.R

class AuthorSubscribeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    var subscribed = true

    /**
     * When set, a tap on a subscribed view calls onSubscribeClick instead of unsubscribing
     * directly.
     */
    var mListener: SubscribeListener? = null

    var touchInterceptor: TouchInterceptor? = null

    /**
     * Parsed by Color.parseColor when tinting; null or blank means the drawables stay untinted.
     */
    var mIconColor: String? = null

    interface SubscribeListener {
        /**
         * Called when clicked imageview
         */
        fun onSubscribeClick()

        /**
         * Called when subscribed status changed, follow animation changes
         */
        fun onSubscribedChanged(subscribed: Boolean)
    }

    interface TouchInterceptor {
        fun onIntercept()
    }

    init {
        val typedArr = context.obtainStyledAttributes(
            attrs,
            R.styleable.AuthorSubscribeView,
            defStyleAttr,
            0
        )
        subscribed = typedArr.getBoolean(
            R.styleable.AuthorSubscribeView_subscribed,
            false
        )
        typedArr.recycle()
    }

    fun updateSubscribed(subscribed: Boolean, vararg iconColor: String) {
        this.subscribed = subscribed
        // Only the first color is used; omitting it keeps the previous color.
        if (iconColor.isNotEmpty()) this.mIconColor = iconColor[0]
        // Passing prefetch false picks the static icons, so no animation plays and the listener is
        // not told.
        if (subscribed) {
            animateSubscribe(true, false)
        } else {
            animateUnsubscribe(false)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    private fun animateSubscribe(animation: Boolean, vararg prefetch: Boolean) {
        // A first prefetch of false selects the static icon; an empty or true prefetch plays the
        // animated drawable. For example, toggle calls animateSubscribe(true, true), which
        // animates and notifies.
        if (prefetch.isNotEmpty() && !prefetch[0]) {
            if (mIconColor.isNullOrBlank()) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_subscribe_default))
            } else {
                setImageDrawable(getTintedDrawable(R.drawable.ic_subscribe_default))
            }
        } else {
            if (mIconColor.isNullOrBlank()) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plus2tick))
            } else {
                setImageDrawable(getTintedDrawable(R.drawable.plus2tick))
            }
            // The state flips before the animation starts, so taps during the animation already
            // see the new value.
            subscribed = true
            with(drawable as AnimatedVectorDrawable) {
                // The callback reports to the listener at the end only when animation is true.
                registerAnimationCallback(SubscribeAnimationCallback(animation, this@AuthorSubscribeView))
                start()
            }
        }
    }

    private fun animateUnsubscribe(vararg prefetch: Boolean) {
        if (prefetch.isNotEmpty() && !prefetch[0]) {
            if (mIconColor.isNullOrBlank()) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unsubscribe_default))
            } else {
                setImageDrawable(getTintedDrawable(R.drawable.ic_unsubscribe_default))
            }
        } else {
            if (mIconColor.isNullOrBlank()) {
                setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tick2plus))
            } else {
                setImageDrawable(getTintedDrawable(R.drawable.tick2plus))
            }
            subscribed = false
            with(drawable as AnimatedVectorDrawable) {
                registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        // Unlike the subscribe path, this always notifies, passing the value of
                        // subscribed at the end of the animation.
                        mListener?.onSubscribedChanged(subscribed)
                    }
                })
                start()
            }
        }
    }

    private fun getTintedDrawable(id: Int): Drawable {
        var drawable: Drawable? = ContextCompat.getDrawable(context, id)
        // mutate keeps the tint from changing other drawables loaded from the same resource; an
        // unparseable color makes parseColor throw IllegalArgumentException.
        drawable = drawable?.mutate()
        val wrapDrawable = DrawableCompat.wrap(drawable!!)
        DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(Color.parseColor(mIconColor)))
        return wrapDrawable
    }

    fun toggle() {
        if (subscribed) {
            animateUnsubscribe()
        } else {
            animateSubscribe(true, true)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Acts only on ACTION_DOWN. An interceptor takes priority and the event goes to the base
        // handler. Otherwise an unsubscribed view subscribes, and a subscribed one asks the
        // listener or, with no listener, unsubscribes.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            if (touchInterceptor != null) {
                touchInterceptor?.onIntercept()
                return super.onTouchEvent(event)
            } else {
                if (!subscribed) {
                    toggle()
                } else {
                    if (mListener == null) {
                        toggle()
                    } else
                        mListener?.onSubscribeClick()
                }
            }
        }
        // Every other path reports the event as consumed without calling the base handler.
        return true
    }

    private class SubscribeAnimationCallback(private val animation: Boolean, private val view: AuthorSubscribeView) : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            if (animation) {
                view.mListener?.onSubscribedChanged(view.subscribed)
            }
        }
    }

    fun setSubScribeListener(mListener: SubscribeListener?) {
        this.mListener = mListener
    }


}
