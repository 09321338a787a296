/*
 * Animator listener that reveals a view holder's checkbox when its animation starts. The other
 * callbacks do nothing.
 */
package com.vivo.newsreader.collection.adapter

import android.animation.Animator
import android.view.View

class ShowCheckBoxListener(private val viewHolder: ChildRecyclerAdapter.CommonViewHolder) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        // Made visible but fully transparent at the start, so the box does not show at full
        // opacity before the animation's own updates apply.
        viewHolder.checkBox.visibility = View.VISIBLE
        viewHolder.checkBox.alpha = 0f
    }
}
