/*
 * Shows a flip page with two operation articles: the first in a single-image row and the second in
 * a medium-graphic block. bindFlipPage keeps the page's list for the click listeners registered in
 * init and binds each slot that has an article. Once a second article exists, it also adjusts
 * spacer heights, divider visibility or divider margins for the device shape, the orientation and
 * the navigation-bar state. bindArticles reapplies the texture theme to both slots, and the
 * Factory inflates the medium layout.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.MediumGraphicOperationBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx

class OperationFifthMediumFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    private val viewBinding: MediumGraphicOperationBinding by LifecycleOwnerViewBindingProperty { lifecycleOwner ->
        MediumGraphicOperationBinding.bind(BindingUtils.getRootView(lifecycleOwner))
    }

    /**
     * Shared with the click listeners and replaced on every bindFlipPage call, including with
     * null.
     */
    private var articles: List<ArticleData>? = null

    init {
        viewBinding.operationFifthLayout.root.setOnClickListener { view ->
            articles.let {
                if (it.isNullOrEmpty()) {
                    return@let
                }
                // This line is reached only when the stored list has at least one entry.
                onClick.invoke(it[0], view)
            }
        }

        viewBinding.graphicMediumLayout.root.setOnClickListener { view ->
            articles.let {
                // On a one-item page a tap on the medium slot is ignored, because index 1 would be
                // out of range.
                if (it == null || it.size < 2) {
                    return@let
                }
                onClick.invoke(it[1], view)
            }
        }
    }

    override fun bindFlipPage(articlePageBean: ArticleFlipPageBean?) {
        val list = articlePageBean?.articleDataList
        articles = list
        // 绑定第一小篇图横版运营语料
        list?.takeIf {
            it.isNotEmpty()
        }?.let {
            it[0].osArticle?.let { item ->
                ArticleItemBinder.bindSingleImageData(viewBinding.operationFifthLayout, item)
            }
        }

        // Here list may still be null, so the null test sits inside takeIf instead of a safe call.
        list.takeIf {
            it != null && it.size >= 2
        }?.let {
            //绑定第二篇语料
            it[1].osArticle?.let { item ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumLayout, item)
            }

            // Layout changes run only for pages with two or more articles.
            updateLayoutParams(articlePageBean)
        }
    }

    /**
     * Cases are checked in order, so on a small-height phone isFold and isVertical are not
     * consulted. In that case topEmpty is set to 15dp, and gapTwo to 34dp with the nav bar on or
     * 45dp with it off.
     */
    private fun updateLayoutParams(articlePageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            topEmptyParams.height = context.dpToPx(15)
            viewBinding.topEmpty.layoutParams = topEmptyParams

            val gapTwoParams = viewBinding.gapTwo.layoutParams
            gapTwoParams.height =
                if (articlePageBean?.navBarOn == true) context.dpToPx(34) else context.dpToPx(45)
            viewBinding.gapTwo.layoutParams = gapTwoParams
        } else if (articlePageBean?.isFold == false) {
            // In vertical orientation the top spacer height comes from a dimension resource chosen
            // by the nav-bar state.
            if (articlePageBean.isVertical) {
                val topEmptyParams = viewBinding.topEmpty.layoutParams
                topEmptyParams.height = viewBinding.topEmpty.context.resources.getDimension(
                    if (articlePageBean.navBarOn == true) {
                        R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                    }
                ).toInt()
                viewBinding.topEmpty.layoutParams = topEmptyParams

                // Only one of gapTwo and splitLineOne is shown: the gap when the nav bar is on,
                // the divider line when it is off.
                if (articlePageBean.navBarOn == true) {
                    viewBinding.gapTwo.visibility = View.VISIBLE
                    viewBinding.splitLineOne.root.visibility = View.GONE
                } else {
                    viewBinding.gapTwo.visibility = View.GONE
                    viewBinding.splitLineOne.root.visibility = View.VISIBLE
                }
            } else {
                // Outside vertical orientation only the divider's top and bottom margins change.
                // The safe cast yields null for params that are not margin params, and the ?.
                // assignments are then skipped.
                val splitLineOne = viewBinding.splitLineOne.root
                val splitLineOneParams = splitLineOne.layoutParams as? ViewGroup.MarginLayoutParams
                if (articlePageBean.navBarOn == true) {
                    // getDimensionPixelOffset truncates the resource value to whole pixels.
                    splitLineOneParams?.topMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                    splitLineOneParams?.bottomMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                } else {
                    splitLineOneParams?.topMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                    splitLineOneParams?.bottomMargin =
                        context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                }
                splitLineOne.layoutParams = splitLineOneParams
            }
        } else if (articlePageBean?.navBarOn == true) {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            topEmptyParams.height = viewBinding.topEmpty.dpToPx(20)
            viewBinding.topEmpty.layoutParams = topEmptyParams

            val gapTwoParams = viewBinding.gapTwo.layoutParams
            gapTwoParams.height = viewBinding.gapTwo.dpToPx(33)
            viewBinding.gapTwo.layoutParams = gapTwoParams
        }
    }

    override fun bindArticles(textureType: Int, articles: List<ArticleData>?) {
        // Both slots are restyled for the new texture without rebinding their data.
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumLayout, textureType)
        ArticleItemBinder.applySingleImageTheme(viewBinding.operationFifthLayout, textureType)
    }

    companion object Factory : FlipViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, textureType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            // The view is inflated detached from parent, which leaves attaching it to the
            // container.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_operation_fifth_medium_style_item_flip, parent, false)
            return OperationFifthMediumFlipHolder(itemView, onClick)
        }
    }
}
