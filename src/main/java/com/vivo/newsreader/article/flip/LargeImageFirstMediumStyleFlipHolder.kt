/*
 * Shows a flip page of two articles: the first in a bordered single-image block, the second in a
 * medium graphic block, with a gap or a split line between them. bindFlipPage stores the page's
 * article list, binds both blocks through ArticleItemBinder, then sets spacing and separator
 * visibility. Those settings follow the device height and the fold, orientation and navigation-bar
 * flags. The click listeners created in init read the stored list, so they act only after a bind
 * with at least two articles. bindArticles re-themes the medium block and the split line, and the
 * companion Factory inflates the layout and builds the holder.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.MediumGraphicFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.log.NewsLog

class LargeImageFirstMediumStyleFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Every view reference below goes through this binding, made from the root view that
     * BindingUtils resolves for this holder.
     */
    private val viewBinding: MediumGraphicFlipBinding by LifecycleOwnerViewBindingProperty { component ->
        MediumGraphicFlipBinding.bind(BindingUtils.rootView(component))
    }

    /**
     * Replaced on every bindFlipPage and null until the first one; index 0 feeds the bordered
     * block and index 1 the medium block.
     */
    private var articleDataList: MutableList<ArticleData>? = null

    init {
        // A tap passes the matching article with the tapped root view: index 0 for the bordered
        // block, index 1 for the medium block, and nothing when fewer than two are stored.
        viewBinding.singleImageBorder.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 2) return@let
                onClick(it[0], viewBinding.singleImageBorder.root)
            }
        }
        viewBinding.mediumGraphic.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 2) return@let
                onClick(it[1], viewBinding.mediumGraphic.root)
            }
        }
        // Night-mode handling is applied once, with a fixed mode argument, to the bordered block's
        // image and title only.
        NightModeViewHelper.applyNightMode(viewBinding.singleImageBorder.borderImage, 0)
        NightModeViewHelper.applyNightMode(viewBinding.singleImageBorder.title, 0)
    }

    override fun bindFlipPage(pageBean: ArticleFlipPageBean?) {
        articleDataList = pageBean?.articleDataList
        articleDataList?.let {
            // With fewer than two articles the method returns before binding or spacing, so the
            // views and their spacing stay as they were.
            if (it.size < 2) {
                return@let
            }
            it[0].osArticle?.let { article ->
                ArticleItemBinder.bindLargeSingleBorderData(this, viewBinding.singleImageBorder, article)
            }

            it[1].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.mediumGraphic, article)
            }
            // Spacing is updated whenever two or more articles exist, even when both osArticle
            // values are null and no block was bound.
            updateSpacing(pageBean)
        }
    }

    /**
     * Branch order matters: the small-height check wins over all else, then non-fold pages split
     * by orientation, and the last branch runs only when isFold is not false and the nav bar is
     * on. With a null pageBean on a normal phone no branch matches and nothing changes.
     */
    private fun updateSpacing(pageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeightPhone = SystemUiUtils.isSmallHeightPhone(context)
        if (isSmallHeightPhone) {
            // On small-height phones the top space is always 18dp, and the gap is 37dp with the
            // nav bar on or 48dp with it off.
            viewBinding.topEmpty.layoutParams.height = context.dpToPx(18)
            viewBinding.gapOne.layoutParams.height = if (pageBean?.navBarOn == true) {
                context.dpToPx(37)
            } else {
                context.dpToPx(48)
            }
        } else if (pageBean?.isFold == false) {
            // Non-vertical, non-fold pages keep the separator layout and only retune the split
            // line's top and bottom margins.
            if (!pageBean.isVertical) {
                val splineLineCon = viewBinding.splitLineOne.root
                val lp = splineLineCon.layoutParams
                // Margins can be set only when the parent gives MarginLayoutParams; otherwise the
                // line keeps its laid-out margins.
                if (lp is ViewGroup.MarginLayoutParams) {
                    if (pageBean.navBarOn == true) {
                        // getDimensionPixelOffset converts the dimension to whole pixels, dropping
                        // any fraction.
                        lp.topMargin =  context.resources.getDimensionPixelOffset(
                            R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                        lp.bottomMargin = context.resources.getDimensionPixelOffset(
                            R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                    } else {
                        lp.topMargin = context.resources.getDimensionPixelOffset(
                            R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                        lp.bottomMargin = context.resources.getDimensionPixelOffset(
                            R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                    }
                    splineLineCon.layoutParams = lp
                }
            } else {
                val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
                topEmptyLayoutParams.height = viewBinding.topEmpty.context.resources.getDimension(
                    if (pageBean?.navBarOn == true) {
                        R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                    }
                ).toInt()
                viewBinding.topEmpty.layoutParams = topEmptyLayoutParams

                // In vertical mode the nav-bar flag swaps the separator: nav bar on shows the gap
                // and removes the split line, and nav bar off does the reverse, with GONE taking
                // the hidden view out of layout.
                if (pageBean?.navBarOn == true) {
                    viewBinding.gapOne.visibility = View.VISIBLE
                    viewBinding.splitLineOne.root.visibility = View.GONE
                } else {
                    viewBinding.gapOne.visibility = View.GONE
                    viewBinding.splitLineOne.root.visibility = View.VISIBLE
                }
            }
        } else if (pageBean?.navBarOn == true) {
            // Reached when isFold is anything but false and the nav bar is on: the top space
            // becomes 25dp.
            val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
            topEmptyLayoutParams.height = viewBinding.topEmpty.dpToPx(25)
            viewBinding.topEmpty.layoutParams = topEmptyLayoutParams
        }
    }

    override fun bindArticles(theme: Int, articles: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $theme")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.mediumGraphic, theme)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, theme)
    }

    /**
     * The layout is inflated with attachToRoot false, so the parent supplies the layout params
     * while attaching is left to the caller.
     */
    companion object Factory : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            return LargeImageFirstMediumStyleFlipHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_large_image_first_medium_style_item_flip,
                    parent,
                    false),
                onClick
            )
        }
    }

}
