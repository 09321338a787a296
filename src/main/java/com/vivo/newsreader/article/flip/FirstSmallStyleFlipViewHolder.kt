/*
 * Renders a flip page that shows two articles in fixed slots: the first entry in an operation card
 * and the second in a small graphic card. A factory in the companion inflates the layout and
 * builds the holder. The holder's init wires each card's click to a companion dispatcher, which
 * reads the holder's stored list at click time. bindFlipPage must run before clicks deliver
 * anything, because it stores the list, fills both cards and then sizes the spacer views from the
 * page's small-height, fold and nav bar state. bindArticles only rethemes the small graphic card.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.SmallGraphicClFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.contextDpToPx
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.log.NewsLog

class FirstSmallStyleFlipViewHolder(
    itemView: View,
    onClick: (data: ArticleData, view: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (data: ArticleData, view: View) -> Unit
        ): ArticleFlipViewHolder {
            // The parent supplies the layout params, and attachToRoot false leaves attaching the
            // view to the caller.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.article_operation_first_small_style_item_flip,
                parent, false
            )
            return FirstSmallStyleFlipViewHolder(view, onClick)
        }

        /**
         * Gives the callback the first entry and the operation card root. A null or empty list
         * fires nothing. bindFlipPage stores only lists with at least two entries, so a stored
         * list always has a first one.
         */
        private fun dispatchFirstClick(
            vh: FirstSmallStyleFlipViewHolder,
            onClick: (data: ArticleData, view: View) -> Unit,
            view: View
        ) {
            vh.articleDataList?.firstOrNull()?.let {
                onClick.invoke(it, vh.viewBinding.operationOneClFlip.root)
            }
        }

        private fun dispatchSecondClick(
            vh: FirstSmallStyleFlipViewHolder,
            onClick: (data: ArticleData, view: View) -> Unit,
            view: View
        ) {
            // Needs a second entry, so with fewer than two entries, or before any bind, the click
            // is dropped.
            vh.articleDataList?.let {
                if (it.size < 2) {
                    return
                }
                onClick.invoke(it[1], vh.viewBinding.graphicSmallClFlip.root)
            }
        }
    }

    private val viewBinding: SmallGraphicClFlipBinding by LifecycleOwnerViewBindingProperty { holder: FirstSmallStyleFlipViewHolder ->
        SmallGraphicClFlipBinding.bind(BindingUtils.requireView(holder))
    }
    private var articleDataList: List<ArticleData>? = null

    init {
        // Each listener is set once per holder and reads articleDataList when clicked, so it
        // follows whatever page was bound last.
        viewBinding.operationOneClFlip.root.setOnClickListener { dispatchFirstClick(this, onClick, it) }
        viewBinding.graphicSmallClFlip.root.setOnClickListener { dispatchSecondClick(this, onClick, it) }
    }

    override fun bindFlipPage(pageBean: ArticleFlipPageBean?) {
        // The list is stored only after the size check, so a page too short to render leaves
        // clicks on the page still shown.
        pageBean?.articleDataList?.let {
            if (it.size < 2) {
                return
            }
            articleDataList = it
            // A missing osArticle leaves that card showing whatever an earlier bind of this holder
            // put there.
            it[0].osArticle?.let { article ->
                ArticleItemBinder.bindOperationOneData(this, viewBinding.operationOneClFlip, article)
            }
            it[1].osArticle?.let { smallGraphicBean ->
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicSmallClFlip, smallGraphicBean)
            }
            // Spacing runs after both cards are bound and receives the same pageBean, which is
            // non-null at this point.
            adjustLayout(pageBean)
        }
    }

    private fun adjustLayout(bean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        // There are three cases. Small-height phones get fixed dp values for both spacers.
        // Otherwise, a fold state that is true or unknown (including a null bean) touches only
        // topEmpty. A fold state of exactly false takes both heights from dimension resources
        // picked by navBarOn.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            viewBinding.topEmpty.layoutParams = viewBinding.topEmpty.layoutParams.apply {
                height = dpToPx(context, 18)
            }
            viewBinding.gapOne.layoutParams = viewBinding.gapOne.layoutParams.apply {
                height = contextDpToPx(context, 24)
            }
        } else {
            if (bean == null || bean.isFold != false) {
                // When navBarOn is not true, topEmpty keeps the height it already had, from the
                // layout or an earlier bind. gapOne is never touched in this branch.
                val layoutParams = viewBinding.topEmpty.layoutParams
                if (bean?.navBarOn == true) {
                    layoutParams.height = viewBinding.topEmpty.viewDpToPx(22)
                    viewBinding.topEmpty.layoutParams = layoutParams
                }
            } else {
                // getDimension returns pixels as a float and toInt truncates them, so 23.7 becomes
                // 23. Assigning layoutParams back makes the view request a new layout.
                viewBinding.topEmpty.layoutParams = viewBinding.topEmpty.layoutParams.apply {
                    height = viewBinding.topEmpty.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                        } else {
                            R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                        }
                    ).toInt()
                }
                viewBinding.gapOne.layoutParams = viewBinding.gapOne.layoutParams.apply {
                    height = viewBinding.gapOne.context.resources.getDimension(
                        if (bean?.navBarOn == true) {
                            R.dimen.small_nav_bar_on_left_hot_middle_separator_height
                        } else {
                            R.dimen.small_nav_bar_off_left_hot_middle_separator_height
                        }
                    ).toInt()
                }
            }
        }
    }

    /**
     * The texture is logged and applied only to the small graphic card. The operation card keeps
     * its current look.
     */
    override fun bindArticles(texture: Int, articles: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicSmallClFlip, texture)
    }
}
