/*
 * Shows a flip page holding two articles: the first in a single-image card and the second in a
 * small graphic card. bindFlipPage stores the page's article list, fills whichever cards have an
 * article, and then sets the spacer heights. The click listeners set in init read that stored list
 * when a click happens, so they always use the most recent bind. bindArticles only restyles the
 * two cards for a texture, and the companion factory inflates the layout that the binding expects.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.SmallGraphicOperationBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class OperationFifthSmallFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Set by every bindFlipPage call, even to null or empty. Index 0 belongs to the single-image
     * card and index 1 to the small graphic card.
     */
    private var articleList: List<ArticleData>? = null
    /**
     * Built from the root view that findRootView returns for this holder, so it must match the
     * layout inflated in createViewHolder.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty<OperationFifthSmallFlipViewHolder, SmallGraphicOperationBinding> { component ->
        SmallGraphicOperationBinding.bind(findRootView(component))
    }

    init {
        // Before any bind, or when the list is empty, the click is ignored.
        viewBinding.operationFifthLayout.root.setOnClickListener { view: View ->
            articleList?.let {
                if (it.isEmpty())
                    return@setOnClickListener
                val articleDataClicked = it[0]
                onClick(articleDataClicked, view)
            }
        }
        viewBinding.smallGraphicLayout.root.setOnClickListener { view: View ->
            articleList?.let {
                // A page with only one article leaves the second card inert.
                if (it.size < 2)
                    return@setOnClickListener
                val articleDataClicked = it[1]
                onClick(articleDataClicked, view)
            }
        }
    }

    override fun bindFlipPage(articleFlipPageBean: ArticleFlipPageBean?) {
        // The list is stored before the empty check, so an empty page also clears what the
        // listeners see.
        articleList = articleFlipPageBean?.articleDataList
        if (articleList.isNullOrEmpty())
            return
        articleList?.get(0)?.let {
            // An article without osArticle leaves the card showing whatever the previous bind put
            // there.
            it.osArticle?.let { osArticle ->
                ArticleItemBinder.bindSingleImageData(viewBinding.operationFifthLayout, osArticle)
            }
        }
        // With a single article, the method returns before the spacer update, so the separators
        // keep their earlier heights.
        if (articleList!!.size < 2)
            return
        articleList?.get(1)?.let {
            it.osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicSmallData(viewBinding.smallGraphicLayout, osArticle)
            }
        }
        updateDividerHeights(articleFlipPageBean)
    }

    /**
     * 根据屏幕高度、折叠状态和导航栏调整分割线高度
     */
    private fun updateDividerHeights(articleFlipPageBean: ArticleFlipPageBean?) {
        val ctx = viewBinding.root.context
        // There are three cases. A small-height phone gets fixed dp values: with navBarOn, top is
        // 6dp and middle is 0dp; without it, both are 15dp. An unfolded page (isFold false) reads
        // dimension resources. Anything else, including a null bean or a null isFold, falls to the
        // last branch.
        if (SystemUiUtils.isSmallHeightPhone(ctx)) {
            viewBinding.topEmpty.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height = if (articleFlipPageBean?.navBarOn == true)
                    ctx.dpToPx(6)
                else
                    ctx.dpToPx(15)
                empty.layoutParams = layoutParams
            }
            viewBinding.middleEmpty.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height = if (articleFlipPageBean?.navBarOn == true)
                    ctx.dpToPx(0)
                else
                    ctx.dpToPx(15)
                empty.layoutParams = layoutParams
            }
        } else if (articleFlipPageBean?.isFold == false) {
            viewBinding.topEmpty.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height =
                        empty.context.resources.getDimension(
                                if (articleFlipPageBean?.navBarOn == true) R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                                else R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                        ).toInt()
                empty.layoutParams = layoutParams
            }
            viewBinding.middleEmpty.let { empty ->
                val layoutParams = empty.layoutParams
                layoutParams.height =
                        empty.context.resources.getDimension(
                                if (articleFlipPageBean?.navBarOn == true) R.dimen.small_font_nav_bar_on_left_L_middle_separator_height
                                else R.dimen.small_font_nav_bar_off_left_L_middle_separator_height
                        ).toInt()
                empty.layoutParams = layoutParams
            }
        } else {
            val layoutParams = viewBinding.topEmpty.layoutParams
            // This reads the system nav bar state from NavBarManager instead of the bean's
            // navBarOn. When the nav bar is off, the top spacer keeps its current height.
            if (NavBarManager.getInstance(BaseApplication.instance.applicationContext).isNavBarOn) {
                layoutParams.height = viewBinding.topEmpty.dpToPx(3)
                viewBinding.topEmpty.layoutParams = layoutParams
            }
        }
    }

    /**
     * articleDataList is not read here. Only the two cards' colours and styles follow the texture.
     */
    override fun bindArticles(texture: Int, articleDataList: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.smallGraphicLayout, texture)
        ArticleItemBinder.applySingleImageTheme(viewBinding.operationFifthLayout, texture)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            texture: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // attachToRoot is false, so the view gets the parent's layout params but is not added
            // to the parent here.
            val root = LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_fifth_small_style_item_flip,
                    parent,
                    false
            )
            return OperationFifthSmallFlipViewHolder(root, onClick)
        }
    }
}
