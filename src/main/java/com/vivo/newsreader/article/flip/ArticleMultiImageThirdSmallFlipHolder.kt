/*
 * Shows a flip page that pairs two articles: the first in a multi-image layout and the second in a
 * small graphic layout. The factory inflates the item, and init wires taps that read the list kept
 * by bindFlipPage. bindFlipPage fills both slots and then sizes the spacers, and bindArticles
 * re-themes both slots for a texture. Spacing here uses topEmpty and middleEmpty rather than a gap
 * view and a split line.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.SmallGraphicBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dip2px
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class ArticleMultiImageThirdSmallFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) :
    ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Last list bound with at least two entries, read at tap time by both listeners.
     */
    private var articleDataList: List<ArticleData>? = null
    private val viewBinding by LazyViewBindingProperty { component: Any ->
        SmallGraphicBinding.bind(findRootView(component))
    }

    init {
        viewBinding.multiImageThirdLayout.root.setOnClickListener {
            articleDataList?.apply {
                if (isEmpty()) {
                    return@apply
                }
                onClick.invoke(get(0), it)
            }
        }
        viewBinding.smallGraphicLayout.root.setOnClickListener {
            articleDataList?.apply {
                if (size< 2) {
                    return@apply
                }
                onClick.invoke(get(1), it)
            }
        }
    }

    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        // A null list, or one with fewer than two articles, binds nothing, keeps the stored list
        // and skips the height update.
        bean?.articleDataList?.apply {
            // Because apply is inline, this is a return from bindFlipPage itself.
            if (size < 2) return
            articleDataList = this
            get(0).osArticle?.also {
                ArticleItemBinder.bindMultiImageData(viewBinding.multiImageThirdLayout, it)
            }

            get(1).osArticle?.also {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.smallGraphicLayout, it)
            }

            updateLayoutHeights(bean)
        }
    }

    /**
     * Uses three cases: small-height phone, not folded, and folded. The non-folded case ignores
     * orientation and sets both topEmpty and middleEmpty from dimensions picked by navBarOn. A
     * null bean lands in the folded case. Example: a small-height phone with navBarOn false gives
     * topEmpty 15 dp and middleEmpty 11 dp.
     */
    private fun updateLayoutHeights(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeight = SystemUiUtils.isSmallHeightPhone(context)

        if (isSmallHeight) {
            // 对于小屏 固定高度
            viewBinding.topEmpty.updateLayoutParams {
                height = dpToPx(context, 15)
            }
            viewBinding.middleEmpty.updateLayoutParams {
                height = if (bean?.navBarOn == true) {
                    dpToPx(context, 0)
                } else {
                    dpToPx(context, 11)
                }
            }
        } else {
            if (bean?.isFold == false) {
                viewBinding.topEmpty.updateLayoutParams {
                    // getDimension returns a float, and toInt truncates it rather than rounding.
                    height = viewBinding.topEmpty.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                }

                viewBinding.middleEmpty.updateLayoutParams {
                    height = viewBinding.middleEmpty.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.small_font_nav_bar_on_left_L_middle_separator_height
                        } else {
                            R.dimen.small_font_nav_bar_off_left_L_middle_separator_height
                        }
                    ).toInt()
                }
            } else {
                // Folded or null bean: updateLayoutParams always reassigns the params, but the
                // height changes only when the nav bar is on, to 3 via dip2px.
                viewBinding.topEmpty.updateLayoutParams {
                    if (bean?.navBarOn == true) {
                        height = dip2px(viewBinding.topEmpty, 3)
                    }
                }
            }
        }
    }

    /**
     * Re-themes the small graphic and multi-image slots for the texture; bound content stays as it
     * is.
     */
    override fun bindArticles(texture: Int, dataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.smallGraphicLayout, texture)
        ArticleItemBinder.applyMultiImageTheme(viewBinding.multiImageThirdLayout, texture)
    }

    companion object CREATOR : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (data: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            // With attachToRoot false, parent supplies the layout params while attaching the view
            // is left to the caller.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.article_multi_image_third_small_style_item_flip, parent, false
            )
            return ArticleMultiImageThirdSmallFlipHolder(itemView, onClick)
        }
    }
}
