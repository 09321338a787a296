/*
 * Binds a flip page of two articles: a large borderless image item on top and a small graphic item
 * below, separated by two spacer views. The factory inflates the layout, and the init block
 * registers click listeners that read the list stored by bindFlipPage. bindFlipPage fills both
 * items, then sizes the spacers from the device height and the page's fold and nav bar flags.
 * bindArticles only restyles the small graphic for a texture id.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding.SmallGraphicNoBorderFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applySplitLineTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindGraphicSmallData
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyGraphicSmallTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindLargeSingleNoBorderData
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.log.NewsLog

internal class ArticleLargeImageSecondSmallFlipHolder(
    itemView: View,
    onClick: (article: ArticleData, view: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * All view references, including the listeners in init, come from this binding, which the
     * delegate builds from component.getRootView().
     */
    private val viewBinding: SmallGraphicNoBorderFlipBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        SmallGraphicNoBorderFlipBinding.bind(component.getRootView())
    }

    init {
        // Listeners look up articleList at click time, so they follow the latest successful bind;
        // until then the list is null and clicks are ignored.
        viewBinding.singleImageNoBorder.root.setOnClickListener {
            articleList?.let {
                if (it.isEmpty()) return@let
                onClick.invoke(it[0], viewBinding.singleImageNoBorder.root)
            }
        }
        viewBinding.smallGraphic.root.setOnClickListener {
            articleList?.let {
                // Guards index 1 so a list with fewer than two items drops the click rather than
                // throwing.
                if (it.size < 2) return@let
                onClick.invoke(it[1], viewBinding.smallGraphic.root)
            }
        }
    }

    /**
     * Written only by bindFlipPage after its size check; the null initializer runs after init,
     * which is harmless since listeners read it only on click.
     */
    private var articleList: List<ArticleData>? = null

    override fun bindFlipPage(flipPage: ArticleFlipPageBean?) {
        // The list is stored only after the size check, so a page too short to bind leaves clicks
        // on the page still shown.
        flipPage?.articleDataList?.let {
            if (it.size < 2) return
            articleList = it
            // A null osArticle leaves this slot showing the previous page's article.
            it[0].osArticle?.apply {
                bindLargeSingleNoBorderData(this@ArticleLargeImageSecondSmallFlipHolder, viewBinding.singleImageNoBorder, this)
            }
            it[1].osArticle?.apply {
                bindGraphicSmallData(viewBinding.smallGraphic, this)
            }
            adjustSeparatorHeights(flipPage)
        }
    }

    /**
     * Small-height phones get fixed sizes. Other devices size both spacers from dimension
     * resources only when isFold is false, so folded, unknown or null pages keep their current
     * heights.
     */
    private fun adjustSeparatorHeights(flipPage: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val gapOneLayoutParam = viewBinding.topEmpty.layoutParams
            gapOneLayoutParam.height = context.dpToPx(24)
            // Setting layoutParams again makes the view request a layout; changing the height
            // field alone would not apply it.
            viewBinding.topEmpty.layoutParams = gapOneLayoutParam

            val gapTwoLayoutParam = viewBinding.gapTwo.layoutParams
            // Example: nav bar on gives a 12 dp gap, and off or unknown gives 26 dp, while
            // topEmpty stays at 24 dp.
            gapTwoLayoutParam.height = if (flipPage?.navBarOn == true) {
                context.dpToPx(12)
            } else {
                context.dpToPx(26)
            }
            viewBinding.gapTwo.layoutParams = gapTwoLayoutParam
        } else {
            if (flipPage?.isFold == false) {
                viewBinding.topEmpty.apply {
                    val layoutParam = layoutParams
                    // getDimension returns float pixels; toInt drops the fraction.
                    layoutParam.height = resources.getDimension(
                        if (flipPage?.navBarOn == true) {
                            ArticleResources.DimenRes.small_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            ArticleResources.DimenRes.small_font_nav_bar_off_top_bottom_separator_height

                        }
                    ).toInt()
                    layoutParams = layoutParam
                }

                viewBinding.gapTwo.apply {
                    val layoutParam = layoutParams
                    layoutParam.height = resources.getDimension(
                        if (flipPage?.navBarOn == true) {
                            ArticleResources.DimenRes.small_font_nav_bar_on_left_L_middle_separator_height
                        } else {
                            ArticleResources.DimenRes.small_font_nav_bar_off_left_L_middle_separator_height
                        }
                    ).toInt()
                    layoutParams = layoutParam
                }
            }
        }
    }

    /**
     * The articleList argument is unused; the large image item keeps its current styling.
     */
    override fun bindArticles(textureId: Int, articleList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $textureId")
        applyGraphicSmallTheme(
            viewBinding.smallGraphic,
            textureId
        )
    }

    /**
     * As a named companion, the class name itself serves as the FlipViewHolderFactory; viewType is
     * ignored since there is one layout.
     */
    companion object Factory: FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (article: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            // With attachToRoot false, the parent supplies layout params while the caller attaches
            // the view.
            return ArticleLargeImageSecondSmallFlipHolder(
                LayoutInflater.from(parent.context).inflate(ArticleResources.layout.article_large_image_second_small_style_item_flip, parent, false),
                onClick = onClick,
            )
        }
    }
}
