/*
 * Binds a flip page of three articles into one operation block and two medium graphic blocks, then
 * fits the spacing to screen height, fold state, the isVertical flag and the navigation bar. The
 * factory inflates the item layout, and init wires click listeners that read the article list
 * stored by the latest bindFlipPage call. bindFlipPage stores that list, binds each entry's
 * osArticle into its block by index, then calls updateLayoutParams. bindArticles only reapplies
 * the texture theme to the blocks and the split line.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicMediumFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.display.scaledDpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

/**
 * 中号字体下一条运营位加两条图文的翻页ViewHolder
 */
class ArticleOperationSecondMediumFlipHolder(itemView: View, onClick: (data: ArticleData, view: View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * The delegate builds the binding from the root view that BindingUtils resolves, and init
     * reads it at once, so the inflated view must contain the views
     * ArticleGraphicMediumFlipBinding expects.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicMediumFlipBinding.bind(BindingUtils.getRootView(component))
    }
    /**
     * Holds the current page's list and is null before the first bind. Listeners read it at click
     * time, so a click always resolves against the page that is bound now.
     */
    private var articles: List<ArticleData>? = null

    init {
        // The index mapping matches bindFlipPage: entry 0 goes to operationTwo, 1 to
        // graphicMediumOne and 2 to graphicMediumTwo. Each listener repeats the three-entry check,
        // so get never runs out of range and shorter lists make clicks do nothing.
        viewBinding.operationTwo.root.setOnClickListener {
            articles?.run {
                if (size >= 3) {
                    onClick(get(0), viewBinding.operationTwo.root)
                }
            }
        }

        viewBinding.graphicMediumOne.root.setOnClickListener {
            articles?.run {
                if (size >= 3) {
                    onClick(get(1), viewBinding.graphicMediumOne.root)
                }
            }
        }

        viewBinding.graphicMediumTwo.root.setOnClickListener {
            articles?.run {
                if (size >= 3) {
                    onClick(get(2), viewBinding.graphicMediumTwo.root)
                }
            }
        }
    }


    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        articles = data?.articleDataList
        // run yields Unit when the list has three or more entries, so the elvis return fires only
        // for a null list. Shorter lists return from inside the block, and in both cases nothing
        // is bound and the layout is left as it was.
        articles?.run {
            if (size < 3) {
                return
            }
        } ?: return
        // An entry whose osArticle is null leaves its block showing whatever it was last bound
        // with.
        articles?.get(0)?.osArticle?.run {
            ArticleItemBinder.bindOperationTwoData(viewBinding.operationTwo, this)
        }

        articles?.get(1)?.osArticle?.run {
            ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumOne, this)
        }

        articles?.get(2)?.osArticle?.run {
            ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicMediumTwo, this)
        }

        // Layout is recomputed on every bind from the flags of the page being shown.
        updateLayoutParams(data)
    }

    private fun updateLayoutParams(data: ArticleFlipPageBean?) {
        val context: Context = viewBinding.root.context
        // There are three exclusive cases. Short screens shrink the spacing. Otherwise, a page
        // whose isFold is exactly false adjusts the split line or the top spacing. isFold true or
        // null, including a null data, resizes the graphic blocks; for example, a null data on a
        // tall screen takes that fold branch with no nav bar changes.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            // 布局高度不足，需要优化空间
            viewBinding.topEmpty.layoutParams.apply {
                height = if (data?.navBarOn == true) {
                    scaledDpToPx(context, 8)
                } else {
                    scaledDpToPx(context, 18)
                }
            }.run {
                // Assigning the params back, rather than only mutating them, makes the view
                // request a new layout; the same pattern is used throughout.
                viewBinding.topEmpty.layoutParams = this
            }

            viewBinding.gapTwo.layoutParams.apply {
                height = dpToPx(context, 8)
            }.run {
                viewBinding.gapTwo.layoutParams = this
            }

            // Both gaps are hidden here to win back vertical space on short screens.
            viewBinding.gapThree.visibility = View.GONE
            viewBinding.gapFour.visibility = View.GONE

            viewBinding.splitLineOne.root.layoutParams.apply {
                height = dpToPx(context, 6)
            }.run {
                viewBinding.splitLineOne.root.layoutParams = this
            }
        } else {
            if (data?.isFold == false) {
                // 根据导航栏状态调整分隔线
                if (data?.isVertical == false) {
                    viewBinding.splitLineOne.root.layoutParams.apply {
                        (this as? ViewGroup.MarginLayoutParams)?.apply {
                            if (data?.navBarOn == true) {
                                topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_top_margin)
                                bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_on_special_style_item_spline_line_bottom_margin)
                            } else {
                                topMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_top_margin)
                                bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.medium_font_nav_bar_off_special_style_item_spline_line_bottom_margin)
                            }
                            viewBinding.splitLineOne.root.layoutParams = this
                        }
                    }
                } else {
                    viewBinding.topEmpty.layoutParams.run {
                        val dimen = if (data?.navBarOn == true) {
                            R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                        }
                        height = viewBinding.topEmpty.context.resources.getDimension(dimen).toInt()
                        viewBinding.topEmpty.layoutParams = this
                    }
                    // Exactly one of gapTwo and splitLineOne is shown: the gap when the nav bar is
                    // on, the line when it is off.
                    if (data?.navBarOn == true) {
                        viewBinding.gapTwo.visibility = View.VISIBLE
                        viewBinding.splitLineOne.root.visibility = View.GONE
                    } else {
                        viewBinding.gapTwo.visibility = View.GONE
                        viewBinding.splitLineOne.root.visibility = View.VISIBLE
                    }

                }
            } else {
                // 调整中间间隔和两个图文块的高度
                val param1 = viewBinding.gapTwo.layoutParams
                val param2 = viewBinding.graphicMediumOne.root.layoutParams
                val param3 = viewBinding.graphicMediumTwo.root.layoutParams

                // Both blocks default to 112dp. With the nav bar on, they are overwritten to 99dp,
                // topEmpty becomes 16dp and gapTwo 10dp, and all three params are assigned once at
                // the end.
                param2.height = viewBinding.graphicMediumOne.root.dpToPx(112)
                param3.height = viewBinding.graphicMediumTwo.root.dpToPx(112)

                if (data?.navBarOn == true) {
                    viewBinding.topEmpty.layoutParams.apply {
                        height = viewBinding.topEmpty.dpToPx(16)
                    }.run {
                        viewBinding.topEmpty.layoutParams = this
                    }

                    param1.height = viewBinding.gapTwo.dpToPx(10)
                    param2.height = viewBinding.graphicMediumOne.root.dpToPx(99)
                    param3.height = viewBinding.graphicMediumTwo.root.dpToPx(99)
                }

                viewBinding.gapTwo.layoutParams = param1
                viewBinding.graphicMediumOne.root.layoutParams = param2
                viewBinding.graphicMediumTwo.root.layoutParams = param3
            }
        }
    }

    /**
     * Only restyles the four parts for the given texture; article content is bound by
     * bindFlipPage.
     */
    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumOne, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicMediumTwo, texture)
        ArticleItemBinder.applyOperationTwoTheme(viewBinding.operationTwo, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
    }

    companion object : FlipViewHolderFactory {
        /**
         * Inflates against parent so the layout params come from it, but does not attach the view;
         * the caller adds it.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            return ArticleOperationSecondMediumFlipHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_operation_second_medium_style_item_flip, parent, false), onClick)
        }
    }
}
