/*
 * Gives an image view press feedback through its opacity, which is set in setPressed before the
 * base class records the pressed state.
 */
package com.vivo.newsreader.widget.aplha

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class ClickableImageViewAlpha : AppCompatImageView {
    constructor(context: Context ) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs) {
    }

    override fun setPressed(pressed: Boolean) {
        if (pressed) {
            setAlpha(0.3f)
        } else {
            // The view fades back over 150 ms only if alpha is still the pressed 0.3, so other
            // opacities are left alone.
            if (getAlpha() == 0.3f) {
                val animator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1.0f)
                animator.setDuration(150)
                animator.start()
            }
        }
        super.setPressed(pressed)
    }
}
