/*
 * A flip-page view holder that shows two articles from one page: the first goes in the
 * operation-two block and the second in the large graphic block. bindFlipPage stores the page's
 * list, which the click listeners set up in init read later. It then binds both blocks and sets
 * the spacer heights from the screen height, fold state and nav bar state. bindArticles only
 * applies position-based themes and never touches content.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicLargeFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dp2px

/**
 * 大图二级运营位Flip样式
 */
internal class FlipViewHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * The binding comes from the lifecycle owner that BindingUtils resolves. The first access
     * happens in init, so the inflated layout must already hold every block used below.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty {
        ArticleGraphicLargeFlipBinding.bind(
            BindingUtils.getLifecycleOwner(it)
        )
    }

    /**
     * This is replaced on every bindFlipPage call, even when the new list has fewer than two
     * items. The listeners therefore always see the current page, and a null or short list turns
     * both clicks into no-ops.
     */
    private var articles: List<ArticleData>? = null

    init {
        // Both listeners require at least two items, the same check bindFlipPage uses, so a click
        // never reports an article from a page that was not drawn. Index 0 pairs with operationTwo
        // and index 1 pairs with graphicLarge.
        viewBinding.operationTwo.root.setOnClickListener {
            articles?.run {
                if (size < 2) return@setOnClickListener
                onClick(get(0), viewBinding.operationTwo.root)
            }
        }
        viewBinding.graphicLarge.root.setOnClickListener {
            articles?.run {
                if (size < 2) {
                    return@setOnClickListener
                }
                onClick(get(1), viewBinding.graphicLarge.root)
            }
        }
    }

    override fun bindFlipPage(page: ArticleFlipPageBean?) {
        articles = page?.articleDataList
        articles?.run {
            // With fewer than two items, the blocks and spacer heights keep whatever the previous
            // bind set.
            if (size < 2) {
                return
            }
            get(0).osArticle?.run {
                ArticleItemBinder.bindOperationTwoData(viewBinding.operationTwo, this)
            }
            get(1).osArticle?.run {
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicLarge, this)
            }
            // The page is non-null here because the list came from it, so the null fallbacks
            // inside never apply.
            adjustLayoutHeights(page)
        }
    }

    private fun adjustLayoutHeights(page: ArticleFlipPageBean?) {
        val ctx = viewBinding.root.context
        // Small-height phones use fixed sizes. topEmpty becomes 23dp, and gapOne becomes 33dp with
        // the nav bar on or 47dp with it off. Each value is converted to pixels, and the
        // layoutParams are reassigned so the view applies the new height.
        if (SystemUiUtils.isSmallHeightPhone(ctx)) {
            val topParams = viewBinding.topEmpty.layoutParams
            topParams.height = dpToPx(ctx, 23)
            viewBinding.topEmpty.layoutParams = topParams
            val gapParams = viewBinding.gapOne.layoutParams
            gapParams.height =
                if (page?.navBarOn ?: false) dpToPx(ctx, 33) else dpToPx(ctx, 47)
            viewBinding.gapOne.layoutParams = gapParams
        } else {
            // On fold devices only topEmpty changes, to 16dp, and only when the nav bar is on.
            // Otherwise both spacers keep their current heights.
            if (page?.isFold ?: false) {
                val topParams = viewBinding.topEmpty.layoutParams
                if (page?.navBarOn ?: false) {
                    topParams.height = dp2px(viewBinding.topEmpty, 16)
                    viewBinding.topEmpty.layoutParams = topParams
                }
            } else {
                // 常规设备
                viewBinding.topEmpty?.run {
                    val params = layoutParams
                    // Regular devices pick a resource per nav bar state. getDimension returns
                    // pixels as a float, which toInt truncates.
                    params.height =
                        if (page?.navBarOn ?: false) {
                            context.resources.getDimension(R.dimen.large_font_nav_bar_on_top_bottom_separator_height)
                        } else {
                            context.resources.getDimension(R.dimen.large_font_nav_bar_off_top_bottom_separator_height)
                        }.toInt()
                    layoutParams = params
                }

                viewBinding.gapOne?.run {
                    val params = layoutParams
                    params.height =
                        if (page?.navBarOn ?: false) {
                            context.resources.getDimension(R.dimen.large_font_nav_bar_on_left_deep_middle_separator_height)
                        } else {
                            context.resources.getDimension(R.dimen.large_font_nav_bar_off_left_deep_middle_separator_height)
                        }.toInt()
                    layoutParams = params
                }
            }
        }
    }

    /**
     * The items argument is ignored. Only the three blocks are restyled from position, so the
     * displayed content comes solely from bindFlipPage.
     */
    override fun bindArticles(position: Int, items: List<ArticleData>?) {
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicLarge, position)
        ArticleItemBinder.applyOperationTwoTheme(viewBinding.operationTwo, position)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, position)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // The view is inflated with attachToRoot false, so the caller is the one that adds it
            // to parent.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.article_operation_second_large_style_item_flip,
                parent,
                false
            )
            return FlipViewHolder(itemView, onClick)
        }
    }
}
