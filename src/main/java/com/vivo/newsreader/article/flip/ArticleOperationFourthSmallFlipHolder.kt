/*
 * Binds the same three-slot flip page as the medium variant, but with small graphic cards in a
 * narrow layout. bindFlipPage accepts only lists of three or more articles. It first applies fixed
 * dp spacer heights when the navigation bar is on, then binds slots 0, 1 and 2, then calls
 * updateSeparatorHeights. That order matters: when unfolded, the dimension resources overwrite the
 * dp values; when folded, topEmpty ends at 28 dp while the gaps keep their 10 dp. bindArticles
 * re-themes only the two graphic cards.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicNarrowFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class ArticleOperationFourthSmallFlipHolder(itemView: View, onClick:(t: ArticleData,view:View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicNarrowFlipBinding.bind(findRootView(component))
    }
    private val viewBinding by viewBindingDelegate

    /**
     * Null until a page with three or more articles is bound, and clicks are ignored while it is
     * null. Indices 0, 1 and 2 map to graphicOne, operationFour and graphicTwo.
     */
    private var dataList: List<ArticleData>? = null

    init {
        // The fixed indices here must match the binding order in bindFlipPage.
        viewBinding.graphicOne.root.setOnClickListener {
            dataList?.let { it1 ->
                onClick(it1[0], viewBinding.graphicOne.root)
            }
        }
        viewBinding.operationFour.root.setOnClickListener {
            dataList?.let { it1 ->
                onClick(it1[1], viewBinding.operationFour.root)
            }
        }
        viewBinding.graphicTwo.root.setOnClickListener {
            dataList?.let { it1 ->
                onClick(it1[2], viewBinding.graphicTwo.root)
            }
        }
    }

    /**
     * 用于创建[ArticleOperationFourthSmallFlipHolder]
     */
    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (t: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            return ArticleOperationFourthSmallFlipHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_fourth_small_style_item_flip, parent, false),
                onClick
            )
        }
    }

    override fun bindFlipPage(flipPageBean: ArticleFlipPageBean?) {
        // A list shorter than three leaves dataList null, so nothing below runs, including the
        // spacer update.
        dataList = flipPageBean?.articleDataList?.takeIf { it.size >= 3 }
        dataList?.run {
           if (size < 3) return
            //导航栏打开时调整顶部和间隔高度
            if (flipPageBean?.navBarOn == true) {
              val layoutParams =  viewBinding.topEmpty.layoutParams
                // isFold must be non-null whenever navBarOn is true, because the !! throws a
                // NullPointerException otherwise.
                if (!flipPageBean.isFold!!) {
                    // Unfolded gives 0 dp and folded gives 10 dp, but updateSeparatorHeights later
                    // replaces topEmpty in both cases, with a dimension resource or with 28 dp.
                    layoutParams.height = viewBinding.topEmpty.dpToPx(0)
                } else {
                    layoutParams.height = viewBinding.topEmpty.dpToPx(10)
                }
               viewBinding.topEmpty.layoutParams = layoutParams
                // The 10 dp gaps survive only on a folded page; on an unfolded page
                // updateSeparatorHeights replaces them.
                val layoutParams2 =  viewBinding.gapTwo.layoutParams
                layoutParams2.height = viewBinding.gapTwo.dpToPx(10)
                viewBinding.gapTwo.layoutParams = layoutParams2
                val layoutParams3 =  viewBinding.gapThree.layoutParams
                layoutParams3.height = viewBinding.gapThree.dpToPx(10)
                viewBinding.gapThree.layoutParams = layoutParams3
            }

            get(0).osArticle?.run {
                // Any slot whose osArticle is null is skipped and keeps its previous content.
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicOne, this, )
            }
            get(1).osArticle?.run {
                ArticleItemBinder.bindOperationFourData(viewBinding.operationFour, this)
            }
            get(2).osArticle?.run {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicTwo, this, )
            }
            //根据折叠状态和导航栏调整间隔高度
            updateSeparatorHeights(flipPageBean)
        }

    }

    /**
     * Re-themes only the graphic cards; the operation card and articleDataList are left alone.
     */
    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicOne, texture)
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicTwo, texture)
    }

    /**
     * When unfolded, topEmpty, gapTwo and gapThree all take their heights from the small dimens,
     * with the on or off variant chosen by navBarOn (null counts as off). A folded page, or one
     * whose isFold is null, changes only topEmpty, to 28 dp.
     */
    private fun updateSeparatorHeights(flipPageBean: ArticleFlipPageBean?) {
        if( flipPageBean?.isFold == false){
            viewBinding.topEmpty.let { view ->
                val params = view.layoutParams
                params.height = view.context.resources.getDimension(
                    if (flipPageBean.navBarOn == true) {
                        R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                    }).toInt()
                view.layoutParams = params
            }
            viewBinding.gapTwo.let { view ->
                val params = view.layoutParams
                params.height = view.context.resources.getDimension(
                    if (flipPageBean.navBarOn == true) {
                        R.dimen.small_nav_bar_on_right_weekly_middle_separator_height
                    } else {
                        R.dimen.small_nav_bar_off_right_weekly_middle_separator_height
                    }
                ).toInt()
                view.layoutParams = params
            }
            viewBinding.gapThree.let { view ->
                val params = view.layoutParams
                params.height =  view.context.resources.getDimension(
                    if (flipPageBean.navBarOn == true) {
                        R.dimen.small_nav_bar_on_right_weekly_middle_separator_height
                    } else {
                        R.dimen.small_nav_bar_off_right_weekly_middle_separator_height
                    }
                ).toInt()
                view.layoutParams = params
            }
        }else {
            // The existing params are mutated without being reassigned, so the 28 dp height takes
            // effect at the next layout pass.
            viewBinding.topEmpty.layoutParams.apply {
                height = viewBinding.topEmpty.dpToPx(28)
            }
        }
    }
}
