/*
 * Shows a flip page that holds two operation articles in one layout: the first in a single-image
 * row and the second in a large-graphic block. bindFlipPage stores the page's article list and
 * binds each slot that has an article with an osArticle. Only when a second article exists does it
 * also resize the top spacer and the gap between the slots, based on the device and the
 * navigation-bar state. The click listeners set in init read that same stored list, so a tap
 * forwards whichever article is at index 0 or 1 at the time of the tap. bindArticles only
 * reapplies the texture theme to both slots, and the Factory inflates the layout.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.LargeGraphicOperationBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

class OperationFifthLargeFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * The binding comes from the delegate over the root view that BindingUtils.getRootView returns
     * for the lifecycle owner, and every slot and spacer below is reached through it.
     */
    private val viewBinding: LargeGraphicOperationBinding by LifecycleOwnerViewBindingProperty { lifecycleOwner ->
        LargeGraphicOperationBinding.bind(BindingUtils.getRootView(lifecycleOwner))
    }

    /**
     * Holds the last list passed to bindFlipPage. It is null before the first bind or when the
     * page has no list.
     */
    private var articles: List<ArticleData>? = null

    init {
        // A tap on the first slot does nothing while the list is null or empty; otherwise it
        // reports item 0 with the tapped view.
        viewBinding.operationFifthLayout.root.setOnClickListener { view ->
            articles.let {
                if (it.isNullOrEmpty()) {
                    return@let
                }
                onClick.invoke(it[0], view)
            }
        }

        viewBinding.graphicLargeLayout.root.setOnClickListener { view ->
            articles.let {
                // A tap needs at least two items, so on a one-item page a tap on the large slot is
                // ignored instead of reading past the end.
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
        // 绑定第一篇小图横版运营语料
        list?.takeIf {
            it.isNotEmpty()
        }?.let {
            // If the article has no osArticle, the slot's views are left untouched.
            it[0].osArticle?.let { item ->
                ArticleItemBinder.bindSingleImageData(viewBinding.operationFifthLayout, item)
            }
        }
        list.takeIf {
            it != null && it.size >= 2
        }?.let {
            // 绑定第二篇大图运营语料
            it[1].osArticle?.let { item ->
                ArticleItemBinder.bindGraphicLargeData(viewBinding.graphicLargeLayout, item)
            }

            // Spacing is only adjusted here, so a page with fewer than two articles keeps the
            // spacer heights it already has.
            updateLayoutParams(articlePageBean)
        }
    }

    /**
     * Checks cases in order: small-height phone first, then fold, then everything else. On a
     * small-height phone with the nav bar on, topEmpty becomes 1dp and gapOne 5dp; with the nav
     * bar off, both become 10dp.
     */
    private fun updateLayoutParams(articlePageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            val gapOneParams = viewBinding.gapOne.layoutParams
            if (articlePageBean?.navBarOn == true) {
                topEmptyParams.height = context.dpToPx(1)
                gapOneParams.height = context.dpToPx(5)
            } else {
                topEmptyParams.height = context.dpToPx(10)
                gapOneParams.height = context.dpToPx(10)
            }
            // Assigning the params back, rather than only changing them, makes the view request a
            // new layout.
            viewBinding.topEmpty.layoutParams = topEmptyParams
            viewBinding.gapOne.layoutParams = gapOneParams
        } else if (articlePageBean?.isFold == true) {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            // On a fold with the nav bar on, only topEmpty changes, to 3dp; with the nav bar off,
            // this branch changes nothing.
            if (articlePageBean.navBarOn == true) {
                topEmptyParams.height = viewBinding.topEmpty.dpToPx(3)
                viewBinding.topEmpty.layoutParams = topEmptyParams
            }
        } else {
            val topEmptyParams = viewBinding.topEmpty.layoutParams
            // getDimension returns a float pixel size and toInt drops the fraction, so 12.75
            // becomes 12.
            topEmptyParams.height = viewBinding.topEmpty.context.resources.getDimension(
                if (articlePageBean?.navBarOn == true) {
                    R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                } else {
                    R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                }
            ).toInt()
            viewBinding.topEmpty.layoutParams = topEmptyParams

            // 中间分割线的高度
            val gapOneParams = viewBinding.gapOne.layoutParams
            gapOneParams.height = viewBinding.gapOne.context.resources.getDimension(
                if (articlePageBean?.navBarOn == true) {
                    R.dimen.large_font_nav_bar_on_left_manual_separator_height
                } else {
                    R.dimen.large_font_nav_bar_off_left_manual_separator_height
                }
            ).toInt()
            viewBinding.gapOne.layoutParams = gapOneParams
        }
    }

    override fun bindArticles(textureType: Int, articles: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName,"onTextureChange: texture = $textureType")
        // A texture change restyles both slots in place without rebinding their article data.
        ArticleItemBinder.applySingleImageTheme(viewBinding.operationFifthLayout, textureType)
        ArticleItemBinder.applyGraphicLargeTheme(viewBinding.graphicLargeLayout, textureType)
    }

    companion object Factory : FlipViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, textureType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            // The view is inflated with attachToRoot false, which leaves attaching it to the
            // container.
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_operation_fifth_large_style_item_flip, parent, false)
            return OperationFifthLargeFlipHolder(itemView, onClick)
        }
    }
}
