/*
 * Shows one flip page of four slots: a medium graphic article, an author recommendation card, and
 * two more medium graphic articles. Taps on the three graphic slots go to the onClick callback
 * given at creation. The companion Factory inflates the layout and builds the holder. bindFlipPage
 * stores the page's article list, binds items 0 to 3 into the slots and tunes gap and separator
 * sizes, while bindArticles only applies position-based themes. The click handlers read that same
 * stored list, so a tap resolves against the last page that had at least four articles.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleFlipGraphicBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dp

/**
 * Item index 1 of the list feeds the author card, so graphicTwo and graphicThree show indexes 2
 * and 3, not 1 and 2.
 */
class AuthorRecommendTwoMediumFlipHolder constructor(
    itemView: View, onClick: (articleData: ArticleData, v: View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {
    /**
     * Null until the first bindFlipPage call with four or more items.
     */
    private var articleList: List<ArticleData>? = null //全局的文章的列表

    /**
     * The init block is the first reader of this property, so it is resolved while the holder is
     * being constructed.
     */
    private val viewBinding: ArticleFlipGraphicBinding by LazyViewBindingProperty { component: AuthorRecommendTwoMediumFlipHolder ->
        ArticleFlipGraphicBinding.bind(BindingUtils.findRootView(component))
    }

    /**
     * Listeners are set once per holder and read articleList at tap time, so binding a new page
     * needs no re-registration.
     */
    init {
        viewBinding.graphicOne.root.setOnClickListener { onGraphicOneClick(onClick, it) }
        viewBinding.authorRecommend.root.setOnClickListener { onAuthorRecommendClick(it) }
        viewBinding.graphicTwo.root.setOnClickListener { onGraphicTwoClick(onClick, it) }
        viewBinding.graphicThree.root.setOnClickListener { onGraphicThreeClick(onClick, it) }
    }

    /**
     * Index 0 is the first graphic slot. With no stored list, or an empty one, the tap is dropped.
     * The view passed on is the slot root rather than the listener's argument.
     */
    private fun onGraphicOneClick(onClick: (articleData: ArticleData, v: View) -> Unit, it: View?) {
        val articles = this.articleList ?: return
        if (articles.isEmpty()) return
        onClick(articles[0], viewBinding.graphicOne.root)
    }

    private fun onAuthorRecommendClick(it: View) {
        val list: List<ArticleData>? = this.articleList
        if (list == null || list.size < 2) {
        }
    }

    /**
     * Index 1 is skipped because it belongs to the author card. getOrNull makes the handler
     * return, instead of throwing, when the list has fewer than three items.
     */
    private fun onGraphicTwoClick(onClick: (articleData: ArticleData, v: View) -> Unit, it: View?) {
        val articles = this.articleList ?: return
        onClick(articles.getOrNull(2) ?: return, viewBinding.graphicTwo.root)
    }

    /**
     * Same pattern for index 3. bindFlipPage stores only lists of four or more, so only the
     * null-list return can fire, and only before any page has been bound.
     */
    private fun onGraphicThreeClick(
        onClick: (articleData: ArticleData, v: View) -> Unit,
        it: View?
    ) {
        val articles = this.articleList ?: return
        onClick(articles.getOrNull(3) ?: return, viewBinding.graphicThree.root)
    }

    /**
     * Nothing happens for a null bean, a null list or fewer than four items. For example, a page
     * of three articles leaves all slots and the stored list as they were. Items beyond index 3
     * are stored but never shown.
     */
    override fun bindFlipPage(flipPageBean: ArticleFlipPageBean?) {
        if (flipPageBean?.articleDataList == null || flipPageBean.articleDataList!!.size < 4) {
            return
        }
        // The list is stored only after the size check, so on a shorter page the views and the
        // click handlers both keep the previous page.
        articleList = flipPageBean?.articleDataList //更新文章
        this.articleList!!.let {
            // A graphic item without osArticle is skipped, so that slot keeps whatever it showed
            // from an earlier bind.
            it[0].osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicOne, osArticle)
            } //绑定数据到第一个
            // The author card receives the whole ArticleData rather than osArticle, and its clicks
            // are wired before its data is bound.
            it[1].apply { //绑定达人推荐
                ArticleItemBinder.bindAuthorRecommendClicks(viewBinding.authorRecommend, this)
                ArticleItemBinder.bindAuthorRecommendData(viewBinding.authorRecommend, this)
            }
            it[2].osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicTwo, osArticle)
            }//绑定数据到第二个
            it[3].osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.graphicThree, osArticle)
            }//绑定数据到第三个
            // Spacing is adjusted only when navBarOn is known. With a null navBarOn, the gaps keep
            // their inflated or previously set sizes.
            if (flipPageBean != null) {
                flipPageBean.navBarOn?.let { navBarOn ->
                    adjustSeparatorHeights(navBarOn, flipPageBean)
                }
            }
        }
    }

    /**
     * Ignores the articles argument and only restyles by adapter position. Of the separators, only
     * splitLineOne and splitLineFour are themed here.
     */
    override fun bindArticles(position: Int, articles: List<ArticleData>?) {
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicOne, position)
        ArticleItemBinder.applyAuthorRecommendTheme(viewBinding.authorRecommend, position)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicTwo, position)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.graphicThree, position)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, position)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineFour, position)
    }

    /**
     * Picks one of three spacing schemes: fixed dp values on small-height phones, dimension
     * resources keyed on navBarOn when isFold is false, and fixed dp values keyed on the global
     * NavBarManager state otherwise. Each scheme touches a different set of views. Sizes a scheme
     * leaves alone therefore carry over from an earlier bind of this holder.
     */
    private fun adjustSeparatorHeights(
        navBarOn: Boolean,
        flipPageBean: ArticleFlipPageBean
    ) {
        val context = viewBinding.root.context
        // Worked case: with navBarOn true, gapOne becomes 20dp, gapTwo and gapThree 6dp, and
        // splitLineOne gets 6dp above and below. With it false, the gaps become 11dp and the
        // margins 8dp. splitLineFour and the author card padding are not changed on this path.
        if (SystemUiUtils.isSmallHeightPhone(context)) {
            viewBinding.gapOne.layoutParams = viewBinding.gapOne.layoutParams.apply {
                height = context.dpToPx(20)
            }
            if (navBarOn) {
                viewBinding.gapTwo.layoutParams = viewBinding.gapTwo.layoutParams.apply {
                    height = context.dpToPx(6)
                }
                viewBinding.gapThree.layoutParams = viewBinding.gapThree.layoutParams.apply {
                    height = context.dpToPx(6)
                }
                viewBinding.splitLineOne.root.layoutParams =
                    viewBinding.splitLineOne.root.layoutParams.apply {
                        // Margins are written only if the parent gave MarginLayoutParams;
                        // otherwise the params are reassigned unchanged.
                        if (this is ViewGroup.MarginLayoutParams) {
                            topMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(6)
                            bottomMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(6)
                        }
                    }
            } else {
                viewBinding.gapTwo.layoutParams = viewBinding.gapTwo.layoutParams.apply {
                    height = context.dpToPx(11)
                }
                viewBinding.gapThree.layoutParams = viewBinding.gapThree.layoutParams.apply {
                    height = context.dpToPx(11)
                }
                viewBinding.splitLineOne.root.layoutParams =
                    viewBinding.splitLineOne.root.layoutParams.apply {
                        if (this is ViewGroup.MarginLayoutParams) {
                            topMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(8)
                            bottomMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(8)
                        }
                    }
            }
        } else {
            val isFold = flipPageBean.isFold
            // A null isFold takes the else branch together with true.
            if (isFold == false) {
                viewBinding.gapOne.let { view ->
                    view.layoutParams = view.layoutParams.apply {
                        // getDimension returns pixels as a float and toInt truncates, so a
                        // resource of 10.5px becomes 10.
                        height = view.context.resources.getDimension(
                            if (flipPageBean.navBarOn == true) R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                            else R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                        ).toInt()
                    }
                }
                // The middle separator dimension is shared by splitLineFour, gapTwo and gapThree,
                // so changing that one resource moves all three together.
                viewBinding.splitLineFour.root.let { view ->
                    view.layoutParams = view.layoutParams.apply {
                        height = view.context.resources.getDimension(
                            if (flipPageBean.navBarOn == true) R.dimen.medium_font_nav_bar_on_middle_separator_height
                            else R.dimen.medium_font_nav_bar_off_middle_separator_height
                        ).toInt()
                    }
                }
                viewBinding.gapTwo.let { view ->
                    view.layoutParams = view.layoutParams.apply {
                        height = view.context.resources.getDimension(
                            if (flipPageBean.navBarOn == true) R.dimen.medium_font_nav_bar_on_middle_separator_height
                            else R.dimen.medium_font_nav_bar_off_middle_separator_height
                        ).toInt()
                    }
                }
                viewBinding.gapThree.let { view ->
                    view.layoutParams = view.layoutParams.apply {
                        height = view.context.resources.getDimension(
                            if (flipPageBean.navBarOn == true) R.dimen.medium_font_nav_bar_on_middle_separator_height
                            else R.dimen.medium_font_nav_bar_off_middle_separator_height
                        ).toInt()
                    }
                }
                // Padding comes from dp(): 24 left and right, 3 top and bottom. Neither of the
                // other two schemes sets padding, so after this branch runs once the padding
                // stays.
                viewBinding.authorRecommend.root.apply {
                    setPadding(
                        dp(24),
                        dp(3),
                        dp(24),
                        dp(3)
                    )
                }
            } else {
                // Folded or unknown state: only mutates the existing layout params without re-applying them
                if (NavBarManager.getInstance(BaseApplication.instance.applicationContext)
                        .isNavBarOn
                ) {
                    // This branch follows NavBarManager rather than the navBarOn value
                    // bindFlipPage passed in, so the two can disagree. Gaps start at 14dp and
                    // splitLineOne margins at 0.
                    viewBinding.gapTwo.layoutParams.apply {
                        height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(14)
                    }
                    viewBinding.gapThree.layoutParams.apply {
                        height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(14)
                    }
                    viewBinding.splitLineOne.root.layoutParams.apply {
                        if (this is ViewGroup.MarginLayoutParams) {
                            topMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                            bottomMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                        }
                    }
                    // When the bottom line is hidden, splitLineFour's height drops to 0 and the
                    // gaps stay at 14dp. When it is shown, the gaps are overwritten to 0 instead.
                    // The height write is nested in a MarginLayoutParams check, so it is skipped
                    // for other param types.
                    if (!flipPageBean.isShowBottomLine!!) {
                        viewBinding.splitLineFour.root.layoutParams.apply {
                            if (this is ViewGroup.MarginLayoutParams) {
                                height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                            }
                        }
                    } else {
                        viewBinding.gapTwo.layoutParams.apply {
                            height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                        }
                        viewBinding.gapThree.layoutParams.apply {
                            height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                        }
                    }
                } else {
                    // With the nav bar off, gaps start at 18dp and splitLineOne margins at 10dp.
                    viewBinding.gapTwo.layoutParams.apply {
                        height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(18)
                    }
                    viewBinding.gapThree.layoutParams.apply {
                        height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(18)
                    }
                    viewBinding.splitLineOne.root.layoutParams.apply {
                        if (this is ViewGroup.MarginLayoutParams) {
                            topMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(10)
                            bottomMargin = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(10)
                        }
                    }
                    // The same bottom-line rule as the nav-bar-on case then zeroes either
                    // splitLineFour or both gaps.
                    if (!flipPageBean.isShowBottomLine!!) {
                        viewBinding.splitLineFour.root.layoutParams.apply {
                            if (this is ViewGroup.MarginLayoutParams) {
                                height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                            }
                        }
                    } else {
                        viewBinding.gapTwo.layoutParams.apply {
                            height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                        }
                        viewBinding.gapThree.layoutParams.apply {
                            height = this@AuthorRecommendTwoMediumFlipHolder.viewBinding.root.context.dpToPx(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the holder for this page style from the given parent and click callback.
     */
    companion object Factory : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (articleData: ArticleData, v: View) -> Unit
        ): ArticleFlipViewHolder {
            // attachToRoot is false, so the parent only supplies layout params for the inflated
            // root, and the caller is left to add the view.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.article_author_recommend_two_medium_style_item_flip, parent, false
            )
            return AuthorRecommendTwoMediumFlipHolder(itemView, onClick)
        }
    }
}
