/*
 * Shows a flip page of three articles: the first goes into an operation card and the next two into
 * two medium graphic cards. Each tap passes its article and card root to the click callback.
 * bindFlipPage stores the list and binds all three cards once at least three articles exist. It
 * then sets spacer heights, card heights and the fourth split line's margins from screen height,
 * fold state, the isVertical flag and the navigation bar. The click handlers read the same stored
 * list, so taps are ignored until a list of three or more has been bound. bindArticles re-themes
 * both medium cards and the first split line, and the companion object inflates the layout and
 * creates the holder.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.MediumGraphicClFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dp2px
import com.vivo.newsreader.common.utils.getView
import com.vivo.newsreader.log.NewsLog

class FirstMediumStyleFlipViewHolder(itemView: View, onClick: (articleData: ArticleData, itemView: View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Set by bindFlipPage and read by the three click handlers at tap time; null before the first
     * bind.
     */
    private var articleDataList: List<ArticleData>? = null

    private val viewBinding: MediumGraphicClFlipBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        MediumGraphicClFlipBinding.bind(component.getView())
    }

    init {
        // Each card has its own handler, and each handler reads a fixed index: 0 for the operation
        // card, 1 and 2 for the medium cards.
        viewBinding.operationOneClFlip.root.setOnClickListener { v -> onOneClick(onClick, v) }
        viewBinding.graphicMediumClOneFlip.root.setOnClickListener { v -> onMediumOneClick(onClick, v) }
        viewBinding.graphicMediumClTwoFlip.root.setOnClickListener { v -> onMediumTwoClick(onClick, v) }
    }

    private fun onOneClick(onClick: (articleData: ArticleData, itemView: View) -> Unit, v: View) {
        articleDataList?.apply {
            // All three handlers require more than two items, so no card responds unless the whole
            // page could have been bound.
            if (this.size > 2) {
                onClick.invoke(this[0], viewBinding.operationOneClFlip.root)
            }
        }
    }

    private fun onMediumOneClick(onClick: (articleData: ArticleData, itemView: View) -> Unit, v: View) {
        articleDataList?.apply {
            if (this.size > 2) {
                onClick.invoke(this[1], viewBinding.graphicMediumClOneFlip.root)
            }
        }
    }

    private fun onMediumTwoClick(onClick: (articleData: ArticleData, itemView: View) -> Unit, v: View) {
        articleDataList?.apply {
            if (this.size > 2) {
                onClick.invoke(this[2], viewBinding.graphicMediumClTwoFlip.root)
            }
        }
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        // Stored before the size check, so a shorter list replaces the old one and disables every
        // click handler.
        articleDataList = data?.articleDataList
        articleDataList?.apply {
            // With fewer than three articles no card is rebound and no height is changed, so the
            // previous page's content stays visible.
            if (this.size < 3) return
            // A null osArticle skips only that card; the rest of the binding and the height update
            // still run.
            this[0].osArticle?.let {
                ArticleItemBinder.bindOperationOneData(this@FirstMediumStyleFlipViewHolder, viewBinding.operationOneClFlip, it)
            }
            this[1].osArticle?.let {
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumClOneFlip, it)
            }
            this[2].osArticle?.let {
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumClTwoFlip, it)
            }
            updateLayoutHeights(data)
        }
    }

    // Adjusts gaps, item heights and split line margins for small screens, folded devices and the navigation bar state
    private fun updateLayoutHeights(data: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeightPhone: Boolean = SystemUiUtils.isSmallHeightPhone(context)
        // navBarOn from the page drives the first two branches; the last branch asks NavBarManager
        // instead.
        val isNavBarOn = data?.navBarOn ?: false
        // Conditions are tried in order: a small-height phone wins over everything else, then a
        // known unfolded page, and every other case, including a null page, falls to the last
        // branch.
        when {
            isSmallHeightPhone -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                topEmptyLp.height = if (isNavBarOn) {
                    context.dpToPx(22)
                } else {
                    context.dpToPx(10)
                }
                viewBinding.topEmpty.layoutParams = topEmptyLp
                val gapTwoLp = viewBinding.gapTwo.layoutParams
                // gapTwo is 12dp whether the nav bar is on or off.
                gapTwoLp.height = if (isNavBarOn) {
                    context.dpToPx(12)
                } else {
                    context.dpToPx(12)
                }
                viewBinding.gapTwo.layoutParams = gapTwoLp
                val gapThreeLp = viewBinding.gapThree.layoutParams
                // With the nav bar on, gapThree and gapFour collapse to 0dp to make room; with it
                // off both are 8dp.
                gapThreeLp.height = if (isNavBarOn) {
                    context.dpToPx(0)
                } else {
                    context.dpToPx(8)
                }
                viewBinding.gapThree.layoutParams = gapThreeLp
                val gapFourLp = viewBinding.gapFour.layoutParams
                gapFourLp.height = if (isNavBarOn) {
                    context.dpToPx(0)
                } else {
                    context.dpToPx(8)
                }
                viewBinding.gapFour.layoutParams = gapFourLp
            }
            data != null && data.isFold == false -> {
                // When isVertical is false only the fourth split line's margins change; spacer and
                // card heights keep their current values.
                if (!data.isVertical) {
                    val splitLineFourRoot = viewBinding.splitLineFour.root
                    val splitLineFourLp = splitLineFourRoot.layoutParams
                    // The margins are set only if the line's params support margins; otherwise
                    // this case leaves the layout unchanged.
                    if (splitLineFourLp is ViewGroup.MarginLayoutParams) {
                        if (isNavBarOn) {
                            // getDimensionPixelOffset turns the dimension into whole pixels by
                            // truncation.
                            splitLineFourLp.topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                            splitLineFourLp.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                        } else {
                            splitLineFourLp.topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                            splitLineFourLp.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                        }
                        splitLineFourRoot.layoutParams = splitLineFourLp
                    }
                } else {
                    // When isVertical is true the top spacer comes from resources and the split
                    // line gets fixed margins: 71dp top and 2dp bottom with the nav bar on, 91dp
                    // and 6dp with it off.
                    val topEmpty = viewBinding.topEmpty
                    val topEmptyLp = topEmpty.layoutParams
                    topEmptyLp.height = topEmpty.context.resources.getDimension(
                        if (isNavBarOn) {
                            R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                    topEmpty.layoutParams = topEmptyLp
                    val splitLineFourRoot = viewBinding.splitLineFour.root
                    val splitLineFourLp = splitLineFourRoot.layoutParams
                    if (splitLineFourLp is ViewGroup.MarginLayoutParams) {
                        if (isNavBarOn) {
                            splitLineFourLp.topMargin = context.dp2px(71)
                            splitLineFourLp.bottomMargin = context.dp2px(2)
                        } else {
                            splitLineFourLp.topMargin = context.dp2px(91)
                            splitLineFourLp.bottomMargin = context.dp2px(6)
                        }
                        splitLineFourRoot.layoutParams = splitLineFourLp
                    }
                }
            }
            else -> {
                // Here the nav bar state comes from NavBarManager through the application context,
                // not from the page's navBarOn flag.
                if (NavBarManager.getInstance(BaseApplication.getInstance().applicationContext).isNavBarOn) {
                    val topEmptyLp = viewBinding.topEmpty.layoutParams
                    topEmptyLp.height = viewBinding.topEmpty.dp2px(16)
                    viewBinding.topEmpty.layoutParams = topEmptyLp
                }
                // Both card params are read first and assigned back after the nav bar check, so
                // each path sets the heights before reassignment.
                val graphicClOneFlipLp = viewBinding.graphicMediumClOneFlip.root.layoutParams
                val graphicClTwoFlipLp = viewBinding.graphicMediumClTwoFlip.root.layoutParams
                if (NavBarManager.getInstance(BaseApplication.getInstance().applicationContext).isNavBarOn) {
                    val gapTwoLp = viewBinding.gapTwo.layoutParams
                    if (data?.isFold == false) {
                        gapTwoLp.height = viewBinding.gapTwo.dp2px(0)
                    } else {
                        gapTwoLp.height = viewBinding.gapTwo.dp2px(10)
                    }
                    viewBinding.gapTwo.layoutParams = gapTwoLp
                    val gapThreeLp = viewBinding.gapThree.layoutParams
                    // With the nav bar on, gapThree and gapFour are set to 0dp and both medium
                    // cards to 99dp; with it off the cards are 112dp and the gaps keep their
                    // current height.
                    gapThreeLp.height = viewBinding.gapThree.dp2px(0)
                    viewBinding.gapThree.layoutParams = gapThreeLp
                    val gapFourLp = viewBinding.gapFour.layoutParams
                    gapFourLp.height = viewBinding.gapFour.dp2px(0)
                    viewBinding.gapFour.layoutParams = gapFourLp
                    graphicClOneFlipLp.height = viewBinding.graphicMediumClOneFlip.root.dp2px(99)
                    graphicClTwoFlipLp.height = viewBinding.graphicMediumClTwoFlip.root.dp2px(99)
                } else {
                    graphicClOneFlipLp.height = viewBinding.graphicMediumClOneFlip.root.dp2px(112)
                    graphicClTwoFlipLp.height = viewBinding.graphicMediumClTwoFlip.root.dp2px(112)
                }
                // Assigning the params back is what makes the new heights take effect, because
                // setLayoutParams requests a new layout.
                viewBinding.graphicMediumClOneFlip.root.layoutParams = graphicClOneFlipLp
                viewBinding.graphicMediumClTwoFlip.root.layoutParams = graphicClTwoFlipLp
            }
        }
    }

    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        // The texture value is only logged and passed on; the operation card gets no theme here.
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumClOneFlip, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumClTwoFlip, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (articleData: ArticleData, itemView: View) -> Unit): ArticleFlipViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.article_operation_first_medium_style_item_flip, parent, false)
            return FirstMediumStyleFlipViewHolder(itemView, onClick)
        }
    }
}
