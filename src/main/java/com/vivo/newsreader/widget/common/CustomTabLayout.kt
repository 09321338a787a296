/*
 * A horizontal tab strip: a RelativeLayout holding a row of single-line text tabs inside a
 * horizontal LinearLayout, plus a thin indicator view moved under the selected tab by translation
 * alone. setTabs stores the titles and rebuilds the tab views in a posted block once the view
 * width is known, and onSizeChanged repeats that rebuild. Selection arrives by two paths: a pager
 * calls onPageScrolled, which interpolates size, color and indicator position and commits through
 * selectTab when the offset reaches zero; a tab click runs animateToTab, which animates and then
 * notifies the listener. currentSelectIndex, preSelectIndex and isPageSelectAnimating gate both
 * paths, and isTabsHidden is written by the fade-out, select and move animations and read on
 * rebuild. The children are added only in onFinishInflate, so that must run before tabs are set.
 */
package com.vivo.newsreader.widget.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.R
import kotlin.math.roundToInt

class CustomTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {

        private const val TAG = "CustomTabLayout"
    }

    /**
     * The tab views live here in tabList order, so child i is always the view for title i. Every
     * index lookup in this class relies on that match.
     */
    private val container: LinearLayout by lazy { LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL } }
    /**
     * Its size comes from the layout params set in onFinishInflate. After that it is positioned
     * only through translationX and translationY, never through layout rules.
     */
    private val indicator: View by lazy {
        View(context).apply {
            setBackgroundColor(context.resources.getColor(R.color.color_E44C55, null))
        }
    }

    private var tabSelectListener: OnTabSelectedListener? = null
    /**
     * Set true when a click animation starts and back to false only in that animation's end
     * callback. While it is true, tab clicks and onPageScrolled both return without doing
     * anything.
     */
    private var isPageSelectAnimating = false
    /**
     * Set true when a fade-out animation ends and false when a select or move animation ends.
     * While it is true, rebuilt tabs start with alpha 0 and updateIndicatorPosition leaves the
     * indicator invisible.
     */
    private var isTabsHidden = false
    /** Tab文字的底部内边距*/
    var tabViewBottomMargin: Int = 0
        private set
    /**
     * When false, tab clicks are ignored, but selection driven by a pager or by selectTab still
     * works.
     */
    var enableClickable = true

    //region 外部可配置的属性
    /** 给每一个Tab预留的空间，[normalSize]会在[tabWidth]中间。设置为0时表示使用默认宽度*/
    private var tabWidth = 0f
    /**
     * True only when XML supplied a nonzero tabWidth. Otherwise each rebuild derives the width
     * from the view width. setTabWidth does not change this flag.
     */
    private var hasFixedTabWidth = false
    private var indicatorWidth = 0f
    private var indicatorHeight = 0f
    /** 指示器距离[container]底部的距离*/
    private var indicatorMarginBottom = 0f
    /**
     * 是否能够改变颜色
     */
    private var enableChangeColor = false
    /**
     * These colors and sizes are only used when the matching enableChange flag is true. Otherwise
     * the selected tab looks the same as the others.
     */
    private var selectedColor = 0
    private var normalColor = 0
    private var enableChangeSize = false
    private var selectedSize = 0f
    private var normalSize = 0f
    /**
     * These are the tab titles. The list is replaced immediately by setTabs, while the views are
     * rebuilt later in a posted block.
     */
    private val tabList = mutableListOf<String>()

    /**
     * Holds the click target while its animation runs and is reset to -1 by selectTab and whenever
     * a scroll comes to rest. onPageScrolled returns early when it equals currentSelectIndex.
     */
    private var preSelectIndex = -1
    /**
     * -1 means nothing is selected. The value changes only in selectTab's posted block and at the
     * end of a click animation.
     */
    private var currentSelectIndex = -1
    // 是否禁止平滑滚动
    private var disableSmoothScrollWhenInflate = true
    //endregion

    init {
        // Dimensions come back in pixels. Each default is read from a resource, and the two enable
        // flags default to true.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabLayout)
        tabWidth = typeArray.getDimension(R.styleable.CustomTabLayout_tabWidth, 0f)
        hasFixedTabWidth = tabWidth != 0f
        indicatorWidth = typeArray.getDimension(
            R.styleable.CustomTabLayout_indicatorWidth,
            context.resources.getDimensionPixelSize(R.dimen.article_horizontal_bar_indicator_width).toFloat()
        )
        indicatorHeight = typeArray.getDimension(
            R.styleable.CustomTabLayout_indicatorHeight,
            context.resources.getDimensionPixelSize(R.dimen.article_horizontal_bar_indicator_height).toFloat()
        )
        indicatorMarginBottom = typeArray.getDimension(R.styleable.CustomTabLayout_indicatorMarginBottom, 0f)
        enableChangeColor = typeArray.getBoolean(R.styleable.CustomTabLayout_enableChangeColor, true)
        selectedColor = typeArray.getColor(
            R.styleable.CustomTabLayout_selectedColor, context.resources.getColor(R.color.color_171616, null)
        )
        normalColor = typeArray.getColor(
            R.styleable.CustomTabLayout_normalColor, context.resources.getColor(R.color.color_B2B2B2, null)
        )
        enableChangeSize = typeArray.getBoolean(R.styleable.CustomTabLayout_enableChangeSize, true)
        selectedSize = typeArray.getDimension(
            R.styleable.CustomTabLayout_selectedSize,
            context.resources.getDimensionPixelSize(R.dimen.article_horizontal_bar_channel_title_select_size).toFloat()
        )
        normalSize = typeArray.getDimension(
            R.styleable.CustomTabLayout_normalSize,
            context.resources.getDimensionPixelSize(R.dimen.article_horizontal_bar_channel_title_not_select_size).toFloat()
        )
        // The typed array must be recycled only after all values have been read from it.
        typeArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The indicator is added before the full-size container, so the container comes later in
        // child order and draws above it.
        val indicatorLayoutParams = LayoutParams(indicatorWidth.toInt(), indicatorHeight.toInt())
        indicator.layoutParams = indicatorLayoutParams
        addView(indicator)

        val containerLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        container.layoutParams = containerLayoutParams
        addView(container)

        // The indicator stays hidden until a selection gives it a position.
        indicator.visibility = View.INVISIBLE
        // For the first 500 ms after inflation, onPageScrolled returns early.
        this.postDelayed({ disableSmoothScrollWhenInflate = false }, 500)
    }

    /**
     * 设置平常状态下选项卡文字的颜色
     * @param color 颜色值
     */
    fun setNormalColor(color: Int) {
        normalColor = color
        // This restyles only the tab views that already exist. If the tabs are not built yet, the
        // next createTabViews picks up the new color anyway.
        updateTabStyles()
    }

    /**
     * 设置选择状态下选项卡文字的颜色，会覆盖 @param enableChangeColor = false 的设置
     * @param color 颜色值
     */
    fun setSelectedColor(color: Int) {
        // This forces color change on, even if XML turned it off.
        enableChangeColor = true
        selectedColor = color
        updateTabStyles()
    }

    /**
     * 设置选项卡宽度
     * @param width 给每一个Tab预留的空间，[normalSize]会在[tabWidth]中间
     */
    fun setTabWidth(width: Float) {
        tabWidth = width
        // Views that already exist keep their old layout width. The new width applies to the next
        // rebuild and to indicator positions computed after this call.
        updateTabStyles()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The rebuild runs after this callback returns. With no fixed width, a 1080 px width and 4
        // tabs give 270 px per tab.
        post {
            if (tabList.size != 0) {
                if (!hasFixedTabWidth) {
                    // Int division drops the remainder before the conversion to Float. For
                    // example, 1000 / 3 gives 333, so 1 px is left unused.
                    tabWidth = (width / tabList.size).toFloat()
                }
                NewsLog.debug(
                    TAG,
                    "onSizeChanged mPreSelectIndex=$preSelectIndex; mCurrentSelectIndex=$currentSelectIndex; " +
                            "width=$width; mTabWidth=$tabWidth; mTabList=$tabList"
                )
                createTabViews()
            }
        }
    }

    /**
     * 初始化选项卡
     * @param tabs 选项卡内容
     * @param listener 选项卡选择监听者
     */
    fun setTabs(tabs: List<String>, listener: OnTabSelectedListener?) {
        tabSelectListener = listener
        tabList.clear()
        tabList.addAll(tabs)
        post {
            // Skipping empty lists avoids dividing by zero. In that case tabWidth keeps its
            // previous value.
            if (!hasFixedTabWidth && tabs.isNotEmpty()) {
                tabWidth = (width / tabs.size).toFloat()
            }
            NewsLog.debug(
                TAG,
                "initContainer mPreSelectIndex=$preSelectIndex; mCurrentSelectIndex=$currentSelectIndex; " +
                        "width=$width; mTabWidth=$tabWidth; mTabList=$tabList"
            )
            createTabViews()
        }
    }

    /**
     * 根据 [tabList] 重新创建选项卡
     */
    private fun createTabViews() {
        // A zero width means no usable width has been derived yet, so nothing is built and any
        // existing tabs are kept.
        if (tabWidth == 0f) {
            return
        }
        container.removeAllViews()
        // This assumes the tab fills the view height, since each tab is MATCH_PARENT.
        tabViewBottomMargin = ((height - normalSize) / 2).toInt()
        for (i in tabList.indices) {
            val tabView = WrapperTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(tabWidth.toInt(), LayoutParams.MATCH_PARENT)
                setPadding(0, 0, 0, tabViewBottomMargin)
                text = tabList[i]
                typeface = TypefaceUtils.getTypeface(75)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                isSingleLine = true
                includeFontPadding = false
                // A currentSelectIndex of -1 matches no index, so every tab starts unselected.
                when (i) {
                    currentSelectIndex -> {
                        if (enableChangeColor) {
                            setTextColor(selectedColor)
                        } else {
                            setTextColor(normalColor)
                        }
                        if (enableChangeSize) {
                            setTextSizePixel(selectedSize)
                        } else {
                            setTextSizePixel(normalSize)
                        }
                    }
                    else -> {
                        // 设置未选择时的样式
                        setTextSizePixel(normalSize)
                        setTextColor(normalColor)
                    }
                }
                // The click is ignored when clicks are disabled, when an animation is running, or
                // when the tab is already selected. The listener fires right after the animation
                // starts, while currentSelectIndex still holds the old index.
                setOnClickListener {
                    if (enableClickable && !isPageSelectAnimating && i != currentSelectIndex) {
                        animateToTab(i)
                        tabSelectListener?.onTabSelected(i)
                    }
                }
                // This keeps tabs invisible when they are rebuilt after a fade-out.
                if (isTabsHidden) {
                    alpha = 0f
                }
            }
            container.addView(tabView)
        }
        // The indicator is placed in a later message-loop turn, after all the new children have
        // been added.
        post {
            updateIndicatorPosition()
        }
    }

    /**
     * 页面滑动时平滑滑动改Tab页
     * @param selectIndex 滑动后选中的索引
     * @param positionOffset 页面滑动的百分比
     */
    fun onPageScrolled(selectIndex: Int, positionOffset: Float) {
        NewsLog.debug(
            TAG,
            "smoothPageSelect selectIndex=$selectIndex; mPreSelectIndex=$preSelectIndex; " +
                    "mCurrentSelectIndex=$currentSelectIndex; disableSmoothScrollWhenInflate=$disableSmoothScrollWhenInflate; " +
                    " isPageSelectAnim=$isPageSelectAnimating; positionOffset=$positionOffset"
        )
        // Pager callbacks are ignored with no tabs, during the 500 ms window after inflation, or
        // while a click animation runs.
        if (selectIndex < 0 || container.childCount <= 0 || disableSmoothScrollWhenInflate
            || isPageSelectAnimating
        ) {
            return
        }

        // An offset of 0 means the pager has settled. Clearing the field lets the next check pass
        // unless nothing is selected yet, because -1 == -1 still returns early.
        if (positionOffset == 0f) {
            // 滑动结束
            preSelectIndex = -1
        }

        // After a click animation ends, both indices equal the target, so scroll events are
        // ignored until the pager reports offset 0.
        if (preSelectIndex == currentSelectIndex) {
            return
        }

        // The last tab has no right neighbor, so no styles are interpolated when selectIndex is
        // the last tab. The indicator still moves.
        if ((enableChangeSize or enableChangeColor) && selectIndex < container.childCount - 1) {
            val currentTab = container.getChildAt(selectIndex) as WrapperTextView
            val nextTab = container.getChildAt(selectIndex + 1) as WrapperTextView
            if (enableChangeSize) {
                // For example, with selectedSize 60, normalSize 40 and offset 0.25, the current
                // tab gets 55 and the next tab gets 45.
                currentTab.setTextSizePixel(selectedSize - (selectedSize - normalSize) * positionOffset)
                nextTab.setTextSizePixel(selectedSize - (selectedSize - normalSize) * (1 - positionOffset))
            }
            if (enableChangeColor) {
                // Fraction 0 yields selectedColor, so the current tab moves toward normalColor
                // while the next tab moves the opposite way.
                val currentColor = blendColor(positionOffset, selectedColor, normalColor)
                val nextColor = blendColor(1 - positionOffset, selectedColor, normalColor)
                currentTab.setTextColor(currentColor)
                nextTab.setTextColor(nextColor)
            }
        }
        // 移动 indicator 指示器
        val itemWidth = tabWidth
        // The indicator is centered in the tab and then shifted by whole and partial tab widths.
        // For example, tabWidth 270, indicator width 30, index 1 and offset 0.5 give 120 + 270 +
        // 135 = 525.
        val translationX = (itemWidth - indicator.width) / 2 + (selectIndex * itemWidth) + (positionOffset * itemWidth)
        indicator.visibility = View.VISIBLE
        indicator.translationX = translationX
        if (positionOffset == 0f) {
            // At rest the scroll is committed through selectTab, which itself defers its work with
            // post.
            selectTab(selectIndex)
        }
    }

    /**
     * 选中某个选项卡
     * @param position 选项卡索引
     */
    fun selectTab(position: Int) {
        if (position < 0) {
            return
        }
        // The bounds and duplicate checks run inside the posted block, against the tabList and
        // selection that exist at that time.
        post {
            if (position > tabList.size - 1 || position == currentSelectIndex) {
                return@post
            }
            currentSelectIndex = position
            preSelectIndex = -1
            updateTabStyles()
            indicator.visibility = View.VISIBLE
            // The same centering formula is used with no partial offset.
            indicator.translationX = ((tabWidth - indicator.width) / 2) + (tabWidth * position)
            // This pins the indicator's bottom edge indicatorMarginBottom pixels above the view's
            // bottom.
            indicator.translationY = height - indicator.height - indicatorMarginBottom
        }
    }

    /**
     * 根据当前的 [currentSelectIndex] 更新选项卡Label的状态
     */
    private fun updateTabStyles() {
        val childCount = container.childCount
        // With no children there is nothing to restyle. This happens before the first rebuild.
        if (container.childCount <= 0) {
            return
        }
        for (i in 0 until childCount) {
            val childTextView = container.getChildAt(i) as WrapperTextView
            when (i) {
                currentSelectIndex -> {
                    if (enableChangeSize) {
                        childTextView.setTextSizePixel(selectedSize)
                    } else {
                        childTextView.setTextSizePixel(normalSize)
                    }
                    if (enableChangeColor) {
                        childTextView.setTextColor(selectedColor)
                    } else {
                        childTextView.setTextColor(normalColor)
                    }
                }
                else -> {
                    // 设置未选择时的样式
                    childTextView.setTextSizePixel(normalSize)
                    childTextView.setTextColor(normalColor)
                }
            }
        }
    }

    /**
     * 以动画方式选中某个选项卡
     * @param position 选中选项索引
     */
    private fun animateToTab(position: Int) {
        // Only negative positions are rejected here. The click handler only passes indices of
        // existing children.
        if (position < 0 || container.childCount <= 0) {
            return
        }
        isPageSelectAnimating = true
        // Recording the target makes onPageScrolled ignore the pager's scroll events until it
        // settles.
        preSelectIndex = position
        // 默认移动的时长
        val duration = 600L
        val animators = mutableListOf<Animator>()
        if (enableChangeSize or enableChangeColor) {
            // 修改选项卡的字体大小和颜色
            val interpolator = PathInterpolator(BezierPath.createPath(PointF(0.36f, 0.3f), PointF(0.1f, 1f)))
            for (i in 0 until container.childCount) {
                val currentTabLabel = container.getChildAt(i) as WrapperTextView
                when (i) {
                    position -> {
                        if (enableChangeSize) {
                            // 修改选项卡的字体大小
                            val sizeAnimator = ObjectAnimator
                                .ofFloat(currentTabLabel, "textSizePixel", currentTabLabel.textSize, selectedSize)
                            sizeAnimator.interpolator = interpolator
                            animators.add(sizeAnimator)
                        }
                        if (enableChangeColor) {
                            // 修改选项卡的字体颜色
                            val textColorAnimator = ObjectAnimator
                                .ofArgb(currentTabLabel, "textColor", currentTabLabel.currentTextColor, selectedColor)
                            textColorAnimator.interpolator = interpolator
                            animators.add(textColorAnimator)
                        }
                    }
                    else -> {
                        if (enableChangeSize) {
                            // 设置未选择时的样式
                            val animator = ObjectAnimator
                                .ofFloat(currentTabLabel, "textSizePixel", currentTabLabel.textSize, normalSize)
                            animator.interpolator = interpolator
                            animators.add(animator)
                        }
                        if (enableChangeColor) {
                            // 设置未选择时的字体颜色
                            val textColorAnimator = ObjectAnimator
                                .ofArgb(currentTabLabel, "textColor", currentTabLabel.currentTextColor, normalColor)
                            textColorAnimator.interpolator = interpolator
                            animators.add(textColorAnimator)
                        }

                    }
                }
            }
        }

        // With a single value, the animation starts from the indicator's current translationX. It
        // continues even when neither size nor color changes.
        val mIndicatorTranslateXAnimator = ObjectAnimator.ofFloat(
            indicator, "translationX", (tabWidth - indicator.width) / 2 + tabWidth * position
        )
        mIndicatorTranslateXAnimator.interpolator =
            PathInterpolator(BezierPath.createPath(PointF(0.28f, 0.6f), PointF(0.2f, 1f)))
        mIndicatorTranslateXAnimator.addUpdateListener { animation ->
            NewsLog.debug(TAG, "translationX = ${animation.animatedValue}")
        }
        animators.add(mIndicatorTranslateXAnimator)

        val animatorSet = AnimatorSet()
        animatorSet.duration = duration
        animatorSet.playTogether(animators)
        // Two listeners are registered. The first one sets the indicator's vertical position at
        // start, and the second one commits the selection at end.
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                indicator.visibility = View.VISIBLE
                indicator.translationY = height - indicator.height - indicatorMarginBottom
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // 动画结束之后修改选择位置的位置
                isPageSelectAnimating = false
                // The selection is committed only here, so currentSelectIndex keeps the old index
                // for the whole 600 ms.
                currentSelectIndex = position
                updateTabStyles()
                indicator.visibility = View.VISIBLE
                indicator.translationX = ((tabWidth - indicator.width) / 2) + (tabWidth * position)
                indicator.translationY = height - indicator.height - indicatorMarginBottom
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * Blends two colors with gamma correction. Each RGB channel is scaled to 0..1, raised to 2.2,
     * interpolated, raised to 1/2.2 and scaled back to 255. Alpha is interpolated linearly.
     * Fraction 0 returns fromColor.
     */
    private fun blendColor(fraction: Float, fromColor: Int, toColor: Int): Int {
        // Masking with 0xFF after shr discards the sign bits, so each channel falls in 0..255.
        val fromAlpha = ((fromColor shr 24) and 0xFF) / 255f
        val fromRed = ((fromColor shr 16) and 0xFF) / 255f
        val fromGreen = ((fromColor shr 8) and 0xFF) / 255f
        val fromBlue = (fromColor and 0xFF) / 255f

        val toAlpha = ((toColor shr 24) and 0xFF) / 255f
        val toRed = ((toColor shr 16) and 0xFF) / 255f
        val toGreen = ((toColor shr 8) and 0xFF) / 255f
        val toBlue = (toColor and 0xFF) / 255f

        val gamma = 2.2

        // 转换到线性空间后再插值
        val fromRedLinear = Math.pow(fromRed.toDouble(), gamma).toFloat()
        val fromGreenLinear = Math.pow(fromGreen.toDouble(), gamma).toFloat()
        val fromBlueLinear = Math.pow(fromBlue.toDouble(), gamma).toFloat()
        val toRedLinear = Math.pow(toRed.toDouble(), gamma).toFloat()
        val toGreenLinear = Math.pow(toGreen.toDouble(), gamma).toFloat()
        val toBlueLinear = Math.pow(toBlue.toDouble(), gamma).toFloat()

        // For example, blending black to white at 0.5 gives 0.5^(1/2.2) ≈ 0.73, which becomes 186
        // instead of 128.
        val r = Math.pow(
            (fromRedLinear + (toRedLinear - fromRedLinear) * fraction).toDouble(), 1 / gamma
        ).toFloat() * 255f
        val g = Math.pow(
            (fromGreenLinear + (toGreenLinear - fromGreenLinear) * fraction).toDouble(), 1 / gamma
        ).toFloat() * 255f
        val b = Math.pow(
            (fromBlueLinear + fraction * (toBlueLinear - fromBlueLinear)).toDouble(), 1 / gamma
        ).toFloat() * 255f
        val a = (fromAlpha + (toAlpha - fromAlpha) * fraction) * 255f

        // 255 shl 24 overflows into a negative Int, which matches Android's signed ARGB color
        // ints.
        return (a.roundToInt() shl 24) or (r.roundToInt() shl 16) or (g.roundToInt() shl 8) or b.roundToInt()
    }

    private fun updateIndicatorPosition() {
        val index = currentSelectIndex
        // Nothing is placed until a selection exists and its tab has been built.
        if (index == -1 || index > container.childCount - 1) {
            return
        }
        indicator.visibility = if (isTabsHidden) View.INVISIBLE else View.VISIBLE
        indicator.translationX = ((tabWidth - indicator.width) / 2) + (tabWidth * index)
        indicator.translationY = height - indicator.height - indicatorMarginBottom
    }

    // region

    fun getIndicatorView(): View {
        return indicator
    }

    /**
     * For an index with no built tab, this returns a new, detached view styled as unselected. Its
     * text comes from tabList when the index exists there and is empty otherwise. The view is
     * never added to the container.
     */
    fun getTabView(index: Int): WrapperTextView {
        if (index < 0 || index >= container.childCount) {
            val tabView = WrapperTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(tabWidth.toInt(), LayoutParams.MATCH_PARENT)
                text = tabList.getOrNull(index) ?: ""
                typeface = TypefaceUtils.getTypeface(75)
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                isSingleLine = true
                includeFontPadding = false
                // 设置未选择时的样式
                setTextSizePixel(normalSize)
                setTextColor(normalColor)
            }
            return tabView
        } else {
            return container.getChildAt(index) as WrapperTextView
        }
    }

    /**
     * This changes only the alpha of the tabs. isTabsHidden and the indicator are left as they
     * are.
     */
    fun setChildrenAlpha(alpha: Float) {
        for (i in 0 until container.childCount) {
            container.getChildAt(i).alpha = alpha
        }
    }

    /**
     * Builds a staggered scale and fade-in that spreads outward from selectIndex. Each neighbor
     * runs for 350 ms with 50 ms more delay per step away from the selected tab. For example, with
     * 5 tabs and 2 selected, tabs 1 and 3 start at 0 ms and tabs 0 and 4 start at 50 ms. The
     * selected tab is not animated and is only made opaque at the end.
     */
    fun createSelectAnimation(selectIndex: Int): Animator {
        val animatorSet = AnimatorSet()
        if (selectIndex < 0 || selectIndex >= container.childCount) {
            return animatorSet
        }
        val animators = mutableListOf<Animator>()
        // 左边items的item切换动画
        var itemDelay = 0
        var start = selectIndex - 1
        var end = selectIndex + 1
        val count = container.childCount
        if (start >= 0) {
            // The do-while loop is entered only after start >= 0 has been checked, so it stops
            // after index 0.
            do {
                val itemAnimator = createItemScaleAnimator(start--).apply {
                    duration = 350
                    startDelay = (itemDelay++) * 50L
                }
                animators.add(itemAnimator)
            } while (start != -1)
        }
        // 右边items的item切换动画
        itemDelay = 0
        if (end < count) {
            do {
                val itemAnimator = createItemScaleAnimator(end++).apply {
                    duration = 350
                    startDelay = (itemDelay++) * 50L
                }
                animators.add(itemAnimator)
            } while (end < count)
        }
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The selected tab was hidden by the fade-out, so it is restored here without
                // animation.
                container.getChildAt(selectIndex).alpha = 1f
                isTabsHidden = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        return animatorSet
    }

    /**
     * @param selectIndex 被选中的item位置
     */
    fun createMoveAnimation(selectIndex: Int, destIndex: Int): Animator {
        val animators = mutableListOf<Animator>()
        val animatorSet = AnimatorSet()
        if (selectIndex < 0 || selectIndex >= container.childCount) {
            return animatorSet
        }
        // A negative destIndex leaves the set empty, but the end listener is still attached.
        if (selectIndex >= 0 && destIndex >= 0) {
            var start = selectIndex - 1
            var end = selectIndex + 1
            val count = container.childCount
            var itemDelay = 0
            // 选中单独执行动画
            val selectAnimator = createItemScaleAnimator(selectIndex).apply {
                duration = 350
            }
            animators.add(selectAnimator)

            // 左边除目标位置外都执行动画
            if (start >= 0) {
                do {
                    if (destIndex != start) {
                        val itemAnimator = createItemScaleAnimator(start).apply {
                            duration = 350
                            startDelay = itemDelay * 50L
                        }
                        animators.add(itemAnimator)
                    }
                    itemDelay++
                    start--
                } while (start != -1)
            }
            itemDelay = 0
            if (end < count) {
                do {
                    if (destIndex != end) {
                        val itemAnimator = createItemScaleAnimator(end).apply {
                            duration = 350
                            startDelay = itemDelay * 50L
                        }
                        animators.add(itemAnimator)
                    }
                    itemDelay++
                    end++
                } while (end < count)
            }
        }
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // getChildAt returns null for an index outside the children, so an out-of-range
                // destIndex only skips the alpha reset.
                container.getChildAt(destIndex)?.alpha = 1f
                isTabsHidden = false
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        return animatorSet
    }

    /**
     * Returns a 0.4-to-1 scale and a 0-to-1 fade for one tab, with no duration set; the callers
     * set it. An index outside the children yields an empty set.
     */
    private fun createItemScaleAnimator(index: Int): Animator {
        val animatorSet = AnimatorSet()
        if (index < 0 || index >= container.childCount) {
            return animatorSet
        }
        (container.getChildAt(index) as WrapperTextView).run {
            pivotX = (width / 2).toFloat()
            // The pivot sits half a text size above the bottom edge, since the text is
            // bottom-aligned.
            pivotY = height - textSize / 2f
            // 单个item缩放和渐现动画
            val scaleXAnimator = ObjectAnimator.ofFloat(
                this, "scaleX", 0.4f, 1f
            )
            val scaleYAnimator = ObjectAnimator.ofFloat(
                this, "scaleY", 0.4f, 1f
            )
            val alphaAnimator = ObjectAnimator.ofFloat(
                this, "alpha", 0f, 1f
            )

            animatorSet.run {
                interpolator = PathInterpolator(
                    BezierPath.createPath(PointF(0.42f, 0.46f), PointF(0.3f, 1f))
                )
                playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
            }
            return animatorSet
        }
    }

    /**
     * Hides the selected tab immediately when called, not when the animation plays. Every other
     * tab fades from 1 to 0 with the default duration, because none is set here.
     */
    fun createFadeOutAnimation(selectIndex: Int): Animator {
        val animators = mutableListOf<Animator>()
        val animatorSet = AnimatorSet()
        if (selectIndex < 0 || selectIndex >= container.childCount) {
            return animatorSet
        }
        if (selectIndex < 0) {
            return animatorSet
        }
        // 直接将选中选中隐藏
        container.getChildAt(selectIndex).alpha = 0f
        // 其它item渐隐动画
        if (container.childCount > 0) {
            for (i in 0 until container.childCount) {
                if (i == selectIndex) {
                    continue
                }
                val itemAnimator = ObjectAnimator.ofFloat(
                    container.getChildAt(i), "alpha", 1f, 0f
                )
                animators.add(itemAnimator)
            }
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Rebuilds that happen after this point keep the tabs transparent, until a select
                // or move animation ends.
                isTabsHidden = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.playTogether(animators)
        return animatorSet
    }

    // endregion

    /**
     * 选项卡选择监听者
     */
    interface OnTabSelectedListener {

        /**
         * 选中某个选项卡时回调
         * @param index 选中索引
         */
        fun onTabSelected(index: Int)
    }
}
