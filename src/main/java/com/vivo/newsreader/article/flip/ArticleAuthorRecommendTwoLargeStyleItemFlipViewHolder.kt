/*
 * Shows one flip page as three stacked cards: a large graphic card for the first article, an
 * author-recommend card for the second and another large graphic card for the third. The companion
 * factory inflates the layout and builds the holder with the shared click callback. bindFlipPage
 * fills the cards only when the page holds at least three articles, then sets gaps and split lines
 * through applyLayoutSpacing. bindArticles restyles the cards and both split lines for a texture
 * independently of the data. Click listeners set up in init read whichever list the last full bind
 * stored.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleFlipViewBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

class ArticleAuthorRecommendTwoLargeStyleItemFlipViewHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) :
    ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Every card, gap and split line below is reached through this binding, which is built from
     * the root view that BindingUtils.findRootView returns for this holder.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleFlipViewBinding.bind(BindingUtils.findRootView(component))
    }

    /**
     * Stays null until a page with three or more articles is bound, and while it is null every
     * click listener below does nothing.
     */
    private var articleDataList: List<ArticleData>? = null

    init {
        // The first graphic card forwards the article at index 0 together with its own root view,
        // so the callback knows which view was tapped.
        viewBinding.graphicOne.root.setOnClickListener {
            articleDataList?.let { list ->
                if (list.isEmpty()) {
                    return@setOnClickListener
                }
                onClick(list[0], viewBinding.graphicOne.root)
            }
        }
        // Setting a listener, even one that does nothing, still makes the author card clickable,
        // so taps on it stop there and do not reach views behind it.
        viewBinding.authorRecommend.root.setOnClickListener {
            // Clicks on the author card are not forwarded
            articleDataList
        }
        // This card forwards index 2, not 1, because index 1 feeds the author card; the size check
        // keeps that index in range.
        viewBinding.graphicTwo.root.setOnClickListener {
            articleDataList?.let { list ->
                if (list.size < 3) {
                    return@setOnClickListener
                }
                onClick(list[2], viewBinding.graphicTwo.root)
            }
        }
    }

    /**
     * A null page, or one with fewer than three articles, changes nothing, so the views keep
     * whatever they showed before.
     */
    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        if (bean?.articleDataList != null && bean.articleDataList!!.size >= 3) {
            // The list is stored only once the size check passes, so on a shorter page the click
            // handlers keep the list the views show.
            articleDataList = bean?.articleDataList
            // An entry without osArticle leaves this card as it was last bound rather than
            // clearing it.
            val osArticleOne = articleDataList!![0].osArticle
            if (osArticleOne != null) {
                val graphicsOneBinding = viewBinding.graphicOne
                ArticleItemBinder.bindGraphicLargeData(graphicsOneBinding, osArticleOne)
            }
            val articleBean = articleDataList!![1]
            val authorBinding = viewBinding.authorRecommend
            // The author card takes the whole ArticleData, where the graphic cards take only its
            // osArticle.
            ArticleItemBinder.bindAuthorRecommendClicks(authorBinding, articleBean)
            ArticleItemBinder.bindAuthorRecommendData(authorBinding, articleBean)
            val osArticleTwo = articleDataList!![2].osArticle
            if (osArticleTwo != null) {
                val graphicsTwoBinding = viewBinding.graphicTwo
                ArticleItemBinder.bindGraphicLargeData(graphicsTwoBinding, osArticleTwo)
            }
            // Spacing is applied only after a full bind, so a short page also keeps the previous
            // spacing.
            applyLayoutSpacing(bean)
        }
    }

    /**
     * Only the texture drives this method: each card and both split lines get the theme for it.
     */
    override fun bindArticles(texture: Int, articles: List<ArticleData>?) {
        NewsLog.debug(this.javaClass.simpleName, "onTextureChange: texture = $texture")
        val graphicOneBinding = viewBinding.graphicOne
        ArticleItemBinder.applyGraphicLargeTheme(graphicOneBinding, texture)
        val authorBinding = viewBinding.authorRecommend
        ArticleItemBinder.applyAuthorRecommendTheme(authorBinding, texture)
        val graphicTwoBinding = viewBinding.graphicTwo
        ArticleItemBinder.applyGraphicLargeTheme(graphicTwoBinding, texture)

        //分割线
        val splitLineOne = viewBinding.splitLineOne
        ArticleItemBinder.applySplitLineTheme(splitLineOne, texture)
        val splitLineTwo = viewBinding.splitLineTwo
        ArticleItemBinder.applySplitLineTheme(splitLineTwo, texture)
    }

    /**
     * Picks one of three spacing schemes: small-height phones, fold devices, and all others. For
     * example, on a small-height phone with the nav bar on, the gap becomes 5dp, each split line
     * gets top 0 and bottom 4dp margins, and its line turns invisible.
     */
    private fun applyLayoutSpacing(flipPageBean: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val splitLineOneLayoutParams = viewBinding.splitLineOne.root.layoutParams
        val splitLineTwoLayoutParams = viewBinding.splitLineTwo.root.layoutParams
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            // Only this branch and the last one touch gapOne; on fold devices its height is left
            // as it was.
            val gapOneLayoutParams = viewBinding.gapOne.layoutParams
            // 上下留边间距处理
            // 显示导航栏时，间距5dp, 否则10dp
            if (flipPageBean?.navBarOn == true) {
                gapOneLayoutParams.height = context.dpToPx(5)
            } else {
                gapOneLayoutParams.height = context.dpToPx(10)
            }
            // 组件间的分割线处理
            if (splitLineOneLayoutParams is ViewGroup.MarginLayoutParams) {
                if (flipPageBean?.navBarOn == true) {
                    splitLineOneLayoutParams.topMargin = viewBinding.root.context.dpToPx(0)
                    splitLineOneLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(4)
                    // INVISIBLE rather than GONE keeps the line's space while hiding it; the safe
                    // call skips layouts that have no authorSplitLine.
                    viewBinding.splitLineOne.authorSplitLine?.visibility = View.INVISIBLE
                } else {
                    splitLineOneLayoutParams.topMargin = viewBinding.root.context.dpToPx(10)
                    splitLineOneLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(14)
                    viewBinding.splitLineOne.authorSplitLine?.visibility = View.VISIBLE
                }
            }
            if (splitLineTwoLayoutParams is ViewGroup.MarginLayoutParams) {
                if (flipPageBean?.navBarOn == true) {
                    splitLineTwoLayoutParams.topMargin = viewBinding.root.context.dpToPx(0)
                    splitLineTwoLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(4)
                    viewBinding.splitLineTwo.authorSplitLine?.visibility = View.INVISIBLE
                } else {
                    splitLineTwoLayoutParams.topMargin = viewBinding.root.context.dpToPx(10)
                    splitLineTwoLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(14)
                    viewBinding.splitLineTwo.authorSplitLine?.visibility = View.VISIBLE
                }
            }
        } else {
            // Fold devices use different margins for the two lines: with the nav bar on, line one
            // gets 0/3dp and line two 0/13dp; with it off, line one gets 10/14dp and line two
            // 14/10dp.
            if (flipPageBean?.isFold == true) {
                if (splitLineOneLayoutParams is ViewGroup.MarginLayoutParams) {
                    if (flipPageBean?.navBarOn == true) {
                        splitLineOneLayoutParams.topMargin = viewBinding.root.context.dpToPx(0)
                        splitLineOneLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(3)
                        viewBinding.splitLineOne.authorSplitLine?.visibility = View.INVISIBLE
                    } else {
                        splitLineOneLayoutParams.topMargin = viewBinding.root.context.dpToPx(10)
                        splitLineOneLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(14)
                        viewBinding.splitLineOne.authorSplitLine?.visibility = View.VISIBLE
                    }
                }
                if (splitLineTwoLayoutParams is ViewGroup.MarginLayoutParams) {
                    if (flipPageBean?.navBarOn == true) {
                        splitLineTwoLayoutParams.topMargin = viewBinding.root.context.dpToPx(0)
                        splitLineTwoLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(13)
                        viewBinding.splitLineTwo.authorSplitLine?.visibility = View.INVISIBLE
                    } else {
                        splitLineTwoLayoutParams.topMargin = viewBinding.root.context.dpToPx(14)
                        splitLineTwoLayoutParams.bottomMargin = viewBinding.root.context.dpToPx(10)
                        viewBinding.splitLineTwo.authorSplitLine?.visibility = View.VISIBLE
                    }
                }
            } else {
                // 上下间隔线高度处理
                viewBinding.gapOne?.let {
                    // The gap height comes from dimension resources chosen by nav bar state, and
                    // toInt drops any fraction of a pixel.
                    val gapOneLayoutParams = it.layoutParams
                    gapOneLayoutParams.height = if (flipPageBean?.navBarOn == true) {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        ).toInt()
                    } else {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                        )
                            .toInt()
                    }
                    // Assigning the params back makes the view lay itself out again with the new
                    // height.
                    it.layoutParams = gapOneLayoutParams
                }

                // 分割线逻辑处理
                viewBinding.splitLineOne.root?.let {
                    val splitLineOneLayoutParamsTemp = it.layoutParams
                    splitLineOneLayoutParamsTemp.height = if (flipPageBean?.navBarOn == true) {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_on_author_separator_height
                        ).toInt()
                    } else {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_off_author_separator_height
                        ).toInt()
                    }
                    it.layoutParams = splitLineOneLayoutParamsTemp
                }
                viewBinding.splitLineTwo.root?.let {
                    // The same nav-bar-dependent height resources as line one are used, so both
                    // split lines always match here.
                    val splitLineOneLayoutParamsTemp = it.layoutParams
                    splitLineOneLayoutParamsTemp.height = if (flipPageBean?.navBarOn == true) {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_on_author_separator_height
                        ).toInt()
                    } else {
                        it.context.resources.getDimension(
                            R.dimen.large_font_nav_bar_off_author_separator_height
                        ).toInt()
                    }
                    it.layoutParams = splitLineOneLayoutParamsTemp
                }
                viewBinding.authorRecommend.root.let {
                    // A null page or a vertical one gets 24dp padding on every side; otherwise
                    // padding is 45dp left, 20dp top, 40dp right and 20dp bottom.
                    if (flipPageBean == null || flipPageBean.isVertical) {
                        it.setPadding(it.dpToPx(24), it.dpToPx(24), it.dpToPx(24), it.dpToPx(24))
                    } else {
                        it.setPadding(it.dpToPx(45), it.dpToPx(20), it.dpToPx(40), it.dpToPx(20))
                    }
                }
            }
        }
    }

    companion object Creator : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // Inflating with the parent but without attaching gives the root the parent's layout
            // params and leaves attaching to the caller.
            return ArticleAuthorRecommendTwoLargeStyleItemFlipViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.article_author_recommend_two_large_style_item_flip,
                        parent,
                        false
                    ), onClick
            )
        }
    }
}
