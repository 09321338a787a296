/*
 * Shows a flip page that pairs two articles: the first in a multi-image layout and the second in a
 * medium graphic layout, both reached through one view binding of the item view. The factory
 * inflates the item and builds the holder. Init attaches tap listeners that read the list stored
 * by bindFlipPage, so taps before a successful bind do nothing. bindFlipPage fills both layouts,
 * then sizes the spacer views from the page's fold, orientation and navigation-bar flags, and
 * bindArticles re-themes both layouts for a texture value.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.MediumGraphicBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dip2px
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class ArticleMultiImageThirdMediumFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
    ) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Holds the last list bound with at least two articles; entries past index 1 are kept but
     * never shown or tapped.
     */
    private var articleDataList: List<ArticleData>? = null
    /**
     * Init reads this binding to attach listeners, so every view used here must be in the inflated
     * layout by the time the holder is constructed.
     */
    private val viewBinding by LazyViewBindingProperty { component: Any ->
        MediumGraphicBinding.bind(findRootView(component))
    }

    init {
        // The list is read when the tap happens, so taps follow the latest page bound. A null or
        // empty list ignores the tap.
        viewBinding.multiImageThirdLayout.root.setOnClickListener {
            articleDataList?.apply {
                if (isEmpty()) {
                    return@apply
                }
                onClick.invoke(get(0), it)
            }
        }
        // The second slot needs at least two entries, which is the same minimum bindFlipPage
        // requires before it stores a list.
        viewBinding.graphicMediumLayout.root.setOnClickListener {
            articleDataList?.apply {
                if (size< 2) {
                    return@apply
                }
                onClick.invoke(get(1), it)
            }
        }
    }

    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        // A null bean or list, or one with fewer than two articles, binds nothing and leaves the
        // stored list and all heights as they were.
        bean?.articleDataList?.apply {
            // Because apply is inline, this return leaves bindFlipPage itself, so no height update
            // runs.
            if (size < 2) return
            articleDataList = this
            get(0).osArticle?.also {
                ArticleItemBinder.bindMultiImageData(viewBinding.multiImageThirdLayout, it)
            }

            get(1).osArticle?.also {
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumLayout, it)
            }
            updateLayoutHeights(bean)
        }
    }

    /**
     * Picks spacer sizes in three cases: small-height phone, not folded, and folded. A null bean
     * falls into the folded case because bean?.isFold == false is then false. Each case writes
     * only some views, so values from an earlier bind or from the layout remain on the rest.
     * Example: a small phone with navBarOn true gives topEmpty 15 dp and gapTwo 34 dp.
     */
    private fun updateLayoutHeights(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeight = SystemUiUtils.isSmallHeightPhone(context)


        if (isSmallHeight) {
            // 对于小屏 固定高度
            viewBinding.topEmpty.updateLayoutParams {
                height = dpToPx(context, 15)
            }
            viewBinding.gapTwo.updateLayoutParams {
                height = if (bean?.navBarOn == true) {
                    dpToPx(context, 34)
                } else {
                    dpToPx(context, 45)
                }
            }
        } else {
            if (bean?.isFold == false) {
                // The vertical case sets the top spacer height and shows either gapTwo or
                // splitLineOne depending on the nav bar; getDimension's float is truncated by
                // toInt, so 20.7 px becomes 20.
                if (bean.isVertical) {
                    viewBinding.topEmpty.updateLayoutParams {
                        height = viewBinding.topEmpty.context.resources.getDimension(
                            if (bean?.navBarOn == true) {
                                R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                            } else {
                                R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                            }
                        ).toInt()
                    }

                    if (bean?.navBarOn == true) {
                        viewBinding.gapTwo.visibility = View.VISIBLE
                        viewBinding.splitLineOne.root.visibility = View.GONE
                    } else {
                        viewBinding.gapTwo.visibility = View.GONE
                        viewBinding.splitLineOne.root.visibility = View.VISIBLE
                    }

                } else {
                    // The non-vertical case changes only the split line's margins, and only when
                    // its params support margins; any other params type leaves it untouched.
                    val layout = viewBinding.splitLineOne.root
                    val layoutParams = layout.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        if (bean.navBarOn == true) {
                            layoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                            layoutParams.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                        } else {
                            layoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                            layoutParams.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                        }
                        // Assigning the params back makes the view request a new layout that uses
                        // the new margins.
                        layout.layoutParams = layoutParams
                    }
                }
            } else {
                // Folded or null bean: heights change only with the nav bar on, topEmpty to 20 and
                // gapTwo to 33 through dip2px; otherwise the previous heights stay.
                if (bean?.navBarOn == true) {
                    viewBinding.topEmpty.updateLayoutParams {
                        height = dip2px(viewBinding.topEmpty, 20)
                    }
                    viewBinding.gapTwo.updateLayoutParams {
                        height = dip2px(viewBinding.gapTwo, 33)
                    }
                }
            }
        }
    }

    /**
     * Re-themes both sub-layouts for the texture without rebinding any article content.
     */
    override fun bindArticles(texture: Int, dataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumLayout, texture)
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
                R.layout.article_multi_image_third_medium_style_item_flip, parent, false
            )
            return ArticleMultiImageThirdMediumFlipHolder(itemView, onClick)
        }
    }
}
