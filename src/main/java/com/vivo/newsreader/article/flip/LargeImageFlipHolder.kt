/*
 * Shows one flip page holding two articles: the first in a borderless single-image card and the
 * second in a large graphic card. bindFlipPage stores the page's list, fills both cards and then
 * sets the heights of the topEmpty and gapTwo spacers from screen height, fold state and whether
 * the nav bar is on. The click listeners set up in init read the stored list when a click happens,
 * so they follow whatever page was bound last. bindArticles only re-themes the second card for a
 * loop index.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.LargeGraphicOneFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPixels
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.getLifecycleOwner
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.log.NewsLog

/**
 * 纯图大图二级频道翻页模式
 */
class LargeImageFlipHolder(
    itemView: View,
    onClick: (data: ArticleData, itemView: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Every view this holder touches is reached through this binding, which FlipViewBindingFactory
     * below builds from the component passed to it.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty(
        FlipViewBindingFactory()
    )

    /**
     * Null until bindFlipPage accepts a page, then only lists of two or more articles; only
     * indices 0 and 1 are ever read.
     */
    private var articleDataList: List<ArticleData>? = null

    init {
        // The first card opens item 0 of the last page bindFlipPage bound; before any bind the
        // click does nothing.
        viewBinding.singleImageNoBorder.root.setOnClickListener { itemView ->
            articleDataList?.firstOrNull()?.let { onClick(it, viewBinding.singleImageNoBorder.root) }
        }
        // Before the first bind the list is null, so the size counts as 0 and the click is
        // dropped; otherwise item 1 is opened.
        viewBinding.largeOneGraphic.root.setOnClickListener { itemView ->
            if (articleDataList?.size ?: 0 < 2) {
                return@setOnClickListener
            }
            articleDataList?.let { onClick(it[1], viewBinding.largeOneGraphic.root) }
        }
    }

    override fun bindFlipPage(flipPageBean: ArticleFlipPageBean?) {
        // The list is stored only after this check, so a page with fewer than two articles leaves
        // the old content, separators and click targets in place.
        if (flipPageBean?.articleDataList?.size ?: 0 < 2) {
            return
        }
        this.articleDataList = flipPageBean?.articleDataList
        //渲染第一条文章
        articleDataList?.get(0)?.osArticle?.let {
            ArticleItemBinder.bindLargeSingleNoBorderData(
                this,
                viewBinding.singleImageNoBorder,
                it
            )
        }
        //渲染第二条文章
        articleDataList?.get(1)?.osArticle?.let {
            ArticleItemBinder.bindGraphicLargeData(viewBinding.largeOneGraphic, it)
        }

        //渲染第一条文章和底导航之间的间距，适配暴露和底部间距
        updateSeparatorHeights(flipPageBean)
    }

    /**
     * 更新二级频道翻页模式，底部两列分割线离顶部间距及左边间距
     */
    private fun updateSeparatorHeights(flipPageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        // On small-height phones fixed dp values are used: with the nav bar on, topEmpty is 15 and
        // gapTwo is 15; with it off, topEmpty is 30 and gapTwo is 15.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
            val gap2LayoutParams = viewBinding.gapTwo.layoutParams
            if (flipPageBean?.navBarOn == true) {
                topEmptyLayoutParams.height = context.dpToPixels(15)
                gap2LayoutParams.height = context.dpToPixels(15)
            } else {
                topEmptyLayoutParams.height = context.dpToPixels(30)
                gap2LayoutParams.height = context.dpToPixels(15)
            }
            viewBinding.gapTwo.layoutParams = gap2LayoutParams
        } else {
            // On a fold only gapTwo changes, to 35dp, and only when the nav bar is on; otherwise
            // both spacers keep their earlier heights.
            if (flipPageBean?.isFold == true) {
                if (flipPageBean.navBarOn == true) {
                    val gap2LayoutParams = viewBinding.gapTwo.layoutParams
                    // 导航页间距 35dp
                    gap2LayoutParams.height = viewBinding.gapTwo.viewDpToPx(35)
                    viewBinding.gapTwo.layoutParams = gap2LayoutParams
                }
            } else {
                // Other screens take both heights from dimension resources picked by navBarOn;
                // getDimension gives pixels as a float, which toInt truncates.
                val topEmptyLayoutParams = viewBinding.topEmpty.layoutParams
                topEmptyLayoutParams.height =
                    viewBinding.topEmpty.context.resources.getDimension(
                        if (flipPageBean?.navBarOn == true) R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        else R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                // The LayoutParams are assigned back so the view requests a new layout with the
                // changed height.
                viewBinding.topEmpty.layoutParams = topEmptyLayoutParams

                val gap2LayoutParams = viewBinding.gapTwo.layoutParams
                gap2LayoutParams.height =
                    viewBinding.gapTwo.context.resources.getDimension(
                        if (flipPageBean?.navBarOn == true) R.dimen.large_font_nav_bar_on_left_L_middle_separator_height
                        else R.dimen.large_font_nav_bar_off_left_L_middle_separator_height
                    ).toInt()
                viewBinding.gapTwo.layoutParams = gap2LayoutParams
            }
        }
    }


    /**
     * The passed article list is not used; only loopIndex reaches the theme call, and the log text
     * names onTextureChange.
     */
    override fun bindArticles(loopIndex: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(
            javaClass.simpleName,
            "onTextureChange: texture = $loopIndex"
        )
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.largeOneGraphic, loopIndex)
    }

    /**
     * A function object rather than a lambda, so the delegate can call it with any component and
     * get a binding of this layout.
     */
    private class FlipViewBindingFactory : (Any) -> LargeGraphicOneFlipBinding {
        override fun invoke(component: Any): LargeGraphicOneFlipBinding {
            return LargeGraphicOneFlipBinding.bind(getLifecycleOwner(component))
        }
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (data: ArticleData, itemView: View) -> Unit
        ): ArticleFlipViewHolder {
            // The parent is passed so the layout params fit the parent, but attachToRoot stays
            // false because the RecyclerView attaches the view itself.
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.article_large_image_second_large_style_item_flip,
                        parent, false
                    )
            return LargeImageFlipHolder(itemView, onClick)
        }
    }
}
