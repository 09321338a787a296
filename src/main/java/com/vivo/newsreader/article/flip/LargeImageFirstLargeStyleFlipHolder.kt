/*
 * Shows a flip page of two articles: the first in a bordered single-image block, the second in a
 * large graphic block. bindFlipPage stores the page's article list, binds both blocks through
 * ArticleItemBinder, then sets vertical spacing from the device height, fold and navigation-bar
 * flags. The click listeners set up at construction read that stored list, so a tap before any
 * bind does nothing. bindArticles only re-themes the large graphic block, and the companion
 * Factory inflates the layout and builds the holder.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.LargeGraphicFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.log.NewsLog

class LargeImageFirstLargeStyleFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Every view reference below goes through this binding, made from the root view that
     * BindingUtils resolves for this holder.
     */
    private val viewBinding: LargeGraphicFlipBinding by LifecycleOwnerViewBindingProperty { component ->
        LargeGraphicFlipBinding.bind(BindingUtils.rootView(component))
    }

    /**
     * Replaced on every bindFlipPage and null until the first one; index 0 feeds the bordered
     * block and index 1 the large graphic block.
     */
    private var articleDataList: MutableList<ArticleData>? = null

    init {
        // Both listeners need at least two articles, the same guard bindFlipPage uses, so a stored
        // one-article list never reports a click.
        viewBinding.singleImageBorder.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 2) return@let
                onClick(it[0], viewBinding.singleImageBorder.root)
            }
        }
        viewBinding.largeGraphic.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 2) return@let
                onClick(it[1], viewBinding.largeGraphic.root)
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
            // views and their heights stay as they were.
            if (it.size < 2) {
                return@let
            }
            // An article whose osArticle is null leaves its block unbound, but spacing is still
            // updated below.
            it[0].osArticle?.let { article ->
                ArticleItemBinder.bindLargeSingleBorderData(this, viewBinding.singleImageBorder, article)
            }
            it[1].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.largeGraphic, article)
            }
            updateSpacing(pageBean)
        }
    }

    /**
     * Picks one of three spacing schemes: small-height phones get fixed dp values, fold devices
     * change only the top space and only with the nav bar on, and all others read dimension
     * resources chosen by the nav-bar flag.
     */
    private fun updateSpacing(pageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeightPhone = SystemUiUtils.isSmallHeightPhone(context)
        if (isSmallHeightPhone) {
            val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
            val gapOneLayoutParams = viewBinding.gapOne.layoutParams
            // The if-expression sets the top space as a side effect and yields the gap height: nav
            // bar on gives 9dp for both, off gives 18dp on top and 16dp for the gap.
            gapOneLayoutParams.height = if (pageBean?.navBarOn == true) {
                topEmptyLayoutParams.height = context.dpToPx(9)
                context.dpToPx(9)
            } else {
                topEmptyLayoutParams.height = context.dpToPx(18)
                context.dpToPx(16)
            }
            viewBinding.gapOne.layoutParams = gapOneLayoutParams
        } else if (pageBean?.isFold == true) {
            val topEmptyLp: ViewGroup.LayoutParams = viewBinding.topEmpty.layoutParams
            // With the nav bar off on a fold device nothing is written, so the top space keeps its
            // height from the layout or an earlier bind.
            if (pageBean.navBarOn == true) {
                topEmptyLp.height = viewBinding.topEmpty.dpToPx(6)
                viewBinding.topEmpty.layoutParams = topEmptyLp
            }
        } else {
            val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
            // getDimension returns pixels as a float and toInt truncates it, so 20.75 becomes 20.
            topEmptyLayoutParams.height = viewBinding.topEmpty.context.resources.getDimension(
                if (pageBean?.navBarOn == true) {
                    R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                } else {
                    R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                }
            ).toInt()
            // Reassigning layoutParams makes the view request a new layout with the changed
            // height.
            viewBinding.topEmpty.layoutParams = topEmptyLayoutParams

            val gapOneLayoutParams = viewBinding.gapOne.layoutParams
            gapOneLayoutParams.height = viewBinding.gapOne.context.resources.getDimension(
                if (pageBean?.navBarOn == true) {
                    R.dimen.large_font_nav_bar_on_left_graphic_middle_separator_height
                } else {
                    R.dimen.large_font_nav_bar_off_left_graphic_middle_separator_height
                }
            ).toInt()
            viewBinding.gapOne.layoutParams = gapOneLayoutParams
        }
    }

    override fun bindArticles(theme: Int, articles: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $theme")
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.largeGraphic, theme)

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
            return LargeImageFirstLargeStyleFlipHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_large_image_first_large_style_item_flip,
                    parent,
                    false),
                onClick)
        }
    }

}
