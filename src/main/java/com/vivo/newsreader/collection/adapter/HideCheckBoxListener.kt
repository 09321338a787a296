/*
 * Animator listener that hides a view holder's checkbox once its animation ends. The other
 * callbacks are left empty.
 */
package com.vivo.newsreader.collection.adapter

import android.animation.Animator
import android.view.View

class HideCheckBoxListener(private val viewHolder: ChildRecyclerAdapter.CommonViewHolder) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Also reached after a cancel, because Animator calls onAnimationEnd after
        // onAnimationCancel.
        viewHolder.checkBox.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
