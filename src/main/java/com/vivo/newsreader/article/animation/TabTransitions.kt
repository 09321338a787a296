/*
 * Builds and runs three view-animation sequences that move an article screen between a title-bar
 * layout and a horizontal channel-tab bar: one that also switches tabs, one that stays on the
 * current page, and one that goes back to the title bar. Each entry point checks and sets the
 * shared animating flag, reads the geometry of laid-out views, gets four parallel pieces from
 * private builders plus one animation from the navigation view, and plays them together in one
 * AnimatorSet. The morphs add temporary TitleBarDateDivideView and WrapperTextView copies to
 * animationLayout while the real channel name and date divider are hidden. An end listener removes
 * those copies, settles visibility and clears animating. The two forward morphs save the date
 * divider's progress in the shared progress field, and the reverse morph animates back to that
 * value.
 */
package com.vivo.newsreader.article.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleNavigationBinding
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.article.widget.TitleBarDateDivideView
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.widget.common.WrapperTextView

/**
 * Tab 动画构建器
 *
 * 负责构建标题栏与频道标签栏之间的切换动画
 */
object TabTransitions {
    
    /** 动画总时长（ms） */
    const val DURATION = 450L
    
    /** 防止动画并发的标志位 */
    @JvmStatic
    var animating = false
    
    /** 进度条当前进度 */
    var progress = 0f
    
    /**
     * 切换到指定频道时，标题栏收起为频道标签栏的动画
     */
    object PageSwitchAnimator {
        
        /**
         * Entry point for going from tab index from to tab index to while collapsing the title
         * bar. animating is set before the work is posted, so a second call that arrives before
         * the posted runSwitch has run also returns early. The flag stays set until this
         * sequence's end listener clears it.
         */
        fun startSwitch(
            articleFragmentBinding: ArticleNavigationBinding,
            from: Int,
            to: Int
        ) {
            if (animating) return
            animating = true
            
            // The tab selection changes synchronously. The animation starts later: posting defers
            // runSwitch to a later turn of the root view's message queue. The builders therefore
            // read view positions after selectTab(to) has returned, and after any work already
            // queued ahead of this runnable.
            articleFragmentBinding.articleHorizontalNavigation.selectTab(to)
            articleFragmentBinding.root.post {
                runSwitch(articleFragmentBinding, from, to)
            }
        }
        
        /**
         * Builds the five parallel pieces and plays them as one set. buildIndicatorMorph and
         * buildTextMorph add their copies to animationLayout while they build, before the set
         * starts. The real views they copy are hidden only in the first listener's
         * onAnimationStart.
         */
        private fun runSwitch(b: ArticleNavigationBinding, from: Int, to: Int) {
            // The indicator is captured once and shared by three builders and both listeners. The
            // view hidden at start is therefore the same view shown again at the end.
            val indicator = b.articleHorizontalNavigation.getIndicatorView()
            val fromTabView = b.articleHorizontalNavigation.getTabView(from)
            b.articleHorizontalNavigation.getTabView(to)
            val contentSlideOutAnimator = buildContentSlideOut(b, DURATION)
            val indicatorMorphAnimator = buildIndicatorMorph(b, DURATION, indicator)
            val tabFadeOutGroupAnimator = buildTabFadeOut(b, DURATION, indicator)
            val textMorphAnimator = buildTextMorph(b, DURATION, from, fromTabView)
            // createMoveAnimation takes (to, from) in that order. Its 150 ms startDelay adds to
            // its own duration, so this piece can end after the 450 ms builders, and the set's end
            // listener waits for it.
            val tabMoveAnimator = b.articleHorizontalNavigation.createMoveAnimation(to, from)
            tabMoveAnimator.startDelay = 150L
            
            // The outer set gets no duration or interpolator of its own, so each piece keeps the
            // timing its builder gave it. An AnimatorSet duration set here would replace the
            // children's durations, including the 83 ms rotation and the 112 ms size changes
            // inside the indicator morph.
            val set = AnimatorSet()
            set.playTogether(contentSlideOutAnimator, indicatorMorphAnimator, textMorphAnimator, tabFadeOutGroupAnimator, tabMoveAnimator)
            // Start-time visibility. The navigation bar becomes VISIBLE with all its children at
            // alpha 0. The real indicator, channel name and date divider are made INVISIBLE, so
            // only their copies in animationLayout are seen while they move.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    b.articleHorizontalNavigation.visibility = View.VISIBLE
                    b.articleHorizontalNavigation.setChildrenAlpha(0f)
                    indicator.visibility = View.INVISIBLE
                    b.titlebarLayout.articleChannelName.visibility = View.INVISIBLE
                    b.titlebarLayout.articleDateDivide.visibility = View.INVISIBLE
                }
                override fun onAnimationEnd(animation: Animator) { }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            
            // End-time cleanup. It runs once every piece has ended, the delayed tab move included.
            // It hides the whole title bar, shows the real indicator where the dot copy finished
            // and removes the copies. animating is reset only here, so later start calls keep
            // returning early until this runs; a cancelled AnimatorSet also reports onAnimationEnd
            // after onAnimationCancel.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                
                override fun onAnimationEnd(animation: Animator) {
                    b.titlebarLayout.root.visibility = View.GONE
                    indicator.visibility = View.VISIBLE
                    // This removes both the dot copy and the text copy added by the builders, and
                    // also anything else that animationLayout holds at that moment.
                    b.animationLayout.removeAllViews()
                    
                    animating = false
                }
                
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            set.start()
        }
        
