/*
 * Moves the author page body (a LinearLayout in a CoordinatorLayout) up and down by translationY
 * and takes vertical nested scroll from its scrolling content before that content scrolls itself.
 * The body moves between a top limit, equal to the status bar height plus the title bar height,
 * and a resting offset read from pad or phone dimensions. Scrolling up pushes the body toward the
 * top limit. Scrolling down pulls it back, but only once the content cannot scroll further up.
 * onNestedPreFling records whether the body is expanded, and the non-touch pre-scroll steps that
 * follow read that flag. Every pre-scroll also posts an AuthorHeaderVisibleEvent.
 */
package com.vivo.newsreader.subscribe.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.event.AuthorHeaderVisibleEvent
import com.vivo.newsreader.common.utils.PadUtils
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.subscribe.R
import kotlin.math.abs

class AuthorBodyBehavior(context: Context, set: AttributeSet?) : CoordinatorLayout.Behavior<LinearLayout>(context, set) {

    private var context: Context? = null
    /**
     * Resting translationY of the body. It is read again on each pre-scroll, so it follows the
     * current isPad result.
     */
    private var bodyY = 0f
    /**
     * Smallest translationY the body may reach, in pixels: status bar height plus title bar
     * height.
     */
    private var minTranslation = 0
    /**
     * Largest translationY for downward drags. It is set once from bodyY in init and not updated
     * afterwards.
     */
    private var maxTranslation = 0f
    private var childView: View? = null
    /**
     * Set from the body's position when a fling starts. It is cleared after a fling has snapped
     * the body back to bodyY.
     */
    private var isExpanded = false

    init {
        this.context = context
        val statusBarHeight = SystemUiUtils.getStatusBarHeight(context)
        minTranslation =
            statusBarHeight + context.resources.getDimension(R.dimen.author_title_height).toInt()

        bodyY = if (PadUtils.isPad(context)) {
            context.resources.getDimension(R.dimen.author_body_y)
        } else {
            context.resources.getDimension(R.dimen.author_body_y_nex)
        }
        maxTranslation = bodyY
    }

    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: LinearLayout,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        // Only MATCH_PARENT and WRAP_CONTENT heights are handled here. Fixed heights return false,
        // so CoordinatorLayout measures them the default way.
        val childLpHeight = child.layoutParams.height
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ||
            childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            val availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
            // A zero spec size, as an UNSPECIFIED spec gives, falls back to the parent's current
            // height.
            val height: Int = (if (availableHeight == 0) parent.getHeight() else availableHeight)
            // Subtracting minTranslation means the body's bottom meets the parent's bottom when it
            // is pushed fully up. For example, a 2000px parent with minTranslation 200 gives an
            // 1800px body.
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                height - minTranslation,
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT)
                    View.MeasureSpec.EXACTLY
                else
                    View.MeasureSpec.AT_MOST
            )

            parent.onMeasureChild(
                child,
                parentWidthMeasureSpec,
                widthUsed,
                heightMeasureSpec,
                heightUsed
            )
            return true
        } else {
            return false
        }
    }


    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: LinearLayout,
        layoutDirection: Int
    ): Boolean {
        var result = super.onLayoutChild(parent, child, layoutDirection)
        childView = child
        return result
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: LinearLayout,
        directTargetChild: View,
        target: View,
        axes: Int
    ): Boolean {
        // Forwards the legacy overload as a touch scroll, so both API levels share one rule.
        return onStartNestedScroll(
            coordinatorLayout,
            child,
            directTargetChild,
            target,
            axes,
            ViewCompat.TYPE_TOUCH
        )
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: LinearLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray
    ) {
        // Forwards as a touch scroll so the typed overload below holds all the logic.
        onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, ViewCompat.TYPE_TOUCH)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: LinearLayout,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        // Returns false so the fling is not consumed. It only records whether the body sits at or
        // above its resting offset.
        isExpanded = child.translationY <= bodyY
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: LinearLayout,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Only vertical scrolls whose direct target child has the id author_body_layout are
        // accepted.
        return (directTargetChild.id == R.id.author_body_layout &&
                (axes == ViewCompat.SCROLL_AXIS_VERTICAL))
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: LinearLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        context?.apply {
            bodyY = if (PadUtils.isPad(this)) {
                resources.getDimension(R.dimen.author_body_y)
            } else {
                resources.getDimension(R.dimen.author_body_y_nex)
            }
        }

        val translationY = child.translationY
        // Proposed new offset. A positive dy moves the body up, so translationY 600 with dy 50
        // gives 550.
        var transYOffset: Float = translationY - dy

        //上滑
        if (dy > 0) {
            // While the proposed offset stays at or below the top limit, the body follows the
            // scroll fully and the divider line is hidden.
            if (transYOffset >= minTranslation) {
                setTranslationAndConsume(child, transYOffset, consumed, dy.toFloat())
                child.findViewById<View>(R.id.author_home_line).visibility = View.GONE
            } else {
                // This clamps the body at minTranslation and consumes only the distance left to
                // it. For example, translationY 220, minTranslation 200 and dy 50 consume 20,
                // leaving 30 for the content.
                setTranslationAndConsume(
                    child, minTranslation.toFloat(), consumed, child.translationY -
                            minTranslation
                )
            }
        }

        // Posts true only while the proposed offset lies strictly between |minTranslation - 10|
        // and |bodyY|, and false otherwise. This happens on every pre-scroll, including those with
        // dy 0.
        if (transYOffset > abs(minTranslation - 10) && transYOffset < abs(bodyY)) {
            LiveDataBus.get().with(AuthorHeaderVisibleEvent::class.java).liveData().post(true)
        } else {
            LiveDataBus.get().with(AuthorHeaderVisibleEvent::class.java).liveData().post(false)
        }

        //下滑
        if (dy < 0 && !target.canScrollVertically(-1)) {
            // In the first non-touch step after a fling began expanded, the body snaps to bodyY,
            // takes all of dy and stops the fling. Clearing the flag makes this happen once per
            // fling.
            if (type == ViewCompat.TYPE_NON_TOUCH && transYOffset >= bodyY && isExpanded) {
                isExpanded = false
                setTranslationAndConsume(child, bodyY, consumed, dy.toFloat())
                stopRecyclerScroll(target)
                return
            }
            // Inside the allowed range the body tracks the scroll and the divider line is shown
            // again.
            if (transYOffset >= minTranslation && transYOffset <= maxTranslation) {
                setTranslationAndConsume(child, transYOffset, consumed, dy.toFloat())
                child.findViewById<View>(R.id.author_home_line).visibility = View.VISIBLE
            } else {
                // Outside the range the body is pinned to maxTranslation and any RecyclerView
                // scroll is stopped. For example, translationY 580, maxTranslation 600 and dy -50
                // give 630, so the body lands at 600.
                setTranslationAndConsume(
                    child, maxTranslation, consumed,
                    maxTranslation - child.translationY
                )
                stopRecyclerScroll(target)
            }
        }
    }

    /**
     * Only a RecyclerView target is stopped. Other targets keep scrolling.
     */
    private fun stopRecyclerScroll(target: View) {
        if (target is RecyclerView) {
            target.stopScroll()
        }
    }

    private fun setTranslationAndConsume(
        child: View,
        translationY: Float,
        consumed: IntArray,
        to: Float
    ) {
        // Only the vertical slot is written, so dx is never consumed. The amount is truncated
        // toward zero.
        consumed[1] = to.toInt()
        child.translationY = translationY
    }

}
