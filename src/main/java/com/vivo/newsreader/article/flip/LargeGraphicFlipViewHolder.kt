/*
 * Shows one page as three large graphic slots filled from the first three articles, with split
 * lines between them. The companion object is the factory that inflates the layout. bindFlipPage
 * fills the slots and then adjusts spacing for small-height phones, fold state, navigation bar and
 * bottom line. Taps forward the article together with the tapped slot view. bindArticles re-themes
 * the slots and lines for a texture.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicLargeStyleItemFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.viewBinding
import com.vivo.newsreader.log.NewsLog

class LargeGraphicFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) : ArticleFlipViewHolder(itemView,onClick) {

    companion object: FlipViewHolderFactory {
        /**
         * Inflating against the parent without attaching gives itemView layout params from the
         * parent, which the adapter needs when it sets the card height.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_graphic_large_style_item_flip, parent, false)
            return LargeGraphicFlipViewHolder(view, onClick)
        }
    }

    /**
     * Null until a page with at least three articles is bound; the click handlers read it.
     */
    private var articleList: List<ArticleData>? = null

    private val viewBinding by viewBinding(ArticleGraphicLargeStyleItemFlipBinding::bind)

    /**
     * Captured once from the inflated layout, before applyLayoutParams can zero it, so that the
     * else branch can restore it later.
     */
    private val splitLineThreeHeight = viewBinding.splitLineThree.root.layoutParams.height

    init {
        viewBinding.graphicOne.root.setOnClickListener {
            // getOrNull guards this slot, although the list is only stored once it holds at least
            // three articles.
            articleList?.getOrNull(0)?.let { articleInfo ->
                onClick(articleInfo, viewBinding.graphicOne.root)
            }
        }
        viewBinding.graphicTwo.root.setOnClickListener {
            articleList?.let {
                // Requires three articles, matching the guard in bindFlipPage, so index 1 is
                // always present.
                if (it.size < 3) {
                    return@setOnClickListener
                }
                onClick(it[1], viewBinding.graphicTwo.root)
            }
        }
        viewBinding.graphicThree.root.setOnClickListener {
            articleList?.let {
                // Same three-article guard as the second slot, which protects index 2.
                if (it.size < 3) {
                    return@setOnClickListener
                }
                onClick(it[2], viewBinding.graphicThree.root)
            }
        }
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        // The list is stored only after the size check. On a page with fewer than three articles the
        // slots keep their previous content and layout, and clicks keep reading the previous list.
        data?.articleDataList?.let {
            if (it.size < 3) {
                return
            }
            articleList = it
            // An article without osArticle leaves its slot showing whatever it held before.
            it[0].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicOne, article)
            }

            it[1].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicTwo, article)
            }

            it[2].osArticle?.let { article ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicThree, article)
            }
            // Spacing is applied only after a full three-article bind.
            applyLayoutParams(data)
        }

    }

    /**
     * Chooses separator heights from three cases. On a small-height phone, the top gap is 5dp and
     * split lines one and two are 22dp with the nav bar on or 14dp without. With isFold true, only
     * the top gap changes, to 10dp, and only when the nav bar is on. Otherwise the top gap and
     * split lines come from dimension resources. Split line three is handled only outside the
     * small-height case.
     */
    private fun applyLayoutParams(flipPage: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val layoutParamsOne = viewBinding.topEmpty.layoutParams
            val layoutParamsTwo = viewBinding.splitLineOne.root.layoutParams
            val layoutParamsThree = viewBinding.splitLineTwo.root.layoutParams
            val layoutParamsFour = viewBinding.splitLineThree.root.layoutParams

            layoutParamsOne.height = viewBinding.topEmpty.dpToPx(5)
            layoutParamsTwo.height = if (flipPage?.navBarOn == true) {
                context.dpToPx( 22)
            } else {
                context.dpToPx( 14)
            }
            viewBinding.splitLineOne.root.layoutParams = layoutParamsTwo
            // The same 22dp or 14dp rule as split line one, so both gaps stay equal.
            layoutParamsThree.height = if (flipPage?.navBarOn == true) {
                context.dpToPx( 22)
            } else {
                context.dpToPx( 14)
            }
            viewBinding.splitLineTwo.root.layoutParams = layoutParamsThree

        } else {
            val useSystemFontSize = flipPage?.isFold == true
            if (useSystemFontSize) {
                NewsLog.debug("BaseArticleChannelFlipVH","外屏 configuration:: ${viewBinding.root.context.resources.configuration}")
                val navBarOn = flipPage?.navBarOn == true
                if (navBarOn) {
                    val topLayoutParams = viewBinding.topEmpty.layoutParams
                    topLayoutParams.height = viewBinding.topEmpty.dpToPx( 10)
                    viewBinding.topEmpty.layoutParams = topLayoutParams
                }
            }else {
                NewsLog.info("BaseArticleChannelFlipVH","内屏 configuration:: ${viewBinding.root.context.resources.configuration}")
                viewBinding.topEmpty.apply {
                    val topLayoutParams = layoutParams
                    // getDimension returns pixels as a float, and toInt truncates it; for example,
                    // 10.8 becomes 10.
                    topLayoutParams.height = this.context.resources.getDimension(
                        if (flipPage?.navBarOn == true) R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        else R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                    layoutParams = topLayoutParams

                }
                viewBinding.splitLineOne.root?.apply {
                    val splitOneLayoutParams = layoutParams
                    splitOneLayoutParams.height = this.context.resources.getDimension(
                        if (flipPage?.navBarOn == true) R.dimen.large_font_nav_bar_on_right_graphic_text_middle_separator_height
                        else R.dimen.large_font_nav_bar_off_right_graphic_text_middle_separator_height
                    ).toInt()
                    layoutParams = splitOneLayoutParams
                }

                viewBinding.splitLineTwo.root?.apply {
                    val splitOneLayoutParams = layoutParams
                    splitOneLayoutParams.height = this.context.resources.getDimension(
                        if (flipPage?.navBarOn == true) R.dimen.large_font_nav_bar_on_right_graphic_text_middle_separator_height
                        else R.dimen.large_font_nav_bar_off_right_graphic_text_middle_separator_height
                    ).toInt()
                    layoutParams = splitOneLayoutParams
                }
            }
            // Despite its name, this flag is true when isShowBottomLine is false or null, and in
            // that case the bottom line collapses.
            val navBarOn = flipPage?.isShowBottomLine != true
            if (navBarOn) {
                val thirdlayoutParams = viewBinding.splitLineThree.root.layoutParams
                // Zeroes the height only when the params are MarginLayoutParams; other param types
                // keep their height.
                if (thirdlayoutParams is ViewGroup.MarginLayoutParams){
                    thirdlayoutParams.height = viewBinding.root.context.dpToPx(0)
                }
            } else {
                // Restores the height captured at construction, undoing an earlier collapse on a
                // recycled holder.
                viewBinding.splitLineThree.root.layoutParams.height = splitLineThreeHeight
            }
        }

    }

    /**
     * Only texture is used; the article list is ignored, because theming applies to the three
     * slots and the three split lines alike.
     */
    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicOne, texture)
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicTwo, texture)
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicThree, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineTwo, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineThree, texture)
    }

}
