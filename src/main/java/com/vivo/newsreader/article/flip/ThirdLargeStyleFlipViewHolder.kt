/*
 * Renders a flip page of two articles: the first as a large image in an operation card and the
 * second in a large graphic card, each with its own click callback. The companion factory inflates
 * the layout. init wires both card roots to companion dispatchers that read the holder's stored
 * list at click time. bindFlipPage stores the page's list, draws both cards when the list has at
 * least two entries, and then sets spacing from the small-height, fold and nav bar state.
 * bindArticles reapplies the texture theme to the large graphic card and the split line.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleLargeFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.imageloader.loadImage

class ThirdLargeStyleFlipViewHolder(
    itemView: View,
    onClick: (data: ArticleData, view: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (data: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.article_operation_third_large_style_item_flip,
                parent, false
            )
            return ThirdLargeStyleFlipViewHolder(
                view,
                onClick
            )
        }

        /**
         * These dispatchers live in the companion but read the holder's private list and binding,
         * which Kotlin permits. Each one requires two entries, the same minimum bindFlipPage
         * draws, and hands the callback the tapped card's root.
         */
        private fun dispatchFirstClick(
            vh: ThirdLargeStyleFlipViewHolder,
            onClick: (data: ArticleData, view: View) -> Unit,
            view: View
        ) {
            vh.articleDataList?.let {
                if (it.size < 2) return
                onClick.invoke(it[0], vh.viewBinding.operationThree.root)
            }
        }

        private fun dispatchSecondClick(
            vh: ThirdLargeStyleFlipViewHolder,
            onClick: (data: ArticleData, view: View) -> Unit,
            view: View
        ) {
            vh.articleDataList?.let {
                if (it.size < 2) {
                    return
                }
                onClick.invoke(it[1], vh.viewBinding.graphicLarge.root)
            }
        }
    }

    private val viewBinding: ArticleLargeFlipBinding by LifecycleOwnerViewBindingProperty { holder: ThirdLargeStyleFlipViewHolder ->
        ArticleLargeFlipBinding.bind(BindingUtils.requireView(holder))
    }
    private var articleDataList: List<ArticleData>? = null

    init {
        viewBinding.operationThree.root.setOnClickListener { dispatchFirstClick(this, onClick, it) }
        viewBinding.graphicLarge.root.setOnClickListener { dispatchSecondClick(this, onClick, it) }
    }

    override fun bindFlipPage(pageBean: ArticleFlipPageBean?) {
        // The list is stored before the size check, so a short list still replaces the old one.
        // Both click dispatchers then ignore it, while the cards keep showing the last page drawn.
        articleDataList = pageBean?.articleDataList
        articleDataList?.let {
            if (it.size < 2) {
                return
            }
            val context = viewBinding.root.context
            val article = it[0].osArticle
            // The image loads only when the first entry has a manualImage. The classify text and
            // the item height from resources, in pixels, are passed along with it.
            article?.manualImage?.let { imageUrl ->
                viewBinding.operationThree.operationThreePic.loadImage(
                    imageUrl,
                    article?.classifyText,
                    context.resources.getDimension(R.dimen.main_list_operation_third_large_item_height).toInt()
                )
            }
            it[1].osArticle?.let { item ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicLarge, item)
            }
            // Layout adjustment runs only for pages that were drawn.
            adjustLayout(pageBean)
        }
    }

    private fun adjustLayout(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        // Unlike the small-style holder, a null bean or an unknown fold state falls through to the
        // resource-based last branch. Only a fold of exactly true takes the middle branch.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val operationLayoutParams = viewBinding.operationThree.root.layoutParams
            // The top margin is set only if the parent gave margin-capable params; otherwise the
            // card keeps its margin.
            if (operationLayoutParams is ViewGroup.MarginLayoutParams) {
                operationLayoutParams.topMargin = com.vivo.newsreader.common.ui.dpToPx(context, 12)
                viewBinding.operationThree.root.layoutParams = operationLayoutParams
            }
            viewBinding.gapOne.layoutParams = viewBinding.gapOne.layoutParams.apply {
                // Small-height phones get a tighter gap when the nav bar is on: 22 dp instead of
                // 36 dp.
                height = if (bean?.navBarOn == true) {
                    com.vivo.newsreader.common.ui.dpToPx(context, 22)
                } else {
                    com.vivo.newsreader.common.ui.dpToPx(context, 36)
                }
            }
        } else if (bean != null && bean.isFold == true) {
            val operationLayoutParams = viewBinding.operationThree.root.layoutParams
            if (operationLayoutParams is ViewGroup.MarginLayoutParams) {
                operationLayoutParams.topMargin = com.vivo.newsreader.common.ui.dpToPx(context, 12)
                viewBinding.operationThree.root.layoutParams = operationLayoutParams
            }
            val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
            // With the nav bar off, topEmpty keeps its existing height. gapOne is not touched in
            // this branch, so values from the layout or an earlier bind remain.
            if (bean?.navBarOn == true) {
                topEmptyLayoutParams.height = viewBinding.topEmpty.viewDpToPx(16)
                viewBinding.topEmpty.layoutParams = topEmptyLayoutParams
            }
        } else {
            viewBinding.topEmpty?.let {
                it.layoutParams = it.layoutParams.apply {
                    // Both heights come from dimension resources chosen by navBarOn. getDimension
                    // gives float pixels, and toInt truncates them.
                    height = it.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                }
            }
            viewBinding.gapOne?.let {
                it.layoutParams = it.layoutParams.apply {
                    height = it.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.large_font_nav_bar_on_left_topic_middle_separator_height
                        } else {
                            R.dimen.large_font_nav_bar_off_left_topic_middle_separator_height
                        }
                    ).toInt()
                }
            }
        }
    }

    /**
     * The operation card gets no texture theme here. Only the large graphic card and the split
     * line change.
     */
    override fun bindArticles(texture: Int, articles: List<ArticleData>?) {
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicLarge, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
    }
}
