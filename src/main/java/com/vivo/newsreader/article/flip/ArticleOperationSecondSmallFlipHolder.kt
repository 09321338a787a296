/*
 * Binds a flip page of two articles into an operation block and one small graphic block, then fits
 * the top and middle spacing to screen height, fold state and navigation bar. The factory inflates
 * the layout, and init wires clicks that read the list stored by the latest bindFlipPage call.
 * bindFlipPage binds the entries by index and then calls updateLayoutParams. bindArticles
 * reapplies only the texture theme.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicSmallFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.display.scaledDpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

/**
 * 小号字体下一条运营位加一条图文的翻页ViewHolder
 */
class ArticleOperationSecondSmallFlipHolder(itemView: View, onClick: (data: ArticleData, view: View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicSmallFlipBinding.bind(BindingUtils.getRootView(component))
    }
    /**
     * Holds the current page's list and is null before the first bind. Both listeners check for
     * two entries at click time, so shorter lists make clicks do nothing.
     */
    private var articles: List<ArticleData>? = null

    init {
        viewBinding.operationTwo.root.setOnClickListener {
            articles?.run {
                // Returning from the listener label skips the click, which has the same effect as
                // the size >= 2 guard on the other listener.
                if (size < 2) return@setOnClickListener
                onClick(get(0), viewBinding.operationTwo.root)
            }
        }

        viewBinding.graphicSmall.root.setOnClickListener {
            articles?.run {
                if (size >= 2) {
                    onClick(get(1), viewBinding.graphicSmall.root)
                }
            }
        }
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        articles = data?.articleDataList
        // Because run yields Unit, the elvis return fires only for a null list. Lists with fewer
        // than two entries return from inside the block, skipping both binding and layout.
        articles?.run {
            if (size < 2) {
                return
            }
        } ?: return
        // Entry 0 feeds the operation block and entry 1 the small graphic block; a null osArticle
        // leaves that block unchanged.
        articles?.get(0)?.osArticle?.run {
            ArticleItemBinder.bindOperationTwoData(viewBinding.operationTwo, this)
        }

        articles?.get(1)?.osArticle?.run {
            ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicSmall, this)
        }

        updateLayoutParams(data)
    }

    private fun updateLayoutParams(data: ArticleFlipPageBean?) {
        val context: Context = viewBinding.root.context
        // Short screens get fixed values: topEmpty 23 and gapOne 29. Taller screens use dimension
        // resources when isFold is false; otherwise only the nav bar case changes topEmpty.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            // 布局高度不足，需要优化空间
            viewBinding.topEmpty.layoutParams.apply {
                height = scaledDpToPx(context, 23)
            }.run {
                viewBinding.topEmpty.layoutParams = this
            }

            viewBinding.gapOne.layoutParams.apply {
                height = dpToPx(context, 29)
            }.run {
                viewBinding.gapOne.layoutParams = this
            }
        } else {
            // Only an explicit false enters here; a null data or a null isFold goes to the fold
            // branch.
            if (data?.isFold == false) {
                // 根据导航栏状态调整间隔
                viewBinding.topEmpty.layoutParams.run {
                    val dimen = if (data?.navBarOn == true) {
                        R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                    }
                    // getDimension returns a pixel float that toInt truncates, so a value of 23.7
                    // becomes 23.
                    height = viewBinding.topEmpty.context.resources.getDimension(dimen).toInt()
                    viewBinding.topEmpty.layoutParams = this
                }

                viewBinding.gapOne.layoutParams.apply {
                    height = viewBinding.gapOne.context.resources.getDimension(if (data?.navBarOn == true) {
                        R.dimen.small_nav_bar_on_left_deep_middle_separator_height
                    } else {
                        R.dimen.small_nav_bar_off_left_deep_middle_separator_height
                    }).toInt()
                }.run {
                    viewBinding.gapOne.layoutParams = this
                }
            } else {
                // On a fold with the nav bar off, neither spacer is changed here, and the values
                // already on the views remain.
                if (data?.navBarOn == true) {
                    // 导航栏开启需要调整间隔
                    viewBinding.topEmpty.layoutParams.apply {
                        height = viewBinding.topEmpty.dpToPx(16)
                    }.run {
                        viewBinding.topEmpty.layoutParams = this
                    }
                }
            }
        }
    }

    /**
     * Only restyles the two blocks for the texture; content comes from bindFlipPage.
     */
    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicSmall, texture)
        ArticleItemBinder.applyOperationTwoTheme(viewBinding.operationTwo, texture)
    }

    companion object : FlipViewHolderFactory {
        /**
         * Inflates against parent to get its layout params without attaching the view; the caller
         * adds it.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            return ArticleOperationSecondSmallFlipHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_operation_second_small_style_item_flip, parent, false), onClick)
        }
    }
}
