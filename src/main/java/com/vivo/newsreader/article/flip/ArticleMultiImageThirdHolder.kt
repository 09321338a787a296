/*
 * Lays out a flip page that holds two articles. bindFlipPage draws the first into the multi-image
 * section and the second into the large-graphic section, keeps the list for clicks, and then sizes
 * the top spacer and the gap between the sections. bindArticles only restyles both sections by
 * position and ignores its data. Each section's click listener forwards its own stored article and
 * the clicked view, so clicks do nothing until bindFlipPage has stored a list.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.LargeGraphicBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyGraphicLargeTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyMultiImageTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindGraphicLargeData
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindMultiImageData
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView

class ArticleMultiImageThirdHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    private val viewBinding: LargeGraphicBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        LargeGraphicBinding.bind(findRootView(component))
    }
    /**
     * Page list from the last bindFlipPage that got past the size check. Index 0 backs the
     * multi-image section and index 1 the large-graphic section.
     */
    private var articleDataList: List<ArticleData>? = null

    override fun bindFlipPage(flipBean: ArticleFlipPageBean?) {
        // Reads indices 0 and 1, so a page with fewer than two articles binds nothing and is not
        // stored for the clicks. Spacing is adjusted only when both are there.
        flipBean?.articleDataList?.let { list ->
            if (list.size < 2) return
            articleDataList = list
            list[0].osArticle?.let { article ->
                bindMultiImageData(viewBinding.multiImageThirdLayout, article)
            }
            list[1].osArticle?.let { article ->
                bindGraphicLargeData(viewBinding.graphicLargeLayout, article)
            }
            adjustSpacing(flipBean)
        }
    }

    /**
     * Picks spacer heights from three cases, checked in order: small-height phone, then fold, then
     * everything else. A navBarOn that is null counts as off in every case.
     */
    private fun adjustSpacing(flipBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        // Small-height phones use fixed sizes: top 15dp, and a gap of 15dp with the nav bar on or
        // 29dp with it off, so turning the bar off adds 14dp between the sections.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            topEmptyParams.height = context.dpToPx(15)
            viewBinding.topEmpty.layoutParams = topEmptyParams

            val gapOneParams = viewBinding.gapOne.layoutParams
            gapOneParams.height = if (flipBean?.navBarOn == true) {
                context.dpToPx(15)
            } else {
                context.dpToPx(29)
            }
            viewBinding.gapOne.layoutParams = gapOneParams

        } else if (flipBean?.isFold == true) {

            // On a fold only the top spacer changes, to 3dp, and only with the nav bar on.
            // Otherwise both heights are left as they already are.
            if (flipBean.navBarOn == true) {
                val topEmptyParams = viewBinding.topEmpty.layoutParams
                topEmptyParams.height = viewBinding.topEmpty.dpToPx(3)
                viewBinding.topEmpty.layoutParams = topEmptyParams
            }
        } else {
            viewBinding.topEmpty?.let { view ->
                val param = view.layoutParams
                // getDimension returns pixels as a Float and toInt drops the fraction, so 40.75px
                // becomes 40.
                param.height = view.context.resources.getDimension(
                    if (flipBean?.navBarOn == true) {
                        R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                    }
                ).toInt()
                view.layoutParams = param

            }
            viewBinding.gapOne?.let { view ->
                val param = view.layoutParams
                param.height = view.context.resources.getDimension(
                    if (flipBean?.navBarOn == true) {
                        R.dimen.large_font_nav_bar_on_left_multi_graphic_separator_height
                    } else {
                        R.dimen.large_font_nav_bar_off_left_multi_graphic_separator_height
                    }
                ).toInt()
                view.layoutParams = param
            }
        }
    }

    /**
     * The data argument is unused; both sections are themed from the position alone.
     */
    override fun bindArticles(position: Int, data: List<ArticleData>?) {
        applyMultiImageTheme(viewBinding.multiImageThirdLayout, position)
        applyGraphicLargeTheme(viewBinding.graphicLargeLayout, position)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder = ArticleMultiImageThirdHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.article_multi_image_third_large_style_item_flip, parent, false
            ), onClick
        )
    }

    init {
        // Guards against an empty list, though bindFlipPage only stores lists with at least two
        // entries.
        viewBinding.multiImageThirdLayout.root.setOnClickListener { view ->
            articleDataList?.let { list ->
                if (list.isNotEmpty()) {
                    onClick(list[0], view)
                }
            }
        }
        viewBinding.graphicLargeLayout.root.setOnClickListener { view ->
            articleDataList?.let { list ->
                if (list.size >= 2) {
                    onClick(list[1], view)
                }
            }
        }
    }
}
