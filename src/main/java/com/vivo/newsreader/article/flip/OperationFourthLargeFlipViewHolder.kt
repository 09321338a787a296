/*
 * Shows a flip page of three articles: a large graphic card, an operation card, and a second large
 * graphic card. bindFlipPage accepts only pages with at least three articles and stores the list
 * for the click listeners. It then applies nav-bar spacing, binds each card, and finally calls
 * updateDividerHeights, which sets the spacers again from the fold state. bindArticles applies the
 * texture theme to the two large graphic cards only. The companion factory inflates the matching
 * layout.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView

class OperationFourthLargeFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Only replaced by pages that hold three or more articles.
     */
    private var articleList: List<ArticleData>? = null
    private val viewBinding by LifecycleOwnerViewBindingProperty<OperationFourthLargeFlipViewHolder, ArticleGraphicFlipBinding> { component ->
        ArticleGraphicFlipBinding.bind(findRootView(component))
    }

    init {
        // getOrNull keeps a click before any bind, or on a shorter list, from throwing. The card
        // root, not the listener's argument, is passed on.
        viewBinding.graphicOne.root.setOnClickListener { v: View ->
            articleList?.let {
                val articleDataClicked = it.getOrNull(0) ?: return@setOnClickListener
                onClick(articleDataClicked, viewBinding.graphicOne.root)
            }
        }
        viewBinding.operationFour.root.setOnClickListener { v: View ->
            articleList?.let {
                val articleDataClicked = it.getOrNull(1) ?: return@setOnClickListener
                onClick(articleDataClicked, viewBinding.operationFour.root)
            }
        }
        viewBinding.graphicTwo.root.setOnClickListener { v: View ->
            articleList?.let {
                // Index 2 needs at least three entries. This is the same guard as getOrNull,
                // written as a size test.
                if (it.size < 3)
                    return@setOnClickListener
                val articleDataClicked = it[2]
                onClick(articleDataClicked, viewBinding.graphicTwo.root)
            }
        }
    }

    override fun bindFlipPage(articleFlipPageBean: ArticleFlipPageBean?) {
        // The list is stored only after the size check, so when fewer than three articles stop the
        // binding, the listeners keep the list the views show.
        if (articleFlipPageBean?.articleDataList == null || articleFlipPageBean.articleDataList!!.size < 3)
            return
        articleList = articleFlipPageBean?.articleDataList

        // With the nav bar on, the top spacer is 0dp unfolded and 18dp folded, and both gaps are
        // 6dp. updateDividerHeights assigns these same spacers again after binding.
        if (articleFlipPageBean?.navBarOn == true) {
            val layoutParams = viewBinding.topEmpty.layoutParams
            layoutParams.height = if (!articleFlipPageBean?.isFold!!)
                viewBinding.topEmpty.dpToPx(0)
            else
                viewBinding.topEmpty.dpToPx(18)
            viewBinding.topEmpty.layoutParams = layoutParams

            viewBinding.gapTwo.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height = empty.dpToPx(6)
                empty.layoutParams = layoutParams
            }

            viewBinding.gapThree.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height = empty.dpToPx(6)
                empty.layoutParams = layoutParams
            }
        }

        // get(0) through get(2) cannot go out of range here because of the size check above.
        articleList?.get(0)?.osArticle?.let {
            ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicOne, it)
        }

        articleList?.get(1)?.osArticle?.let {
            ArticleItemBinder.bindOperationFourData(viewBinding.operationFour, it)
        }

        articleList?.get(2)?.osArticle?.let {
            ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicTwo, it)
        }

        updateDividerHeights(articleFlipPageBean)
    }

    /**
     * The operation card gets no texture theme. Only graphicOne and graphicTwo are restyled.
     */
    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicOne, texture)
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicTwo, texture)
    }

    private fun updateDividerHeights(articleFlipPageBean: ArticleFlipPageBean?) {
        // When folded, fixed dp values apply. Since isFold is true in this branch, every isFold ==
        // false test inside it fails. Top is therefore 28dp, both gaps are 22dp, and the operation
        // card and its background picture are 198dp, whatever navBarOn is.
        if (articleFlipPageBean?.isFold == true) {
            viewBinding.topEmpty.let { empty ->
                val layoutParams = empty.layoutParams
                if (articleFlipPageBean?.isFold == false)
                    layoutParams.height = empty.dpToPx(0)
                else
                    layoutParams.height = empty.dpToPx(28)
            }
            viewBinding.gapTwo.let { empty ->
                if (articleFlipPageBean?.isFold == false)
                    empty.layoutParams.height = empty.dpToPx(if (articleFlipPageBean?.navBarOn == true) 10 else 15)
                else
                    empty.layoutParams.height = empty.dpToPx(22)
            }
            viewBinding.gapThree.let { empty ->
                if (articleFlipPageBean?.isFold == false)
                    empty.layoutParams.height = empty.dpToPx(if (articleFlipPageBean?.navBarOn == true) 10 else 15)
                else
                    empty.layoutParams.height = empty.dpToPx(22)
            }

            // The card root and bgPic get the same height, so the picture spans the whole card.
            viewBinding.operationFour.root.let { layout ->
                if (articleFlipPageBean?.isFold == false && articleFlipPageBean.navBarOn == true)
                    layout.layoutParams.height = layout.dpToPx(166)
                else
                    layout.layoutParams.height = layout.dpToPx(198)
            }

            viewBinding.operationFour.bgPic.let { pic ->
                if (articleFlipPageBean?.isFold == false && articleFlipPageBean.navBarOn == true)
                    pic.layoutParams.height = pic.dpToPx(166)
                else
                    pic.layoutParams.height = pic.dpToPx(198)
            }
        } else {
            viewBinding.topEmpty?.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height =
                        empty.context.resources.getDimension(
                                if (articleFlipPageBean?.navBarOn == true) R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                                else R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                        ).toInt()
                empty.layoutParams = layoutParams
            }
            // gapTwo and gapThree read the same resource pair, so the two gaps stay equal.
            viewBinding.gapTwo?.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height =
                        empty.context.resources.getDimension(
                                if (articleFlipPageBean?.navBarOn == true) R.dimen.large_font_nav_bar_on_right_weekly_middle_separator_height
                                else R.dimen.large_font_nav_bar_off_right_weekly_middle_separator_height
                        ).toInt()
                empty.layoutParams = layoutParams
            }
            viewBinding.gapThree?.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height =
                        empty.context.resources.getDimension(
                                if (articleFlipPageBean?.navBarOn == true) R.dimen.large_font_nav_bar_on_right_weekly_middle_separator_height
                                else R.dimen.large_font_nav_bar_off_right_weekly_middle_separator_height
                        ).toInt()
                empty.layoutParams = layoutParams
            }
        }
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            texture: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // attachToRoot is false, so the parent's layout params apply but the view is not added
            // to the parent here.
            val root = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_fourth_large_style_item_flip, parent, false
            )
            return OperationFourthLargeFlipViewHolder(root, onClick)
        }
    }
}
