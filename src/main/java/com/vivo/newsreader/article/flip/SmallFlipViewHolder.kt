/*
 * Shows a flip page with an image item for the first article and a small graphic item for the
 * second. The companion factory inflates the layout. bindFlipPage keeps the list, fills both
 * views, then calls adjustLayout to size two spacers for the device, while the click listeners
 * read the kept list at click time. bindArticles only re-themes the small graphic item.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleOperationThirdSmallStyleItemFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.log.NewsLog

internal class SmallFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    // Binds the item layout from this holder's root view
    private val viewBinding by LifecycleOwnerViewBindingProperty { holder: SmallFlipViewHolder ->
        ArticleOperationThirdSmallStyleItemFlipBinding.bind(BindingUtils.getRootView(holder))
    }

    /**
     * Null until a bind with at least two articles arrives. The listeners index into it when
     * clicked, so they follow the latest accepted page.
     */
    private var articleDataList: List<ArticleData>? = null

    init {
        // Each listener checks the size its own index needs, so a short list makes the click do
        // nothing instead of causing an index error.
        viewBinding.operationThree.root.setOnClickListener {
            articleDataList?.let {
                if (it.isEmpty()) return@setOnClickListener
                onClick(it[0], viewBinding.operationThree.root)
            }
        }
        viewBinding.graphicSmall.root.setOnClickListener {
            articleDataList?.let {
                if (it.size < 2) return@setOnClickListener
                onClick(it[1], viewBinding.graphicSmall.root)
            }
        }
    }

    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        // Stored after the size check. A one-article list leaves both the old list and the views
        // on the previous page.
        bean?.articleDataList?.let {
            val context = viewBinding.root.context
            // Because let is inline, this returns from bindFlipPage itself, so adjustLayout is
            // skipped too.
            if (it.size < 2) return
            articleDataList = it
            val osArticle = it[0].osArticle
            // Without a manual image the image view keeps its earlier picture. The height
            // dimension is read in float pixels and truncated to an int for the loader.
            osArticle?.manualImage?.let { image ->
                viewBinding.operationThree.operationThreePic.loadImage(
                        image,
                        osArticle.classifyText,
                        context.resources
                                .getDimension(R.dimen.main_list_operation_third_large_item_height)
                                .toInt()
                )
            }
            it[1].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicSmall, article)
            }
            adjustLayout(bean)
        }
    }

    // Adjusts top and middle separators for screen size, fold state and navigation bar
    private fun adjustLayout(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        when {
            // Branches are checked in order, so a small-height phone always gets 20 dp and 18 dp
            // whatever its fold or nav bar state. When no branch matches, both spacers keep their
            // current heights.
            SystemUiUtils.isSmallHeightPhone(context) -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                topEmptyLp.height = context.dpToPx(20)
                viewBinding.topEmpty.layoutParams = topEmptyLp
                // Assigning the params back through the setter makes the view request a new
                // layout; editing the object alone would not.
                viewBinding.gapTwo.layoutParams.run {
                    height = context.dpToPx(18)
                    viewBinding.gapTwo.layoutParams = this
                }
            }
            // Matches only an explicit false, so a null bean or fold state falls through. Here
            // bean is non-null, and a null navBarOn picks the nav-bar-off dimensions.
            bean?.isFold == false -> {
                viewBinding.topEmpty.run {
                    val lp = layoutParams
                    lp.height = this.context.resources.getDimension(
                        if (bean.navBarOn == true) {
                            R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                    layoutParams = lp
                }
                viewBinding.gapTwo.run {
                    val lp = layoutParams
                    lp.height = this.context.resources.getDimension(
                        if (bean.navBarOn == true) {
                            R.dimen.small_nav_bar_on_left_deep_middle_separator_height
                        } else {
                            R.dimen.small_nav_bar_off_left_deep_middle_separator_height
                        }
                    ).toInt()
                    layoutParams = lp
                }
            }
            // For a folded or unknown fold state only the top spacer changes, to 16 dp, and gapTwo
            // keeps its height.
            bean?.navBarOn == true -> {
                val topEmptyLp = viewBinding.topEmpty.layoutParams
                topEmptyLp.height = viewBinding.topEmpty.dpToPx(16)
                viewBinding.topEmpty.layoutParams = topEmptyLp
            }
        }
    }

    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicSmall, texture)
    }

    companion object : FlipViewHolderFactory {

        /**
         * attachToRoot is false, so the parent only supplies layout params and the view comes back
         * unattached inside the holder.
         */
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_third_small_style_item_flip,
                    parent,
                    false
            )
            return SmallFlipViewHolder(view, onClick)
        }
    }
}
