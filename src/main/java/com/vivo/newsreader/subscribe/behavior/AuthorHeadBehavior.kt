/*
 * Lays out and animates the author header from the position of the body view with id
 * author_body_layout. Because the header depends on that view, each move of the body calls
 * onDependentViewChanged. That call turns the body's translationY into a progress value, and the
 * progress sets alphas, title text size, avatar margin and background image size. On layout, the
 * header's top comes from half the body's y and its bottom from the body's top. The progress uses
 * the same top-limit sum (status bar plus title height) that the body behavior uses as its upper
 * bound.
 */
package com.vivo.newsreader.subscribe.behavior

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.h.ab
import com.vivo.newsreader.common.utils.dp2px
import com.vivo.newsreader.common.utils.DensityUtils
import com.vivo.newsreader.common.utils.PadUtils
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.databinding.AuthorHeadBinding
import android.widget.LinearLayout
import kotlin.math.max
import kotlin.math.min

class AuthorHeadBehavior(context: Context, set: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, set) {
    private var context: Context? = null
    /**
     * Resting body offset, using the same pad or phone dimensions as the body behavior. It is read
     * only once, here.
     */
    private var bodyY = 0f
    private var headerSize = 0f
    private var headerMarginLeft = 0
    /**
     * The three title sizes are converted to sp because TextView.setTextSize(float) takes sp.
     */
    private var titleTextSize = 0f
    private var minTitleTextSize = 0f
    private var targetTitleTextSize = 0f
    /**
     * Lowest top coordinate the header may be laid out at, 45dp in pixels.
     */
    private var minTop = 0
    private var minAvatarMargin = 0
    private var avatarMarginTop = 0
    /*标题长度阈值*/
    private var titleLengthThreshold=176
    private var lastBodyY = 0f
    /**
     * Body translationY at which the header progress is 0.
     */
    private var headerTop=0

    init {
        this.context = context
        bodyY = if (PadUtils.isPad(context)) {
            context.resources.getDimension(R.dimen.author_body_y)
        } else {
            context.resources.getDimension(R.dimen.author_body_y_nex)
        }
        headerSize = context.resources.getDimension(R.dimen.author_header_iv_width_height)
        headerMarginLeft =
            context.resources.getDimension(R.dimen.author_header_margin_left).toInt()
        titleTextSize =
            DensityUtils.pxToSp(
                context,
                context.resources.getDimensionPixelSize(R.dimen.author_title_text_size).toFloat()
            )
        minTitleTextSize =
            DensityUtils.pxToSp(
                context,
                context.resources.getDimensionPixelSize(R.dimen.author_title_text_min_size)
                    .toFloat()
            )
        targetTitleTextSize =
            DensityUtils.pxToSp(
                context,
                context.resources.getDimensionPixelSize(R.dimen.author_title_text_size_target)
                    .toFloat()
            )
        minTop = context.dp2px(45)
        minAvatarMargin = context.dp2px(12)
        avatarMarginTop = context.dp2px(13)
        headerTop=SystemUiUtils.getStatusBarHeight(context)+
                context.resources.getDimensionPixelSize(R.dimen.author_title_height)
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.author_body_layout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout,
                                        child: View, dependency: View): Boolean {
        // Returning true tells CoordinatorLayout that the header changed.
        updateHeaderAppearance(child, dependency, getHeaderProgress(dependency))
        return true
    }

    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        var target: View? = null
        // Takes the first item with the author_body_layout id. If there is none, the header is not
        // laid out, yet true still tells CoordinatorLayout to skip its default layout.
        for (item in ab.c(parent)) {
            if (item.id == R.id.author_body_layout) {
                target = item
                break
            }
        }
        if (target != null) {
            layoutHeader(parent, child, target, getHeaderProgress(target))
        }
        return true
    }

    private fun layoutHeader(
        parent: CoordinatorLayout,
        child: View,
        dependency: View,
        headerProgress: Float
    ) {
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams
        val contentLeft = parent.paddingLeft + lp.leftMargin
        val y = dependency.y
        // The top sits halfway down to the body, plus the top margin, and never above minTop. For
        // example, body y 600 with top margin 20 gives 320. The bottom follows the body's top
        // edge.
        var finalY = (y / 2 + lp.topMargin).toInt()
        if (finalY < minTop) {
            finalY = minTop
        }
        child.layout(
            contentLeft,
            finalY,
            (contentLeft + child.measuredWidth - parent.paddingRight - lp.rightMargin),
            (y - lp.bottomMargin).toInt()
        )
    }


    private fun updateHeaderAppearance(
        child: View,
        dependency: View,
        headerProgress: Float
    ) {
        // Binding on each call, taking the views from the header view.
        val binding = AuthorHeadBinding.bind(child)
        binding.homeBgIV.alpha = headerProgress
        val y = dependency.y

        // Wide titles grow from minTitleTextSize as progress falls, capped at the target size.
        // Short titles shrink from titleTextSize, floored at the target. For example, with
        // titleTextSize 24sp and progress 0.5, 24 - 0.5*8 = 20sp before the floor.
        if (measureTextWidth(binding.homeTitleName.text.toString())>= titleLengthThreshold) {
            var textSize = minTitleTextSize + (1 - headerProgress) * minTitleTextSize/3
            textSize=min(textSize,targetTitleTextSize)
            binding.homeTitleName.setTextSize( textSize)
        } else {
            var textSize = titleTextSize - (1 - headerProgress) * titleTextSize/3
            textSize=max(textSize,targetTitleTextSize)
            binding.homeTitleName.setTextSize( textSize)
        }
        lastBodyY = y

        binding.homeShareIV.alpha = headerProgress
        binding.homeInfoView.alpha = headerProgress

        val avatarLP = binding.authorPortraitIV.layoutParams as LinearLayout.LayoutParams
        // The avatar's top margin scales with progress but never drops below 12 pixels.
        avatarLP.setMargins(
            0,
            max((avatarMarginTop * headerProgress).toInt(), 12),
            0,
            0
        )
        binding.authorPortraitIV.layoutParams = avatarLP


        val titleIVLP = binding.homeBgIV.layoutParams as ConstraintLayout.LayoutParams
        // The background image shrinks to zero size as progress reaches 0, while its left margin
        // grows to headerMarginLeft.
        titleIVLP.width = (headerSize * headerProgress).toInt()
        titleIVLP.height = (headerSize * headerProgress).toInt()
        titleIVLP.setMargins((headerMarginLeft * (1 - headerProgress)).toInt(), 0, 0, 0)
        binding.homeBgIV.layoutParams = titleIVLP

        binding.homePortraitMaskView.alpha=headerProgress
    }

    // 0 when the body sits right below the title bar, 1 at its resting position
    private fun getHeaderProgress(dependency: View): Float {
        val y = dependency.translationY
        // The result is not clamped. For example, headerTop 200, bodyY 600 and translationY 400
        // give 0.5, while offsets past bodyY give values above 1.
        return (y - headerTop) / (bodyY -headerTop)
    }

    private fun measureTextWidth(s: String):Float {
        // Width is measured with a fresh paint at a fixed 25px size, not the title's current size,
        // so the threshold check does not change as the text is resized.
        val paint= TextPaint()
        paint.textSize=25f
        return paint.measureText(s)
    }

}
