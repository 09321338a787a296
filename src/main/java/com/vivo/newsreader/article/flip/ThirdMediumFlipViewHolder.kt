/*
 * Shows a flip page with an image item for the first article and two medium graphic items for the
 * second and third. The companion factory inflates the layout. bindFlipPage stores the list, fills
 * the three views when it holds at least three articles, then calls adjustLayout to set spacer
 * heights, margins and visibility from screen height, fold state, orientation and nav bar state.
 * Click listeners read the stored list at click time, and bindArticles re-themes the medium items
 * and split line for a texture.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleOperationThirdMediumStyleItemFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.ui.dpToPx as dpToPxContext
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.log.NewsLog

internal class ThirdMediumFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    // Binds the item layout from this holder's root view
    private val viewBinding by LifecycleOwnerViewBindingProperty { holder: ThirdMediumFlipViewHolder ->
        ArticleOperationThirdMediumStyleItemFlipBinding.bind(BindingUtils.getRootView(holder))
    }

    /**
     * Replaced on every bindFlipPage call before the size check, so it may be null or hold fewer
     * than three articles.
     */
    private var articleDataList: List<ArticleData>? = null

    init {
        // All three listeners require three entries, not just enough for their own index. With
        // size 2, it[0] and it[1] exist, yet every click returns early.
        viewBinding.operationThree.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 3) return@setOnClickListener
                onClick(it[0], viewBinding.operationThree.root)
            }
        }
        viewBinding.graphicMediumOne.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 3) return@setOnClickListener
                onClick(it[1], viewBinding.graphicMediumOne.root)
            }
        }
        viewBinding.graphicMediumTwo.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 3) return@setOnClickListener
                onClick(it[2], viewBinding.graphicMediumTwo.root)
            }
        }
    }

    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        // After a short list the views still show the previous page, but clicks on them are
        // ignored.
        articleDataList = bean?.articleDataList
        articleDataList?.let {
            // Because let is inline, this return leaves bindFlipPage, so adjustLayout is skipped
            // too.
            if (it.size < 3) return
            val context = viewBinding.root.context
            val osArticle = it[0].osArticle
            // The height passed is the dimension in pixels, truncated to an int.
            osArticle?.manualImage?.let { image ->
                viewBinding.operationThree.operationThreePic.loadImage(
                        image,
                        osArticle.classifyText,
                        context.resources
                                .getDimension(R.dimen.main_list_operation_third_large_item_height)
                                .toInt()
                )
            }
            // A missing os article leaves that medium item with its earlier content.
            it[1].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumOne, article)
            }
            it[2].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumTwo, article)
            }
            adjustLayout(bean)
        }
    }

    // Adjusts gaps, separators and item heights for screen size, fold state and navigation bar
    private fun adjustLayout(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        when {
            // Checked first, so it wins over any fold or nav bar state. All three gaps go GONE and
            // take no space, and the split line is 2 dp high. The top spacer is 0 dp with the nav
            // bar on, or 8 dp without.
            SystemUiUtils.isSmallHeightPhone(context) -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                topEmptyLp.height =
                    if (bean?.navBarOn == true) context.dpToPxContext(0) else context.dpToPxContext(8)
                viewBinding.topEmpty.layoutParams = topEmptyLp
                // These GONE states persist across later binds. Only gapTwo is made visible again,
                // and only in the unfolded vertical branch.
                viewBinding.gapTwo.visibility = View.GONE
                viewBinding.gapThree.visibility = View.GONE
                viewBinding.gapFour.visibility = View.GONE
                val splitLineLp = viewBinding.splitLineOne.root.layoutParams
                splitLineLp.height = context.dpToPx(2)
                viewBinding.splitLineOne.root.layoutParams = splitLineLp
            }
            // Matches explicit false only, so a null bean or fold state goes to else. Non-vertical
            // pages move the split line's margins; vertical pages resize the top spacer and swap
            // gapTwo with the line.
            bean?.isFold == false -> {
                if (!bean.isVertical) {
                    // Margins change only for margin-capable params, and getDimensionPixelOffset
                    // truncates each dimension to whole pixels.
                    viewBinding.splitLineOne.root.layoutParams?.let { lp ->
                        if (lp is ViewGroup.MarginLayoutParams) {
                            if (bean.navBarOn == true) {
                                lp.topMargin = context.resources.getDimensionPixelOffset(
                                        R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin
                                )
                                lp.bottomMargin = context.resources.getDimensionPixelOffset(
                                        R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin
                                )
                            } else {
                                lp.topMargin = context.resources.getDimensionPixelOffset(
                                        R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin
                                )
                                lp.bottomMargin = context.resources.getDimensionPixelOffset(
                                        R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin
                                )
                            }
                            viewBinding.splitLineOne.root.layoutParams = lp
                        }
                    }
                } else {
                    viewBinding.topEmpty.run {
                        val lp = layoutParams
                        lp.height = this.context.resources.getDimension(
                            if (bean.navBarOn == true) {
                                R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                            } else {
                                R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                            }
                        ).toInt()
                        layoutParams = lp
                    }
                    // Exactly one of gapTwo and the split line is shown: the gap with the nav bar
                    // on, the line with it off.
                    if (bean.navBarOn == true) {
                        viewBinding.gapTwo.visibility = View.VISIBLE
                        viewBinding.splitLineOne.root.visibility = View.GONE
                    } else {
                        viewBinding.gapTwo.visibility = View.GONE
                        viewBinding.splitLineOne.root.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                // Reached for a true or unknown fold state or a null bean. Without the nav bar,
                // the top spacer keeps its earlier height.
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                if (bean?.navBarOn == true) {
                    topEmptyLp.height = viewBinding.topEmpty.dpToPx(16)
                    viewBinding.topEmpty.layoutParams = topEmptyLp
                }
                // Both params are edited in whichever nav bar branch runs and written back
                // together below, so the items lay out again.
                val gm1Lp = viewBinding.graphicMediumOne.root.layoutParams
                val gm2Lp = viewBinding.graphicMediumTwo.root.layoutParams
                // With the nav bar on, the lower gaps collapse to 0 dp and each medium item
                // shrinks from 112 dp to 99 dp, 26 dp across both. With it off, the gaps are left
                // alone.
                if (bean?.navBarOn == true) {
                    viewBinding.gapTwo.layoutParams.run {
                        height = if (bean.isFold == false) {
                            viewBinding.gapTwo.dpToPx(0)
                        } else {
                            viewBinding.gapTwo.dpToPx(10)
                        }
                        viewBinding.gapTwo.layoutParams = this
                    }
                    viewBinding.gapThree.layoutParams.run {
                        height = viewBinding.gapThree.dpToPx(0)
                        viewBinding.gapThree.layoutParams = this
                    }
                    viewBinding.gapFour.layoutParams.run {
                        height = viewBinding.gapFour.dpToPx(0)
                        viewBinding.gapFour.layoutParams = this
                    }
                    gm1Lp.height = viewBinding.graphicMediumOne.root.dpToPx(99)
                    gm2Lp.height = viewBinding.graphicMediumTwo.root.dpToPx(99)
                } else {
                    gm1Lp.height = viewBinding.graphicMediumOne.root.dpToPx(112)
                    gm2Lp.height = viewBinding.graphicMediumTwo.root.dpToPx(112)
                }
                viewBinding.graphicMediumOne.root.layoutParams = gm1Lp
                viewBinding.graphicMediumTwo.root.layoutParams = gm2Lp
            }
        }
    }

    /**
     * Only the medium items and the split line take the texture; the image item keeps its look.
     */
    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumOne, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumTwo, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
    }

    companion object : FlipViewHolderFactory {

        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // attachToRoot is false, so the parent only supplies layout params and the view comes
            // back unattached inside the new holder.
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_third_medium_style_item_flip,
                    parent,
                    false
            )
            return ThirdMediumFlipViewHolder(view, onClick)
        }
    }

}
