/*
 * Binds a flip page of two articles: the first as a large borderless image item and the second as
 * a medium graphic item, with spacer views and a split line between them. The factory inflates the
 * layout, and the init block registers click listeners that read the list stored by bindFlipPage.
 * bindFlipPage fills both items, then resizes or toggles the spacers based on device height and
 * the page flags. bindArticles only restyles the second item and the split line for a texture id.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding.MediumGraphicNoBorderFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applySplitLineTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindGraphicMediumData
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyGraphicMediumTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindLargeSingleNoBorderData
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.log.NewsLog

internal class ArticleLargeImageSecondMediumFlipHolder(
    itemView: View,
    onClick: (article: ArticleData, view: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Every view reference, including those in the init block, goes through this binding, which
     * the delegate builds from component.getRootView().
     */
    private val viewBinding: MediumGraphicNoBorderFlipBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        MediumGraphicNoBorderFlipBinding.bind(component.getRootView())
    }

    init {
        // Listeners read articleList when the click happens, so they follow the latest successful
        // bind; before any bind the list is null and clicks do nothing.
        viewBinding.singleImageNoBorder.root.setOnClickListener {
            articleList?.let {
                if (it.isEmpty()) return@let
                onClick.invoke(it[0], viewBinding.singleImageNoBorder.root)
            }
        }
        viewBinding.mediumGraphic.root.setOnClickListener {
            articleList?.let {
                // Index 1 needs at least two entries, so a shorter list drops the click instead of
                // throwing.
                if (it.size < 2) return@let
                onClick.invoke(it[1], viewBinding.mediumGraphic.root)
            }
        }
    }

    /**
     * Its null initializer runs after the init block, which is harmless because listeners read it
     * only on click.
     */
    private var articleList: List<ArticleData>? = null

    override fun bindFlipPage(flipPage: ArticleFlipPageBean?) {
        // The list is stored only after the size check, so a page too short to bind leaves clicks
        // on the page still shown.
        flipPage?.articleDataList?.let {
            if (it.size < 2) return
            articleList = it
            // A null osArticle skips this slot, so its view keeps the previous page's content.
            it[0].osArticle?.apply {
                bindLargeSingleNoBorderData(this@ArticleLargeImageSecondMediumFlipHolder, viewBinding.singleImageNoBorder, this)
            }
            it[1].osArticle?.apply {
                bindGraphicMediumData(viewBinding.mediumGraphic, this)
            }
            adjustSeparatorHeights(flipPage)
        }
    }

    /**
     * Picks one of three layouts. Small-height phones get fixed dp sizes. Unfolded pages adjust
     * split line margins when horizontal, or the top gap and visibility when vertical. Otherwise
     * only gapTwo changes, and only when the nav bar is on. A null page passes every check except
     * the small-height one.
     */
    private fun adjustSeparatorHeights(flipPage: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val gapOneLayoutParam = viewBinding.topEmpty.layoutParams
            gapOneLayoutParam.height = context.dpToPx(30)
            // Reassigning layoutParams, rather than only changing the height field, makes the view
            // request a new layout.
            viewBinding.topEmpty.layoutParams = gapOneLayoutParam

            val gapTwoLayoutParam = viewBinding.gapTwo.layoutParams
            // Example: nav bar on gives 50 dp; off or unknown gives 60 dp.
            gapTwoLayoutParam.height = if (flipPage?.navBarOn == true) {
                context.dpToPx(50)
            } else {
                context.dpToPx(60)
            }
            viewBinding.gapTwo.layoutParams = gapTwoLayoutParam
        } else {
            if (flipPage?.isFold == false) {
                if (!flipPage.isVertical) {//非竖排：调整分割线上下边距
                    viewBinding.splitLineOne.root.let { splitView ->
                        if (splitView.layoutParams is ViewGroup.MarginLayoutParams) {
                            val layoutParams = splitView.layoutParams as ViewGroup.MarginLayoutParams
                            if (flipPage.navBarOn == true) {
                                layoutParams.topMargin =
                                    context.resources.getDimensionPixelOffset(ArticleResources.DimenRes.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                                layoutParams.bottomMargin =
                                    context.resources.getDimensionPixelOffset(ArticleResources.DimenRes.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                            } else {
                                layoutParams.topMargin =
                                    context.resources.getDimensionPixelOffset(ArticleResources.DimenRes.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                                layoutParams.bottomMargin =
                                    context.resources.getDimensionPixelOffset(ArticleResources.DimenRes.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                            }
                            splitView.layoutParams = layoutParams
                        }
                    }
                } else {//竖排：调整顶部间隔高度，并切换间隔与分割线的显示
                    viewBinding.topEmpty.apply {
                        val layoutParam = layoutParams
                        // getDimension returns float pixels and toInt truncates, so 40.7 becomes
                        // 40.
                        layoutParam.height = resources.getDimension(
                            if (flipPage?.navBarOn == true) {
                                ArticleResources.DimenRes.medium_font_nav_bar_on_top_bottom_separator_height
                            } else {
                                ArticleResources.DimenRes.medium_font_nav_bar_off_top_bottom_separator_height

                            }
                        ).toInt()
                        layoutParams = layoutParam
                    }

                    // These visibilities are set only in this branch, so the other branches leave
                    // them as last set for this reused holder.
                    if (flipPage?.navBarOn == true) {
                        viewBinding.gapTwo.visibility = View.VISIBLE
                        viewBinding.splitLineOne.root.visibility = View.GONE
                    } else {
                        viewBinding.gapTwo.visibility = View.GONE
                        viewBinding.splitLineOne.root.visibility = View.VISIBLE
                    }
                }
            } else if (flipPage?.navBarOn == true) {
                val gapTwoLayoutParam = viewBinding.gapTwo.layoutParams
                gapTwoLayoutParam.height = viewBinding.gapTwo.dpToPx(40)
                viewBinding.gapTwo.layoutParams = gapTwoLayoutParam
            }
        }
    }

    /**
     * The articleList argument is unused, and the large image item is not restyled here.
     */
    override fun bindArticles(textureId: Int, articleList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $textureId")
        applyGraphicMediumTheme(
            viewBinding.mediumGraphic,
            textureId
        )
        applySplitLineTheme(viewBinding.splitLineOne, textureId)
    }

    /**
     * As a named companion, the class name itself serves as the FlipViewHolderFactory; viewType is
     * ignored.
     */
    companion object Factory: FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (article: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            // With attachToRoot false, the parent supplies layout params while attaching the view
            // is left to the caller.
            return ArticleLargeImageSecondMediumFlipHolder(
                LayoutInflater.from(parent.context).inflate(ArticleResources.layout.article_large_image_second_medium_style_item_flip, parent, false),
                onClick = onClick,
            )
        }
    }
}