        /**
         * Slides the title bar's content off toward the start edge while it shrinks to 80 % and
         * fades out, and pushes endLayout out the other way by its own width. pathWidth is width
         * plus left, so the unscaled left edge ends at −width. Example: width 300 and left 24 give
         * translationX 0 → −324, which puts the unscaled right edge at x 0.
         */
        private fun buildContentSlideOut(b: ArticleNavigationBinding, duration: Long): Animator {
            val pathWidth = b.titlebarLayout.titlebarLayout.width + b.titlebarLayout.titlebarLayout.left
            
            val moveOut = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "translationX", 0f, -pathWidth.toFloat())
            val contentScaleX = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleX", 1f, 0.8f)
            val contentScaleY = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleY", 1f, 0.8f)
            val contentAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "alpha", 1f, 0f)
            
            val endWidth = b.titlebarLayout.endLayout.width
            val endMoveOut = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "translationX", 0f, endWidth.toFloat())
            val endAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "alpha", 1f, 0f)
            
            val interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f))
            )
            
            // The set's duration and interpolator are applied to all six children, so none of them
            // sets its own. All six run the full 450 ms on the same curve.
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(moveOut, contentScaleX, contentScaleY, contentAlpha, endMoveOut, endAlpha)
            return s
        }
        
        /**
         * Creates a TitleBarDateDivideView copy that starts on the date divider's box and moves,
         * resizes and turns by −90° onto the tab indicator. The start values are
         * articleDateDivide's current left, top, width and height, so the divider must already be
         * laid out; a zero-sized divider gives a zero-sized start.
         */
        private fun buildIndicatorMorph(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {
            val targetWidth = b.titlebarLayout.articleDateDivide.width
            val targetHeight = b.titlebarLayout.articleDateDivide.height
            val targetMarginStart = b.titlebarLayout.articleDateDivide.left
            val targetTopMargin = b.titlebarLayout.articleDateDivide.top
            // Writes the divider's current progress into TabTransitions.progress.
            // ReverseTabAnimator later animates its copy back to this value, so before any forward
            // morph has run its target is the field's initial 0f.
            progress = b.titlebarLayout.articleDateDivide.progress
            
            val dot = TitleBarDateDivideView(b.root.context)
            // dp is the copy's only params object from here on. Each apply helper changes one
            // field of this same instance and reassigns it, so width, height and both margins
            // written in the same frame all remain in effect.
            val dp = FrameLayout.LayoutParams(targetWidth, targetHeight)
            dp.marginStart = targetMarginStart
            dp.topMargin = targetTopMargin
            // The copy is added without these params; dp reaches it through the update listeners
            // below.
            b.animationLayout.addView(dot)
            
            // Width and height are swapped because the copy ends turned by −90°. A box as wide as
            // the indicator is tall, and as tall as it is wide, looks like the indicator once it
            // has turned.
            val width = indicator.height
            val height = indicator.width
            // indicator.x is relative to the navigation bar. Adding the bar's start margin (0 when
            // its params carry no margins) treats that margin as the only offset between the bar's
            // coordinates and animationLayout's.
            val baseViewX = indicator.x + (b.articleHorizontalNavigation.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 })
            // A rotation turns the view about its centre, so the unrotated box is shifted to make
            // both centres match. Example: indicator 40 × 8 at x 100, bar margin 16: width 8,
            // height 40, offset 40/2 − 8/2 = 16, marginStart 116 + 16 = 132, topMargin y − 16. The
            // centre is then 132 + 4 = 136 = 116 + 20 across and y − 16 + 20 = y + 4 down. The
            // halves use integer division, so odd sizes round down.
            val marginStart = (baseViewX + (height / 2 - width / 2)).toInt()
            val topMargin = (indicator.y - (height / 2 - width / 2)).toInt()
            
            val path = BezierPath.createPath(PointF(0.41f, 0.65f), PointF(0.16f, 1.0f))
            val interpolator = PathInterpolator(path)
            
            // progressInterpolator drives the quarter-length pieces and the rotation. interpolator
            // is used only by the full-length horizontal move.
            val progressPath = BezierPath.createPath(PointF(0.42f, 0.12f), PointF(0.3f, 1.0f))
            val progressInterpolator = PathInterpolator(progressPath)
            
            // proportion and progress are driven by name, so they rely on TitleBarDateDivideView's
            // setProportion and setProgress. Each runs for 450 / 4 = 112 ms, because Long division
            // drops the 0.5. proportion goes 0.62 → 0, and progress goes from the saved value to
            // 1.
            val proportion = ObjectAnimator.ofFloat(dot, "proportion", 0.62f, 0f)
            proportion.duration = duration / 4
            proportion.interpolator = progressInterpolator
            
            // The local val progress shadows the object's field, which is why the start value is
            // written as TabTransitions.progress.
            val progress = ObjectAnimator.ofFloat(dot, "progress", TabTransitions.progress, 1f)
            progress.duration = duration / 4
            progress.interpolator = progressInterpolator
            
            // Width, height and top margin change only during the first 112 ms. The copy reaches
            // the indicator's size and vertical position early and then keeps gliding sideways.
            val width2Animator = ValueAnimator.ofInt(targetWidth, width)
            width2Animator.duration = duration / 4
            width2Animator.interpolator = progressInterpolator
            width2Animator.addUpdateListener { animation -> 
                applyWidth(dp, dot, animation)
            }
            
            val height2Animator = ValueAnimator.ofInt(targetHeight, height)
            height2Animator.duration = duration / 4
            height2Animator.interpolator = progressInterpolator
            height2Animator.addUpdateListener { animation -> 
                applyHeight(dp, dot, animation)
            }
            
            // The only piece here with the full 450 ms duration, so it sets the length of this
            // sub-set.
            val marginStartAnimator = ValueAnimator.ofInt(targetMarginStart, marginStart)
            marginStartAnimator.duration = duration
            marginStartAnimator.interpolator = interpolator
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(dp, dot, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(targetTopMargin, topMargin)
            topMarginAnimator.duration = duration / 4
            topMarginAnimator.interpolator = progressInterpolator
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(dp, dot, animation)
            }
            
            // The turn to −90° takes 83 ms and finishes before the 112 ms size change. This set
            // has no duration of its own, so each child keeps the duration given above.
            val rotation = ObjectAnimator.ofFloat(dot, "rotation", 0f, -90f)
            rotation.duration = 83L
            rotation.interpolator = progressInterpolator
            
            val s = AnimatorSet()
            s.playTogether(proportion, progress, width2Animator, height2Animator, marginStartAnimator, topMarginAnimator, rotation)
            return s
        }

        /**
         * Each of the four dot helpers writes one field of the shared params and assigns them
         * back. Assigning layoutParams requests a new layout, which is what makes each frame's
         * value visible. They are overloads of the text-copy helpers below, chosen by the view
         * parameter's type.
         */
        private fun applyWidth(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.width = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyHeight(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.height = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyMarginStart(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.marginStart = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyTopMargin(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.topMargin = animation.animatedValue as Int
            dot.layoutParams = dp
        }
        
        /**
         * Shrinks the "continue reading" label and tabsView to 10 % while fading them out, and
         * translates both toward a point taken from the indicator. The views appear to collapse
         * into the tab bar. Each translation is that point minus the view's own left or top, so it
         * moves the view's laid-out corner onto the point.
         */
        private fun buildTabFadeOut(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {

            val height = indicator.height
            val indicatorSize = height.toFloat()

            val indicatorX = indicator.x
            val indicatorY = indicator.y
            // The collapse point is the indicator's x plus the main_tab_layout_margin_start
            // dimension, and the indicator's y unchanged.
            val margin = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.main_tab_layout_margin_start)
            val viewX = indicatorX + margin
            val viewY = indicatorY
            
            val titleMoveX = viewX - b.titlebarLayout.continueReadingLableView.left
            val titleMoveY = viewY - b.titlebarLayout.continueReadingLableView.top
            val tabsMoveX = viewX - b.titlebarLayout.tabsView.left
            // Here tabsMoveY subtracts indicatorSize, while for the label it is subtracted in the
            // Y animator below. Both views therefore end one indicator height above the
            // indicator's y. Example: indicator y 60, height 8, tabs top 20: tabsMoveY = 60 − 20 −
            // 8 = 32.
            val tabsMoveY = viewY - b.titlebarLayout.tabsView.top - indicatorSize
            
            val titleFadeOut = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "alpha", 1f, 0f)
            val titleScaleDownX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleX", 1f, 0.1f)
            val titleScaleDownY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleY", 1f, 0.1f)
            val titleTranslateToIndicatorX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationX", 0f, titleMoveX)
            val titleTranslateToIndicatorY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationY", 0f, titleMoveY - indicatorSize)
            
            val tabsFadeOut = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "alpha", 1f, 0f)
            val tabsScaleDownX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleX", 1f, 0.1f)
            val tabsScaleDownY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleY", 1f, 0.1f)
            val tabsTranslateToIndicatorX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationX", 0f, tabsMoveX)
            val tabsTranslateToIndicatorY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationY", 0f, tabsMoveY)
            
            // Uses the same curve and set-wide 450 ms as the content slide, so the collapse and
            // the slide move in step.
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(titleFadeOut, titleScaleDownX, titleScaleDownY, titleTranslateToIndicatorX, titleTranslateToIndicatorY,
                tabsFadeOut, tabsScaleDownX, tabsScaleDownY, tabsTranslateToIndicatorX, tabsTranslateToIndicatorY)
            return s
        }
        
        /**
         * Puts a WrapperTextView copy of the title bar's channel name into animationLayout at the
         * name's current box, with the same text size and colour. It then morphs the copy to the
         * size, colour and position of the tab view passed in. The text is looked up in
         * ArticleConstants.categoryNames by fromIndex, so fromIndex must be a valid index into it.
         */
        private fun buildTextMorph(
            b: ArticleNavigationBinding,
            duration: Long,
            fromIndex: Int,
            fromTabView: WrapperTextView
        ): Animator {
            // All start values come from the real channel name before onAnimationStart hides it,
            // so they are its laid-out values.
            val sourceTextSize = b.titlebarLayout.articleChannelName.textSize
            val sourceTextColor = b.titlebarLayout.articleChannelName.currentTextColor
            val beginMarginStart = b.titlebarLayout.articleChannelName.left
            val beginMarginTop = b.titlebarLayout.articleChannelName.top
            val beginWidth = b.titlebarLayout.articleChannelName.width
            val beginHeight = b.titlebarLayout.articleChannelName.height
            
            val animationTextView = WrapperTextView(b.root.context)
            animationTextView.typeface = TypefaceUtils.getTypeface(80)
            
            val createParams = FrameLayout.LayoutParams(beginWidth, beginHeight)
            createParams.marginStart = beginMarginStart
            createParams.topMargin = beginMarginTop
            
            animationTextView.text = ArticleConstants.categoryNames[fromIndex]
            animationTextView.setTextColor(sourceTextColor)
            animationTextView.setTextSizePixel(sourceTextSize)
            // Bottom gravity with no font padding keeps the glyphs against the bottom edge while
            // the height and the text size change. The text's baseline therefore moves only with
            // the top margin and height.
            animationTextView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            animationTextView.includeFontPadding = false
            animationTextView.layoutParams = createParams
            b.animationLayout.addView(animationTextView)
            
            val targetTextSize = fromTabView.textSize
            val targetTextColor = fromTabView.currentTextColor
            // Same coordinate shift as the dot: the tab's x within the bar plus the bar's start
            // margin, or 0 when its params have no margins.
            val baseViewX = fromTabView.x + (b.articleHorizontalNavigation.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 })
            val endMarginStart = baseViewX.toInt()
            // The copy ends with a negative top margin equal to tabViewBottomMargin; for example,
            // a margin of 6 px gives −6.
            val endMarginTop = 0 - b.articleHorizontalNavigation.tabViewBottomMargin
            val targetWidth = fromTabView.width
            val targetHeight = fromTabView.height
            
            // These ValueAnimators get no duration or interpolator of their own; the set below
            // gives all six 450 ms and its curve.
            val widthAnimator = ValueAnimator.ofInt(beginWidth, targetWidth)
            widthAnimator.addUpdateListener { animation -> 
                applyWidth(createParams, animationTextView, animation)
            }
            
            val heightAnimator = ValueAnimator.ofInt(beginHeight, targetHeight)
            heightAnimator.addUpdateListener { animation -> 
                applyHeight(createParams, animationTextView, animation)
            }
            
            // textSizePixel is resolved by name to WrapperTextView.setTextSizePixel, the same call
            // used above for the start size. TextView.textSize is in pixels, so both ends are
            // pixel sizes.
            val textSizeAnimator = ObjectAnimator.ofFloat(animationTextView, "textSizePixel", sourceTextSize, targetTextSize)
            
            val marginStartAnimator = ValueAnimator.ofInt(beginMarginStart, endMarginStart)
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(createParams, animationTextView, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(beginMarginTop, endMarginTop)
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(createParams, animationTextView, animation)
            }
            
            // ofArgb blends each colour channel, alpha included. It does not interpolate the
            // packed integer, which would pass through unrelated colours.
            val colorAnimator = ObjectAnimator.ofArgb(animationTextView, "textColor", sourceTextColor, targetTextColor)
            
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(widthAnimator, heightAnimator, textSizeAnimator, marginStartAnimator, topMarginAnimator, colorAnimator)
            return s
        }

        /**
         * Same pattern as the dot helpers, for the text copy. All four listeners share one params
         * instance, so width, height and both margins change in the same frame without overwriting
         * each other.
         */
        private fun applyWidth(createParams: FrameLayout.LayoutParams, animationTextView: WrapperTextView, animation: ValueAnimator) {
            createParams.width = animation.animatedValue as Int
            animationTextView.layoutParams = createParams
        }

        private fun applyHeight(createParams: FrameLayout.LayoutParams, animationTextView: WrapperTextView, animation: ValueAnimator) {
            createParams.height = animation.animatedValue as Int
            animationTextView.layoutParams = createParams
        }

        private fun applyMarginStart(createParams: FrameLayout.LayoutParams, animationTextView: WrapperTextView, animation: ValueAnimator) {
            createParams.marginStart = animation.animatedValue as Int
            animationTextView.layoutParams = createParams
        }

        private fun applyTopMargin(createParams: FrameLayout.LayoutParams, animationTextView: WrapperTextView, animation: ValueAnimator) {
            createParams.topMargin = animation.animatedValue as Int
            animationTextView.layoutParams = createParams
        }
    }
    
    /**
     * 当前频道下，标题栏收起为频道标签栏的动画（日期分隔条带回弹旋转）
     */
    object RotateTabAnimator {
        
        /**
         * Collapses the title bar onto the tab of the page currently shown. Unlike startSwitch, it
         * selects no tab and posts nothing: it reads geometry and starts at once on the calling
         * thread. The tab index is the view pager's current item.
         */
        fun start(articleFragmentBinding: ArticleNavigationBinding) {
            if (animating) return
            animating = true
            val fromIndex = articleFragmentBinding.articleViewpaper.currentItem
            
            val indicator = articleFragmentBinding.articleHorizontalNavigation.getIndicatorView()
            val fromTabView = articleFragmentBinding.articleHorizontalNavigation.getTabView(fromIndex)
            
            val contentSlideOutAnimator = buildContentSlideOut(articleFragmentBinding, DURATION)
            val indicatorRotateAnimator = buildRotateIndicator(articleFragmentBinding, DURATION, indicator)
            val tabFadeOutAnimator = buildTabFadeOut(articleFragmentBinding, DURATION, indicator)
            val textMorphAnimator = buildTextMorph(articleFragmentBinding, DURATION, fromIndex, fromTabView)
            // createSelectAnimation(fromIndex) takes the place of the move animation, with the
            // same 150 ms delay, so it can also end after the 450 ms pieces.
            val tabSelectAnimator = articleFragmentBinding.articleHorizontalNavigation.createSelectAnimation(fromIndex)
            tabSelectAnimator.startDelay = 150L
            
            // As in runSwitch, the outer set has no duration of its own, so every piece keeps its
            // own timing.
            val set = AnimatorSet()
            set.playTogether(contentSlideOutAnimator, indicatorRotateAnimator, textMorphAnimator, tabFadeOutAnimator, tabSelectAnimator)
            // Same start-time hiding as runSwitch: bar visible with children at alpha 0, real
            // indicator, channel name and date divider INVISIBLE.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    articleFragmentBinding.articleHorizontalNavigation.visibility = View.VISIBLE
                    articleFragmentBinding.articleHorizontalNavigation.setChildrenAlpha(0f)
                    indicator.visibility = View.INVISIBLE
                    articleFragmentBinding.titlebarLayout.articleChannelName.visibility = View.INVISIBLE
                    articleFragmentBinding.titlebarLayout.articleDateDivide.visibility = View.INVISIBLE
                }
                override fun onAnimationEnd(animation: Animator) { }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            
            // Same end-time cleanup as runSwitch; animating is reset only in onAnimationEnd.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                override fun onAnimationEnd(animation: Animator) {
                    articleFragmentBinding.titlebarLayout.root.visibility = View.GONE
                    indicator.visibility = View.VISIBLE
                    articleFragmentBinding.animationLayout.removeAllViews()
                    
                    animating = false
                }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            set.start()
        }
        
        /**
         * Same values as PageSwitchAnimator.buildContentSlideOut, so the two forward morphs slide
         * alike only while both copies match.
         */
        private fun buildContentSlideOut(b: ArticleNavigationBinding, duration: Long): Animator {
            val pathWidth = b.titlebarLayout.titlebarLayout.width + b.titlebarLayout.titlebarLayout.left
            
            val moveOut = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "translationX", 0f, -pathWidth.toFloat())
            val contentScaleX = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleX", 1f, 0.8f)
            val contentScaleY = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleY", 1f, 0.8f)
            val contentAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "alpha", 1f, 0f)
            
            val endWidth = b.titlebarLayout.endLayout.width
            val endMoveOut = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "translationX", 0f, endWidth.toFloat())
            val endAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "alpha", 1f, 0f)
            
            val interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f))
            )
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(moveOut, contentScaleX, contentScaleY, contentAlpha, endMoveOut, endAlpha)
            return s
        }
        
        /**
         * Like buildIndicatorMorph, except that every piece uses the single interpolator and the
         * turn to −90° is a three-step sequence with a small overshoot, not one 83 ms turn.
         */
        private fun buildRotateIndicator(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {
            val targetWidth = b.titlebarLayout.articleDateDivide.width
            val targetHeight = b.titlebarLayout.articleDateDivide.height
            val targetMarginStart = b.titlebarLayout.articleDateDivide.left
            val targetTopMargin = b.titlebarLayout.articleDateDivide.top
            // Also overwrites the shared progress value that ReverseTabAnimator returns to.
            progress = b.titlebarLayout.articleDateDivide.progress
            
            val dot = TitleBarDateDivideView(b.root.context)
            val dp = FrameLayout.LayoutParams(targetWidth, targetHeight)
            dp.marginStart = targetMarginStart
            dp.topMargin = targetTopMargin
            b.animationLayout.addView(dot)
            
            // Same swapped size and centre-matching offsets as buildIndicatorMorph; for example, a
            // 40 × 8 indicator gives an 8 × 40 box shifted by 16 px.
            val width = indicator.height
            val height = indicator.width
            val baseViewX = indicator.x + (b.articleHorizontalNavigation.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 })
            val marginStart = (baseViewX + (height / 2 - width / 2)).toInt()
            val topMargin = (indicator.y - (height / 2 - width / 2)).toInt()
            
            val path = BezierPath.createPath(PointF(0.41f, 0.65f), PointF(0.16f, 1.0f))
            val interpolator = PathInterpolator(path)
            
            val progress = ObjectAnimator.ofFloat(dot, "progress", TabTransitions.progress, 1f)
            // 450 / 4 = 112 ms, like the size and top-margin pieces below. The horizontal move
            // alone runs the full 450 ms.
            progress.duration = duration / 4
            progress.interpolator = interpolator
            
            val proportion = ObjectAnimator.ofFloat(dot, "proportion", 0.62f, 0f)
            proportion.duration = duration / 4
            proportion.interpolator = interpolator
            
            val width2Animator = ValueAnimator.ofInt(targetWidth, width)
            width2Animator.duration = duration / 4
            width2Animator.interpolator = interpolator
            width2Animator.addUpdateListener { animation -> 
                applyWidth(dp, dot, animation)
            }
            
            val height2Animator = ValueAnimator.ofInt(targetHeight, height)
            height2Animator.duration = duration / 4
            height2Animator.interpolator = interpolator
            height2Animator.addUpdateListener { animation -> 
                applyHeight(dp, dot, animation)
            }
            
            val marginStartAnimator = ValueAnimator.ofInt(targetMarginStart, marginStart)
            marginStartAnimator.duration = duration
            marginStartAnimator.interpolator = interpolator
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(dp, dot, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(targetTopMargin, topMargin)
            topMarginAnimator.duration = duration / 4
            topMarginAnimator.interpolator = interpolator
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(dp, dot, animation)
            }
            
            // 旋转到竖直后略微过冲再回弹
            val rotation0To270 = ObjectAnimator.ofFloat(dot, "rotation", 0f, -90f)
            // The main turn takes the full 450 ms. Then the copy goes out to −91.5° in 83 ms and
            // back to −90° in 183 ms. rotateSet therefore runs 450 + 83 + 183 = 716 ms and
            // outlasts every other 450 ms piece, and the outer end listener waits for it.
            rotation0To270.duration = duration
            val p0 = PointF(0.42f, 0.65f)
            val p1 = PointF(0.34f, 0.89f)
            val path2 = BezierPath.createPath(p0, p1)
            rotation0To270.interpolator = PathInterpolator(path2)
            
            val rotation270To269 = ObjectAnimator.ofFloat(dot, "rotation", -90f, -91.5f)
            rotation270To269.duration = 83L
            val p2 = PointF(0.12f, 0.2f)
            val p3 = PointF(0.37f, 0.87f)
            val path3 = BezierPath.createPath(p2, p3)
            rotation270To269.interpolator = PathInterpolator(path3)
            
            val rotation269To270 = ObjectAnimator.ofFloat(dot, "rotation", -91.5f, -90f)
            rotation269To270.duration = 183L
            val p4 = PointF(0.33f, -0.02f)
            val p5 = PointF(0.64f, 0.72f)
            val path4 = BezierPath.createPath(p4, p5)
            rotation269To270.interpolator = PathInterpolator(path4)
            
            val rotateSet = AnimatorSet()
            // playSequentially starts each step when the previous one ends. Each step's start
            // value equals the previous step's end value, so the angle never jumps between steps.
            rotateSet.playSequentially(rotation0To270, rotation270To269, rotation269To270)
            
            val rotateAndResize = AnimatorSet()
            // rotateAndResize has no duration of its own. Size and top margin finish at 112 ms,
            // marginStart at 450 ms and the rotation at 716 ms.
            rotateAndResize.playTogether(proportion, progress, width2Animator, height2Animator, marginStartAnimator, topMarginAnimator, rotateSet)
            return rotateAndResize
        }

        /**
         * These helpers match PageSwitchAnimator's. Being private, each animator object keeps its
         * own set.
         */
        private fun applyWidth(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.width = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyHeight(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.height = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyMarginStart(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.marginStart = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyTopMargin(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.topMargin = animation.animatedValue as Int
            dot.layoutParams = dp
        }
        
        /**
         * Same morph as PageSwitchAnimator.buildTextMorph. Here fromIndex is the pager's current
         * item, so the copy shows the current channel's name and ends on that channel's tab.
         */
        private fun buildTextMorph(
            b: ArticleNavigationBinding,
            duration: Long,
            fromIndex: Int,
            fromTabView: WrapperTextView
        ): Animator {
            val sourceTextSize = b.titlebarLayout.articleChannelName.textSize
            val sourceTextColor = b.titlebarLayout.articleChannelName.currentTextColor
            val beginMarginStart = b.titlebarLayout.articleChannelName.left
            val beginMarginTop = b.titlebarLayout.articleChannelName.top
            val beginWidth = b.titlebarLayout.articleChannelName.width
            val beginHeight = b.titlebarLayout.articleChannelName.height
            
            val tempCreateTextViewToReplaceAnimationLayout = WrapperTextView(b.root.context)
            tempCreateTextViewToReplaceAnimationLayout.typeface = TypefaceUtils.getTypeface(80)
            
            val createParams = FrameLayout.LayoutParams(beginWidth, beginHeight)
            createParams.marginStart = beginMarginStart
            createParams.topMargin = beginMarginTop
            
            // fromIndex must be a valid index into categoryNames, or the lookup throws before
            // anything is added.
            tempCreateTextViewToReplaceAnimationLayout.text = ArticleConstants.categoryNames[fromIndex]
            tempCreateTextViewToReplaceAnimationLayout.setTextColor(sourceTextColor)
            tempCreateTextViewToReplaceAnimationLayout.setTextSizePixel(sourceTextSize)
            tempCreateTextViewToReplaceAnimationLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            tempCreateTextViewToReplaceAnimationLayout.includeFontPadding = false
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
            b.animationLayout.addView(tempCreateTextViewToReplaceAnimationLayout)
            
            val targetTextSize = fromTabView.textSize
            val targetTextColor = fromTabView.currentTextColor
            val baseViewX = fromTabView.x + (b.articleHorizontalNavigation.layoutParams.run { if (this is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 })
            val endMarginStart = baseViewX.toInt()
            val endMarginTop = 0 - b.articleHorizontalNavigation.tabViewBottomMargin
            val targetWidth = fromTabView.width
            val targetHeight = fromTabView.height
            
            val widthAnimator = ValueAnimator.ofInt(beginWidth, targetWidth)
            widthAnimator.addUpdateListener { animation -> 
                applyWidth(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val heightAnimator = ValueAnimator.ofInt(beginHeight, targetHeight)
            heightAnimator.addUpdateListener { animation -> 
                applyHeight(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val textSizeAnimator = ObjectAnimator.ofFloat(tempCreateTextViewToReplaceAnimationLayout, "textSizePixel", sourceTextSize, targetTextSize)
            
            val marginStartAnimator = ValueAnimator.ofInt(beginMarginStart, endMarginStart)
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(beginMarginTop, endMarginTop)
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val colorAnimator = ObjectAnimator.ofArgb(tempCreateTextViewToReplaceAnimationLayout, "textColor", sourceTextColor, targetTextColor)
            
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(widthAnimator, heightAnimator, textSizeAnimator, marginStartAnimator, topMarginAnimator, colorAnimator)
            return s
        }

        /**
         * Same shared-params pattern as the dot helpers, for the text copy.
         */
        private fun applyWidth(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.width = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyHeight(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.height = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyMarginStart(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.marginStart = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyTopMargin(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.topMargin = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }
        
        /**
         * Same values as PageSwitchAnimator.buildTabFadeOut: both views shrink to 10 %, fade out
         * and end one indicator height above the indicator's y.
         */
        private fun buildTabFadeOut(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {
            val height = indicator.height
            val indicatorSize = height.toFloat()
            
            val indicatorX = indicator.x
            val indicatorY = indicator.y
            val margin = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.main_tab_layout_margin_start)
            val viewX = indicatorX + margin
            val viewY = indicatorY
            
            val titleMoveX = viewX - b.titlebarLayout.continueReadingLableView.left
            val titleMoveY = viewY - b.titlebarLayout.continueReadingLableView.top
            val tabsMoveX = viewX - b.titlebarLayout.tabsView.left
            val tabsMoveY = viewY - b.titlebarLayout.tabsView.top - indicatorSize
            
            val titleFadeOut = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "alpha", 1f, 0f)
            val titleScaleDownX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleX", 1f, 0.1f)
            val titleScaleDownY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleY", 1f, 0.1f)
            val titleTranslateToIndicatorX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationX", 0f, titleMoveX)
            val titleTranslateToIndicatorY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationY", 0f, titleMoveY - indicatorSize)
            
            val tabsFadeOut = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "alpha", 1f, 0f)
            val tabsScaleDownX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleX", 1f, 0.1f)
            val tabsScaleDownY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleY", 1f, 0.1f)
            val tabsTranslateToIndicatorX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationX", 0f, tabsMoveX)
            val tabsTranslateToIndicatorY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationY", 0f, tabsMoveY)
            
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(titleFadeOut, titleScaleDownX, titleScaleDownY, titleTranslateToIndicatorX, titleTranslateToIndicatorY,
                tabsFadeOut, tabsScaleDownX, tabsScaleDownY, tabsTranslateToIndicatorX, tabsTranslateToIndicatorY)
            return s
        }
    }

    /**
     * 从频道标签栏恢复为标题栏的动画
     */
    object ReverseTabAnimator {
        
        /**
         * Reverses the forward morphs on the current page. The title-bar content slides back in,
         * and a dot copy turns from the indicator back onto the date divider. The label and tabs
         * grow back out of the collapse point, and a text copy moves from the tab to the
         * channel-name position. The builders read title-bar child bounds before onAnimationStart
         * makes the title bar root VISIBLE.
         */
        fun start(articleFragmentBinding: ArticleNavigationBinding) {
            if (animating) return
            animating = true
            val toIndex = articleFragmentBinding.articleViewpaper.currentItem
            
            val indicator = articleFragmentBinding.articleHorizontalNavigation.getIndicatorView()
            val fromTabView = articleFragmentBinding.articleHorizontalNavigation.getTabView(toIndex)
            
            val contentSlideInAnimator = buildContentSlideIn(articleFragmentBinding, DURATION)
            val indicatorRotateAnimator = buildReverseIndicator(articleFragmentBinding, DURATION, indicator)
            val tabFadeInAnimator = buildTabFadeIn(articleFragmentBinding, DURATION, indicator)
            val textMorphAnimator = buildTextMorph(articleFragmentBinding, DURATION, toIndex, fromTabView)
            // The tab bar's own piece is set to 225 ms (DURATION / 2), so it finishes halfway
            // through the 450 ms morph.
            val tabFadeOutAnimator = articleFragmentBinding.articleHorizontalNavigation.createFadeOutAnimation(toIndex)
            tabFadeOutAnimator.duration = DURATION / 2
            
            val set = AnimatorSet()
            set.playTogether(contentSlideInAnimator, indicatorRotateAnimator, tabFadeInAnimator, textMorphAnimator, tabFadeOutAnimator)
            // The title bar root is made VISIBLE here, because a forward end listener leaves it
            // GONE. The real channel name and date divider stay INVISIBLE while their copies
            // travel toward them.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    articleFragmentBinding.articleHorizontalNavigation.visibility = View.VISIBLE
                    indicator.visibility = View.INVISIBLE
                    articleFragmentBinding.titlebarLayout.root.visibility = View.VISIBLE
                    articleFragmentBinding.titlebarLayout.articleChannelName.visibility = View.INVISIBLE
                    articleFragmentBinding.titlebarLayout.articleDateDivide.visibility = View.INVISIBLE
                }
                override fun onAnimationEnd(animation: Animator) { }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            
            // End-time cleanup: shows the real channel name and date divider where the copies
            // stopped, removes the copies and resets animating. As with the forward morphs,
            // animating is reset only here.
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) { }
                override fun onAnimationEnd(animation: Animator) {
                    articleFragmentBinding.titlebarLayout.articleChannelName.visibility = View.VISIBLE
                    articleFragmentBinding.titlebarLayout.articleDateDivide.visibility = View.VISIBLE
                    articleFragmentBinding.animationLayout.removeAllViews()
                    
                    animating = false
                }
                override fun onAnimationCancel(animation: Animator) { }
                override fun onAnimationRepeat(animation: Animator) { }
            })
            set.start()
        }
        
        /**
         * Places a dot copy, already turned −90°, over the indicator and animates it onto the date
         * divider's box with no rotation. proportion goes 0 → 0.62 and progress goes 1 → the saved
         * value. Every piece except the rotation runs the full 450 ms on one curve, whereas the
         * forward morphs change size within 112 ms.
         */
        private fun buildReverseIndicator(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {
            val height = indicator.height
            val width1 = indicator.width
            
            val indicatorX = indicator.x
            // Here the tab-bar offset is the main_tab_layout_margin_start dimension, while the
            // forward dot morphs read the bar's layout-param start margin.
            val margin = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.main_tab_layout_margin_start)
            val baseMarginStart = indicatorX + margin
            // Same centre matching as the forward dot, worked backwards. Example: indicator 40 × 8
            // at x 100, margin 16: box 8 × 40, top y − (20 − 4) = y − 16, marginStart 116 + 16 =
            // 132. The halves use integer division.
            val baseMarginTop = indicator.y - (width1 / 2 - height / 2)
            
            val dot = TitleBarDateDivideView(b.root.context)
            dot.rotation = -90f
            
            // Params are the indicator's size swapped, height by width1, because the copy starts
            // turned by −90°.
            val dp = FrameLayout.LayoutParams(height, width1)
            val startMarginStart = (baseMarginStart + (width1 / 2 - height / 2)).toInt()
            dp.marginStart = startMarginStart
            dp.topMargin = (baseMarginTop).toInt()
            b.animationLayout.addView(dot)
            
            // height2 holds the divider's width and width2 its height. They feed the width and
            // height animators respectively, so the copy ends with the divider's real, unswapped
            // size.
            val height2 = b.titlebarLayout.articleDateDivide.width
            val width2 = b.titlebarLayout.articleDateDivide.height
            val endMarginStart = b.titlebarLayout.articleDateDivide.left
            val endMarginTop = b.titlebarLayout.articleDateDivide.top
            
            val rotateP0 = PointF(0.41f, 0.65f)
            val rotateP1 = PointF(0.16f, 1.0f)
            val rotatePath = BezierPath.createPath(rotateP0, rotateP1)
            val rotateInterpolator = PathInterpolator(rotatePath)
            
            val proportion = ObjectAnimator.ofFloat(dot, "proportion", 0f, 0.62f)
            proportion.duration = duration
            proportion.interpolator = rotateInterpolator
            
            // Animates back to TabTransitions.progress, the value saved by the last forward morph,
            // or 0f if none has run.
            val progress = ObjectAnimator.ofFloat(dot, "progress", 1f, TabTransitions.progress)
            progress.duration = duration
            progress.interpolator = rotateInterpolator
            
            val width2Animator = ValueAnimator.ofInt(height, height2)
            width2Animator.duration = duration
            width2Animator.interpolator = rotateInterpolator
            width2Animator.addUpdateListener { animation -> 
                applyWidth(dp, dot, animation)
            }
            
            val height2Animator = ValueAnimator.ofInt(width1, width2)
            height2Animator.duration = duration
            height2Animator.interpolator = rotateInterpolator
            height2Animator.addUpdateListener { animation -> 
                applyHeight(dp, dot, animation)
            }
            
            val marginStartAnimator = ValueAnimator.ofInt(startMarginStart, endMarginStart)
            marginStartAnimator.duration = duration
            marginStartAnimator.interpolator = rotateInterpolator
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(dp, dot, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(baseMarginTop.toInt(), endMarginTop)
            topMarginAnimator.duration = duration
            topMarginAnimator.interpolator = rotateInterpolator
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(dp, dot, animation)
            }
            
            // 转回水平后略微过冲再回弹
            val rotation270To360 = ObjectAnimator.ofFloat(dot, "rotation", -90f, 0f)
            // The copy turns back to 0° in 450 ms, overshoots to +1.5° in 83 ms and settles at 0°
            // in 183 ms. This is 716 ms in all, mirroring buildRotateIndicator, and the end
            // listener waits for it.
            rotation270To360.duration = duration
            val p0 = PointF(0.42f, 0.65f)
            val p1 = PointF(0.34f, 0.89f)
            val path2 = BezierPath.createPath(p0, p1)
            rotation270To360.interpolator = PathInterpolator(path2)
            
            val rotation360To361 = ObjectAnimator.ofFloat(dot, "rotation", 0f, 1.5f)
            rotation360To361.duration = 83L
            val p2 = PointF(0.12f, 0.2f)
            val p3 = PointF(0.37f, 0.87f)
            val path3 = BezierPath.createPath(p2, p3)
            rotation360To361.interpolator = PathInterpolator(path3)
            
            val rotation361To360 = ObjectAnimator.ofFloat(dot, "rotation", 1.5f, 0f)
            rotation361To360.duration = 183L
            val p4 = PointF(0.33f, -0.02f)
            val p5 = PointF(0.64f, 0.72f)
            val path4 = BezierPath.createPath(p4, p5)
            rotation361To360.interpolator = PathInterpolator(path4)
            
            val rotateSet = AnimatorSet()
            rotateSet.playSequentially(rotation270To360, rotation360To361, rotation361To360)
            
            val rotateAndResize = AnimatorSet()
            rotateAndResize.playTogether(proportion, progress, width2Animator, height2Animator, marginStartAnimator, topMarginAnimator, rotateSet)
            return rotateAndResize
        }

        /**
         * Same shared-params helpers as the forward animators, private to this object.
         */
        private fun applyWidth(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.width = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyHeight(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.height = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyMarginStart(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.marginStart = animation.animatedValue as Int
            dot.layoutParams = dp
        }

        private fun applyTopMargin(dp: FrameLayout.LayoutParams, dot: TitleBarDateDivideView, animation: ValueAnimator) {
            dp.topMargin = animation.animatedValue as Int
            dot.layoutParams = dp
        }
        
        /**
         * Starts a text copy on the tab at toIndex, with that tab's size and colour, and morphs it
         * to the title bar's channel-name box, size and colour. The start x is the tab's x plus
         * the margin dimension, matching buildReverseIndicator rather than the forward text
         * morphs.
         */
        private fun buildTextMorph(
            b: ArticleNavigationBinding,
            duration: Long,
            toIndex: Int,
            fromTabView: WrapperTextView
        ): Animator {
            val sourceTextSize = fromTabView.textSize
            val sourceTextColor = fromTabView.currentTextColor
            val width = fromTabView.width
            val height = fromTabView.height
            
            val beginMarginStart = (fromTabView.x + BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.main_tab_layout_margin_start)).toInt()
            // The copy starts at the negative top margin where the forward text morph ends.
            val beginMarginTop = 0 - b.articleHorizontalNavigation.tabViewBottomMargin
            
            val tempCreateTextViewToReplaceAnimationLayout = WrapperTextView(b.root.context)
            tempCreateTextViewToReplaceAnimationLayout.typeface = TypefaceUtils.getTypeface(80)
            
            val createParams = FrameLayout.LayoutParams(width, height)
            createParams.marginStart = beginMarginStart
            createParams.topMargin = beginMarginTop
            
            // toIndex must be a valid index into categoryNames.
            tempCreateTextViewToReplaceAnimationLayout.text = ArticleConstants.categoryNames[toIndex]
            tempCreateTextViewToReplaceAnimationLayout.setTextColor(sourceTextColor)
            tempCreateTextViewToReplaceAnimationLayout.setTextSizePixel(sourceTextSize)
            tempCreateTextViewToReplaceAnimationLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            tempCreateTextViewToReplaceAnimationLayout.includeFontPadding = false
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
            // Passing the current typeface with the NORMAL style keeps the typeface set above, as
            // in the forward morphs.
            tempCreateTextViewToReplaceAnimationLayout.setTypeface(tempCreateTextViewToReplaceAnimationLayout.typeface, Typeface.NORMAL)
            b.animationLayout.addView(tempCreateTextViewToReplaceAnimationLayout)
            
            // The target values are the channel name's current bounds, read while the set has not
            // started yet.
            val targetTextSize = b.titlebarLayout.articleChannelName.textSize
            val targetTextColor = b.titlebarLayout.articleChannelName.currentTextColor
            val targetMarginStart = b.titlebarLayout.articleChannelName.left
            val targetMarginTop = b.titlebarLayout.articleChannelName.top
            val targetWidth = b.titlebarLayout.articleChannelName.width
            val targetHeight = b.titlebarLayout.articleChannelName.height
            
            // Like the forward morph, these animators take 450 ms and the curve from the set
            // below.
            val widthAnimator = ValueAnimator.ofInt(width, targetWidth)
            widthAnimator.addUpdateListener { animation -> 
                applyWidth(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val heightAnimator = ValueAnimator.ofInt(height, targetHeight)
            heightAnimator.addUpdateListener { animation -> 
                applyHeight(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val textSizeAnimator = ObjectAnimator.ofFloat(tempCreateTextViewToReplaceAnimationLayout, "textSizePixel", sourceTextSize, targetTextSize)
            
            val marginStartAnimator = ValueAnimator.ofInt(beginMarginStart, targetMarginStart)
            marginStartAnimator.addUpdateListener { animation -> 
                applyMarginStart(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val topMarginAnimator = ValueAnimator.ofInt(beginMarginTop, targetMarginTop)
            topMarginAnimator.addUpdateListener { animation -> 
                applyTopMargin(createParams, tempCreateTextViewToReplaceAnimationLayout, animation)
            }
            
            val colorAnimator = ObjectAnimator.ofArgb(tempCreateTextViewToReplaceAnimationLayout, "textColor", sourceTextColor, targetTextColor)
            
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(widthAnimator, heightAnimator, textSizeAnimator, marginStartAnimator, topMarginAnimator, colorAnimator)
            return s
        }

        private fun applyWidth(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.width = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyHeight(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.height = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyMarginStart(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.marginStart = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }

        private fun applyTopMargin(createParams: FrameLayout.LayoutParams, tempCreateTextViewToReplaceAnimationLayout: WrapperTextView, animation: ValueAnimator) {
            createParams.topMargin = animation.animatedValue as Int
            tempCreateTextViewToReplaceAnimationLayout.layoutParams = createParams
        }
        
        /**
         * Starts the label and tabsView at the collapse point computed as in buildTabFadeOut, then
         * grows them back and fades them in. Translations are written directly while building,
         * before the set starts, so both views are already at the collapse point when
         * onAnimationStart makes the title bar VISIBLE. Alpha and scale take their start values
         * only from the animators.
         */
        private fun buildTabFadeIn(b: ArticleNavigationBinding, duration: Long, indicator: View): Animator {
            val height = indicator.height
            val indicatorSize = height.toFloat()
            
            val indicatorX = indicator.x
            val indicatorY = indicator.y
            val margin = BaseApplication.instance.resources.getDimensionPixelSize(R.dimen.main_tab_layout_margin_start)
            val viewX = indicatorX + margin
            val viewY = indicatorY
            
            val titleHideX = viewX - b.titlebarLayout.continueReadingLableView.left
            val titleHideY = viewY - b.titlebarLayout.continueReadingLableView.top
            b.titlebarLayout.continueReadingLableView.translationX = titleHideX
            b.titlebarLayout.continueReadingLableView.translationY = titleHideY - indicatorSize
            val tabsMoveX = viewX - b.titlebarLayout.tabsView.left
            // Same offset as in the fade-out: one indicator height above the indicator's y. With
            // indicator y 60, height 8 and tabs top 20, this gives 32.
            val tabsMoveY = viewY - b.titlebarLayout.tabsView.top - indicatorSize
            b.titlebarLayout.tabsView.translationX = tabsMoveX
            b.titlebarLayout.tabsView.translationY = tabsMoveY
            
            val titleFadeIn = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "alpha", 0f, 1f)
            val titleScaleUpX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleX", 0.1f, 1f)
            val titleScaleUpY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "scaleY", 0.1f, 1f)
            val titleTranslateToOriginalX = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationX", titleHideX, 0f)
            val titleTranslateToOriginalY = ObjectAnimator.ofFloat(b.titlebarLayout.continueReadingLableView, "translationY", titleHideY - indicatorSize, 0f)
            
            val tabsFadeIn = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "alpha", 0f, 1f)
            val tabsScaleUpX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleX", 0.1f, 1f)
            val tabsScaleUpY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "scaleY", 0.1f, 1f)
            val tabsTranslateToOriginalX = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationX", tabsMoveX, 0f)
            val tabsTranslateToOriginalY = ObjectAnimator.ofFloat(b.titlebarLayout.tabsView, "translationY", tabsMoveY, 0f)
            
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f)))
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(titleFadeIn, titleScaleUpX, titleScaleUpY, titleTranslateToOriginalX, titleTranslateToOriginalY,
                tabsFadeIn, tabsScaleUpX, tabsScaleUpY, tabsTranslateToOriginalX, tabsTranslateToOriginalY)
            return s
        }
        
        /**
         * Inverse of buildContentSlideOut. The content starts at translationX −(width + left), 80
         * % scale and alpha 0, and returns to its laid-out place. endLayout slides back from its
         * own width to 0.
         */
        private fun buildContentSlideIn(b: ArticleNavigationBinding, duration: Long): Animator {
            val pathWidth = b.titlebarLayout.titlebarLayout.width + b.titlebarLayout.titlebarLayout.left
            
            val moveIn = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "translationX", -pathWidth.toFloat(), 0f)
            val contentScaleX = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleX", 0.8f, 1f)
            val contentScaleY = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "scaleY", 0.8f, 1f)
            val contentAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.titlebarLayout, "alpha", 0f, 1f)
            
            val endWidth = b.titlebarLayout.endLayout.width
            val endMoveIn = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "translationX", endWidth.toFloat(), 0f)
            val endAlpha = ObjectAnimator.ofFloat(b.titlebarLayout.endLayout, "alpha", 0f, 1f)
            
            val interpolator = PathInterpolator(
                BezierPath.createPath(PointF(0.42f, 0.65f), PointF(0.3f, 1.0f))
            )
            
            val s = AnimatorSet()
            s.duration = duration
            s.interpolator = interpolator
            s.playTogether(moveIn, contentScaleX, contentScaleY, contentAlpha, endMoveIn, endAlpha)
            return s
        }
    }
}
