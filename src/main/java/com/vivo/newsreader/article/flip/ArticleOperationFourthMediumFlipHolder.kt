/*
 * Binds a flip page with three article slots: a medium graphic card, an operation card and a
 * second medium graphic card, separated by split lines. The companion factory inflates the layout
 * and creates the holder. bindFlipPage keeps the page's article list only if it has at least three
 * entries, fills slots 0, 1 and 2 from it, and then resizes the spacer views according to fold
 * state, orientation and navigation bar. The click listeners set up in init read the same stored
 * list, so clicks do nothing until a page with three or more articles has been bound.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicSplitLineFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class ArticleOperationFourthMediumFlipHolder(itemView: View, onClick:(t: ArticleData,view:View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * The lambda binds the split-line layout to the root view that findRootView resolves from the
     * component the delegate passes in.
     */
    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicSplitLineFlipBinding.bind(findRootView(component))
    }
    private val viewBinding by viewBindingDelegate
    /**
     * Null before the first bind and after binding a page with fewer than three articles. Indices
     * 0, 1 and 2 map to graphicOne, operationFour and graphicTwo, both here and in the click
     * listeners.
     */
    private var dataList: List<ArticleData>? = null

    init {
        // Each listener reports the article at its slot's fixed index along with the clicked view,
        // so the indices must stay in step with the binding order in bindFlipPage.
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
     * 用于创建[ArticleOperationFourthMediumFlipHolder]
     */
    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (t: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            return ArticleOperationFourthMediumFlipHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_fourth_medium_style_item_flip, parent, false),
                onClick
            )
        }
    }

    override fun bindFlipPage(flipPageBean: ArticleFlipPageBean?) {
        // For example, a page with two articles leaves dataList null, so no slot is rebound and
        // spacer heights are not updated.
        dataList = flipPageBean?.articleDataList?.takeIf { it.size >= 3 }
        dataList?.apply {
            if (size < 3) return
            get(0).osArticle?.run {
                // If the first article's osArticle is null, this is skipped and graphicOne keeps
                // whatever it showed before.
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicOne, this,)
            }
            get(1).osArticle?.run {
                ArticleItemBinder.bindOperationFourData(viewBinding.operationFour, this,)
            }
            get(2).osArticle?.run {
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicTwo, this,)
            }
            //根据折叠状态、屏幕方向和导航栏调整间隔高度
            updateSeparatorHeights(flipPageBean)
        }

    }

    /**
     * Only re-themes the views: articleDataList is ignored, and operationFour gets no theme here.
     */
    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicOne, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicTwo, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineTwo, texture)
    }

    /**
     * An unfolded landscape page sizes gapTwo and gapThree from the weekly middle separator
     * dimens. An unfolded portrait page sizes only topEmpty. Anything else sets topEmpty to 28 dp.
     * A null navBarOn counts as off, and the pixel floats from getDimension are truncated by
     * toInt.
     */
    private fun updateSeparatorHeights(flipPageBean: ArticleFlipPageBean?) {

        // isFold == false is false for null, so a page whose fold state is unknown takes the
        // folded branch.
        if (flipPageBean?.isFold == false) {
            // 未折叠状态
            if (!flipPageBean.isVertical) {
                // 横屏
                viewBinding.gapTwo.let { view ->
                    val params = view.layoutParams
                    params.height = view.context.resources.getDimension(
                        if (flipPageBean.navBarOn == true) {
                            R.dimen.medium_nav_bar_on_right_weekly_middle_separator_height
                        } else {
                            R.dimen.medium_nav_bar_off_right_weekly_middle_separator_height
                        }
                    ).toInt()
                    view.layoutParams = params
                }
                viewBinding.gapThree.let { view ->
                    val params = view.layoutParams
                    params.height = view.context.resources.getDimension(
                        if (flipPageBean.navBarOn == true) {
                            R.dimen.medium_nav_bar_on_right_weekly_middle_separator_height
                        } else {
                            R.dimen.medium_nav_bar_off_right_weekly_middle_separator_height
                        }
                    ).toInt()
                    view.layoutParams = params
                }
            } else {

                // 竖屏
                viewBinding.topEmpty.let { view ->
                    val params = view.layoutParams
                    params.height = view.context.resources.getDimension(
                        if (flipPageBean.navBarOn == true) {
                            R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                    view.layoutParams = params
                }
            }
        } else {
            // 折叠状态
            viewBinding.topEmpty.layoutParams.apply {
                // The height is changed on the existing params without reassigning them, so it
                // takes effect at the next layout pass.
                height = viewBinding.topEmpty.dpToPx(28)
            }
        }
    }
}
