/*
 * Shows one flip page as three stacked views: a small graphic article, an author recommendation
 * block and a second small graphic article, fed from indices 0, 1 and 2 of the page's article
 * list. The companion factory inflates the layout and builds the holder, and init then wires click
 * listeners that read dataList at tap time. bindFlipPage replaces dataList, fills the three views
 * and sizes the gaps between them by screen height, fold state and nav bar state. bindArticles
 * only applies per-position theming to the same three views and never reads any article list.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleFlipGraphicTwoBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView

class AuthorRecommendTwoSmallFlipViewHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * The binding is built from the root view that findRootView returns for this holder, and init
     * is the first place that reads it.
     */
    private val viewBinding: ArticleFlipGraphicTwoBinding by LazyViewBindingProperty { component: AuthorRecommendTwoSmallFlipViewHolder ->
        ArticleFlipGraphicTwoBinding.bind(findRootView(component))
    }

    /**
     * Stays null until a bindFlipPage call with at least three articles, and the click listeners
     * read it on every tap.
     */
    private var dataList: List<ArticleData>? = null

    init {
        with(viewBinding) {
            // Taps can arrive before any bind, so the list is checked for null and length on every
            // click.
            graphicOne.root.setOnClickListener {
                dataList ?: return@setOnClickListener
                if(dataList!!.isEmpty()) return@setOnClickListener
                // Index 0 is the article that bindFlipPage shows in graphicOne, so a tap opens the
                // same article the view displays.
                val articleData = dataList!![0]
                onClick.invoke(articleData, viewBinding.graphicOne.root)
            }
            authorRecommend.root.setOnClickListener {
                dataList ?: return@setOnClickListener
                if (dataList!!.size < 2) return@setOnClickListener
            }
            graphicTwo.root.setOnClickListener {
                dataList ?: return@setOnClickListener
                if(dataList!!.size < 3) return@setOnClickListener
                // Index 1 feeds the author recommendation, so the second graphic maps to index 2
                // and needs a list of at least three.
                val articleData = dataList!![2]
                onClick.invoke(articleData, viewBinding.graphicTwo.root)
            }
        }
    }

    override fun bindFlipPage(pageBean: ArticleFlipPageBean?) {
        // dataList is replaced only after this check, so a page with fewer than three articles
        // changes neither the views nor what the click handlers read.
        if (pageBean?.articleDataList == null || pageBean.articleDataList!!.size < 3) {
            return
        }
        dataList = pageBean?.articleDataList
        // If osArticle is null the call is skipped, and graphicOne keeps whatever an earlier bind
        // put in it.
        dataList!![0].osArticle?.let {
            ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicOne, it)
        }
        // The recommendation receives the whole ArticleData rather than its osArticle, and its
        // clicks are wired before its data.
        dataList!![1].let {
            ArticleItemBinder.bindAuthorRecommendClicks(viewBinding.authorRecommend, it)
            ArticleItemBinder.bindAuthorRecommendData(viewBinding.authorRecommend, it)
        }
        dataList!![2].osArticle?.let {
            ArticleItemBinder.bindGraphicSmallData(viewBinding.graphicTwo, it)
        }
        applyLayoutSpacing(pageBean)
    }

    /**
     * Theming depends only on position, and the articles argument is ignored.
     */
    override fun bindArticles(position: Int, articles: List<ArticleData>?) {
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicOne, position)
        ArticleItemBinder.applyAuthorRecommendTheme(viewBinding.authorRecommend, position)
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.graphicTwo, position)
    }

    private fun applyLayoutSpacing(pageBean: ArticleFlipPageBean) {
        with(viewBinding) {
            val context = root.context
            // Short phones use fixed dp gaps. With the nav bar on, all three gaps are 10dp; with
            // it off, they are 14, 18 and 18dp.
            if (SystemUiUtils.isSmallHeightPhone(context)) {
                val lp1 = gapOne.layoutParams
                lp1.height = when (pageBean.navBarOn) {
                    true -> dpToPx(context, 10)
                    else -> dpToPx(context, 14)
                }
                // The params are assigned back to the view because setLayoutParams requests a new
                // layout, so the new height takes effect.
                gapOne.layoutParams = lp1

                val lp2 = gapTwo.layoutParams
                lp2.height = when (pageBean.navBarOn) {
                    true -> dpToPx(context, 10)
                    else -> dpToPx(context, 18)
                }
                gapTwo.layoutParams = lp2

                val lp3 = gapThree.layoutParams
                lp3.height = when (pageBean.navBarOn) {
                    true -> dpToPx(context, 10)
                    else -> dpToPx(context, 18)
                }
                gapThree.layoutParams = lp3
            } else {
                // Only an explicit false takes this path, and any other value of isFold goes to
                // the fold branch below.
                if (pageBean.isFold == false) {
                    val lp1 = gapOne.layoutParams
                    // getDimension returns pixels as a float, and toInt drops the fraction. For
                    // example, 13.5px becomes 13.
                    lp1.height = gapOne.context.resources.getDimension(when (pageBean.navBarOn) {
                        true -> R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                        else -> R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                    }).toInt()
                    gapOne.layoutParams = lp1

                    val lp2 = gapTwo.layoutParams
                    lp2.height = gapTwo.context.resources.getDimension(when (pageBean.navBarOn) {
                        true -> R.dimen.small_font_nav_bar_on_middle_separator_height
                        else -> R.dimen.small_font_nav_bar_off_middle_separator_height
                    }).toInt()
                    gapTwo.layoutParams = lp2

                    val lp3 = gapThree.layoutParams
                    lp3.height = gapThree.context.resources.getDimension(when (pageBean.navBarOn) {
                        true -> R.dimen.small_font_nav_bar_on_middle_separator_height
                        else -> R.dimen.small_font_nav_bar_off_middle_separator_height
                    }).toInt()
                    gapThree.layoutParams = lp3

                    // The padding arguments are in left, top, right, bottom order. Vertical pages
                    // get 24dp on all sides, and other pages get 45, 20, 40 and 20dp.
                    val recommendRoot = authorRecommend.root
                    if (pageBean.isVertical) {
                        recommendRoot.setPadding(dpToPx(recommendRoot.context, 24), dpToPx(recommendRoot.context, 24), dpToPx(recommendRoot.context, 24), dpToPx(recommendRoot.context, 24))
                    } else {
                        recommendRoot.setPadding(dpToPx(recommendRoot.context, 45), dpToPx(recommendRoot.context, 20), dpToPx(recommendRoot.context, 40), dpToPx(recommendRoot.context, 20))
                    }
                } else {
                    //16 + 4
                    if (NavBarManager.getInstance(BaseApplication.instance.applicationContext).isNavBarOn) {
                        // In this branch the nav bar state comes from NavBarManager rather than
                        // pageBean.navBarOn. gapOne is never resized here, so it keeps its layout
                        // height or the height a previous bind gave it.
                        val lp2 = gapTwo.layoutParams
                        lp2.height = root.context.dpToPx(20)
                        gapTwo.layoutParams = lp2

                        val lp3 = gapThree.layoutParams
                        lp3.height = root.context.dpToPx(21)
                        gapThree.layoutParams = lp3
                    } else {
                        //31 + 2
                        val lp2 = gapTwo.layoutParams
                        // With no nav bar the two lower gaps grow to 33dp and 35dp, compared with
                        // 20dp and 21dp when it is on.
                        lp2.height = root.context.dpToPx(33)
                        gapTwo.layoutParams = lp2

                        val lp3 = gapThree.layoutParams
                        lp3.height = root.context.dpToPx(35)
                        gapThree.layoutParams = lp3
                    }
                }
            }
        }
    }

    /**
     * The factory inflates the item layout without attaching it to parent, and leaves the
     * attaching to the caller.
     */
    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup, viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // The inflated view is passed to the constructor, and the binding in the property
            // above is resolved from it.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.article_author_recommend_two_small_style_item_flip,
                parent, false
            )
            return AuthorRecommendTwoSmallFlipViewHolder(itemView, onClick)
        }
    }
}
