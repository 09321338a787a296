/*
 * Shows one flip page of three articles in fixed slots: a small graphic card (graphicOne), a
 * middle graphicFl block, and a second small graphic card (graphicThree). bindFlipPage stores the
 * page's article list, binds slots 0 to 2 from each item's osArticle, and then sets the heights of
 * the top spacer and the two gaps. bindArticles only reapplies the texture theme to the same three
 * slots. The click listeners set in init read the stored list by slot index, so a tap always
 * refers to the page bound most recently.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleGraphicThreeFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

class SmallStyleFlipHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * The binding is built by the delegate from the component it receives. init reads it, so the
     * item view must already be inflated when the holder is constructed.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicThreeFlipBinding.bind(BindingUtils.requireView(component))
    }

    /**
     * This is the last list given to bindFlipPage, read by the click handlers. Until the first
     * bind it stays null, and taps do nothing.
     */
    private var dataList: List<ArticleData>? = null

    /**
     * The dataList parameter is used only for the middle slot's theme, and the stored field is not
     * read here. If the parameter is null or has fewer than two items, getOrNull(1) yields null
     * and a null article is passed.
     */
    override fun bindArticles(textureType: Int, dataList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $textureType")

        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicOne, textureType)

        ArticleItemBinder.applyPainTextChannelTheme(viewBinding.graphicFl, textureType, dataList?.getOrNull(1)?.osArticle)

        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicThree, textureType)
    }

    override fun bindFlipPage(flipPageBean: ArticleFlipPageBean?) {
        dataList = flipPageBean?.articleDataList
        // The list is stored before this size check. A page with fewer than three items leaves
        // every slot showing earlier content and skips the spacing update, and the click handlers
        // ignore it as well.
        dataList?.let { list ->
            if (list.size < 3)
                return

            val firstOsArticle = list[0].osArticle
            // A null osArticle skips only this slot, which keeps whatever it showed before. The
            // other slots still bind.
            firstOsArticle?.let {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicOne, it)
            }

            val secondOsArticle = list[1].osArticle
            secondOsArticle?.let {
                ArticleItemBinder.bindPainTextLayout(viewBinding.graphicFl, it)
            }

            val thirdOsArticle = list[2].osArticle
            thirdOsArticle?.let {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicThree, it)
            }

            // Runs only after a list of at least three items, so a bean is always present here.
            updateSeparatorHeights(flipPageBean)
        }
    }

    // Separator heights depend on the screen, the fold state and whether the navigation bar is shown.
    private fun updateSeparatorHeights(flipPageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context

        // Branch order matters. A small-height phone uses fixed dp values even when unfolded. An
        // unfolded screen uses dimension resources. A folded screen falls to else.
        when {
            SystemUiUtils.isSmallHeightPhone(context) -> {
                val layoutParamsSpace0 = viewBinding.topEmpty.layoutParams
                layoutParamsSpace0.height = dpToPx(context, 18)
                viewBinding.topEmpty.layoutParams = layoutParamsSpace0

                val layoutParamsSpace1 = viewBinding.gapOne.layoutParams
                // With the navigation bar shown, both gaps get 10 dp, otherwise 18 dp. The top
                // spacer is always 18 dp on these phones.
                layoutParamsSpace1.height =
                    if (flipPageBean?.navBarOn == true) dpToPx(context, 10) else dpToPx(context, 18)
                viewBinding.gapOne.layoutParams = layoutParamsSpace1

                val layoutParamsSpace2 = viewBinding.gapTwo.layoutParams
                layoutParamsSpace2.height =
                    if (flipPageBean?.navBarOn == true) dpToPx(context, 10) else dpToPx(context, 18)
                viewBinding.gapTwo.layoutParams = layoutParamsSpace2
            }
            flipPageBean?.isFold == false -> {
                val layoutParamsSpace0 = viewBinding.topEmpty.layoutParams
                // getDimension returns pixels as a float, and toInt truncates, so 27.6 px becomes
                // 27.
                layoutParamsSpace0.height = viewBinding.topEmpty.context.resources.getDimension(
                    if (flipPageBean?.navBarOn == true) {
                        ArticleResources.DimenRes.small_font_nav_bar_on_top_bottom_separator_height
                    } else {
                        ArticleResources.DimenRes.small_font_nav_bar_off_top_bottom_separator_height
                    }
                ).toInt()
                viewBinding.topEmpty.layoutParams = layoutParamsSpace0

                val layoutParamsSpace1 = viewBinding.gapOne.layoutParams
                layoutParamsSpace1.height = viewBinding.gapOne.context.resources.getDimension(
                    if (flipPageBean?.navBarOn == true) {
                        ArticleResources.DimenRes.small_font_nav_bar_on_middle_separator_height
                    } else {
                        ArticleResources.DimenRes.small_font_nav_bar_off_middle_separator_height
                    }
                ).toInt()
                viewBinding.gapOne.layoutParams = layoutParamsSpace1

                val layoutParamsSpace2 = viewBinding.gapTwo.layoutParams
                layoutParamsSpace2.height = viewBinding.gapTwo.context.resources.getDimension(
                    if (flipPageBean?.navBarOn == true) {
                        ArticleResources.DimenRes.small_font_nav_bar_on_middle_separator_height
                    } else {
                        ArticleResources.DimenRes.small_font_nav_bar_off_middle_separator_height
                    }
                ).toInt()
                viewBinding.gapTwo.layoutParams = layoutParamsSpace2
            }
            else -> {
                // Only the top spacer is set to 33 dp. gapOne and gapTwo keep whatever heights an
                // earlier bind gave them.
                val layoutParamsSpace0 = viewBinding.topEmpty.layoutParams
                layoutParamsSpace0.height = viewBinding.topEmpty.dpToPx(33)
                viewBinding.topEmpty.layoutParams = layoutParamsSpace0
            }
        }
    }

    /**
     * The size is checked again because the stored list may be short or may have been replaced.
     * The slot's root view is passed to onClick rather than the sender.
     */
    private fun notifyOneClicked(onClick: (ArticleData, View) -> Unit, sender: View) {
        dataList?.let {
            if (it.size < 3)
                return

            onClick(it[0], viewBinding.graphicOne.root)
        }
    }

    private fun notifyTwoClicked(onClick: (ArticleData, View) -> Unit, sender: View) {
        dataList?.let {
            if (it.size < 3)
                return

            onClick(it[1], viewBinding.graphicFl.root)
        }
    }

    private fun notifyThreeClicked(onClick: (ArticleData, View) -> Unit, sender: View) {
        dataList?.let {
            if (it.size < 3)
                return

            onClick(it[2], viewBinding.graphicThree.root)
        }
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            clickAreaRatio: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // The parent supplies the layout params, but attachToRoot is false, so the caller is
            // responsible for adding the view.
            return LayoutInflater.from(parent.context).inflate(ArticleResources.layout.article_pain_text_small_style_item_flip, parent, false).let {
                SmallStyleFlipHolder(it, onClick)
            }
        }
    }

    /**
     * init runs after the property initializers, so the binding delegate already exists. Each
     * listener captures the constructor's onClick and the slot index it reports.
     */
    init {
        viewBinding.graphicOne.root.setOnClickListener { notifyOneClicked(onClick, it) }
        viewBinding.graphicFl.root.setOnClickListener { notifyTwoClicked(onClick, it) }
        viewBinding.graphicThree.root.setOnClickListener { notifyThreeClicked(onClick, it) }
    }
}
