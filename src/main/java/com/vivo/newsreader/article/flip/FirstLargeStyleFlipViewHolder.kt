/*
 * Shows a flip page of two articles: the first goes into an operation card and the second into a
 * large graphic card. Tapping either card passes its article and root view to the click callback
 * given at construction. The companion object inflates the layout and builds the holder.
 * bindFlipPage stores the page's list, binds both cards and then resizes the spacer views.
 * bindArticles re-themes the large card and the split line for a texture value.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.LargeGraphicClFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dp2px
import com.vivo.newsreader.common.utils.getView
import com.vivo.newsreader.log.NewsLog

class FirstLargeStyleFlipViewHolder(itemView: View, onClick: (articleData: ArticleData, itemView: View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Replaced on every bindFlipPage call, even by a list that is too short, and read by both
     * click handlers when a tap happens; null until the first bind.
     */
    private var articleDataList: List<ArticleData>? = null

    private val viewBinding: LargeGraphicClFlipBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        LargeGraphicClFlipBinding.bind(component.getView())
    }

    init {
        // Listeners are attached once, but they read articleDataList when tapped, so they always
        // act on the page bound last.
        viewBinding.operationOneClFlip.root.setOnClickListener { v -> onOneClick(onClick, v) }
        viewBinding.graphicLargeLayout.root.setOnClickListener { v -> onGraphicClick(onClick, v) }
    }

    private fun onOneClick(onClick: (articleData: ArticleData, itemView: View) -> Unit, v: View) {
        articleDataList?.apply {
            // apply is inline, so this return leaves onOneClick itself; with fewer than two
            // articles a tap does nothing, the same size rule bindFlipPage uses.
            if (this.size < 2) return
            onClick.invoke(this[0], viewBinding.operationOneClFlip.root)
        }
    }

    private fun onGraphicClick(onClick: (articleData: ArticleData, itemView: View) -> Unit, v: View) {
        articleDataList?.apply {
            if (this.size > 1) {
                // Index 1 is the article bound into the large graphic card.
                onClick.invoke(this[1], viewBinding.graphicLargeLayout.root)
            }
        }

    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        // Stored before the size check, so a short list still replaces the previous one and makes
        // both click handlers ignore taps.
        articleDataList = data?.articleDataList
        articleDataList?.apply {
            // With fewer than two articles the cards keep their previous content and the heights
            // are not recalculated.
            if (this.size < 2) return
            // A null osArticle skips only that card; the other card and the height update still
            // run.
            this[0].osArticle?.let {
                ArticleItemBinder.bindOperationOneData(this@FirstLargeStyleFlipViewHolder, viewBinding.operationOneClFlip, it)
            }
            this[1].osArticle?.let {
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicLargeLayout, it)
            }
            updateLayoutHeights(data)
        }
    }

    // Adjusts the separator heights for small screens, folded devices and the navigation bar state
    private fun updateLayoutHeights(data: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeightPhone: Boolean = SystemUiUtils.isSmallHeightPhone(context)
        // A null page or a missing flag counts as nav bar off.
        val isNavBarOn = data?.navBarOn ?: false
        // Branches are tried in order, so a small-height phone gets fixed dp values even when the
        // page is folded; for example, with the nav bar on the top spacer is 22dp and gapOne 34dp,
        // and with it off gapOne is 48dp.
        when {
            isSmallHeightPhone -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                topEmptyLp.height = context.dpToPx(22)
                viewBinding.topEmpty.layoutParams = topEmptyLp
                val gapOneLp = viewBinding.gapOne.layoutParams
                gapOneLp.height = if (isNavBarOn) {
                    context.dpToPx(34)
                } else {
                    context.dpToPx(48)
                }
                viewBinding.gapOne.layoutParams = gapOneLp
            }
            // On a folded page only the top spacer changes, and only with the nav bar on;
            // otherwise it keeps its current height.
            data?.isFold == true -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                if (isNavBarOn) {
                    topEmptyLp.height = viewBinding.topEmpty.dp2px(22)
                    viewBinding.topEmpty.layoutParams = topEmptyLp
                }
            }
            else -> {
                viewBinding.topEmpty?.let { topEmpty ->
                    val topEmptyLp = topEmpty.layoutParams
                    // getDimension returns float pixels, which toInt truncates toward zero.
                    topEmptyLp.height = topEmpty.context.resources.getDimension(
                        if (isNavBarOn) {
                            R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                    topEmpty.layoutParams = topEmptyLp
                }
                viewBinding.gapOne?.let { gapOne ->
                    val gapOneLp = gapOne.layoutParams
                    gapOneLp.height = gapOne.context.resources.getDimension(
                        if (isNavBarOn) {
                            R.dimen.large_font_nav_bar_on_left_hot_middle_separator_height
                        } else {
                            R.dimen.large_font_nav_bar_off_left_hot_middle_separator_height
                        }
                    ).toInt()
                    gapOne.layoutParams = gapOneLp
                }
            }
        }
    }

    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        // Only the large graphic card and the first split line are themed here; the operation card
        // is not touched.
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicLargeLayout, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (articleData: ArticleData, itemView: View) -> Unit): ArticleFlipViewHolder {
            // attachToRoot is false, so parent supplies layout params while the caller adds the
            // view itself; viewType is not read.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.article_operation_first_large_style_item_flip, parent, false)
            return FirstLargeStyleFlipViewHolder(itemView, onClick)
        }
    }
}
