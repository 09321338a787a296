/*
 * Shows one flip page of three articles in a large-font layout: a large graphic item, a plain-text
 * item in between and a second large graphic item, separated by split lines. The Factory inflates
 * the layout. bindFlipPage stores the page's article list, fills the three slots and then sizes
 * the spacers, and bindArticles reapplies colors for a texture value. The click listeners set up
 * in init read the stored list, so each slot reports the article last bound to it. Pages with
 * fewer than three articles are stored but neither bound nor clickable.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticlePainTextLargeStyleItemFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dip2px
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

/**
 * 大字体样式的翻页 Item，一页展示三篇文章
 */
class FlipHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    /**
     * Inflates the large-font flip layout without attaching it to the parent, which leaves
     * attaching to the caller; viewType is not used.
     */
    companion object Factory : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            return FlipHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_pain_text_large_style_item_flip,
                    parent,
                    false
                ), onClick
            )
        }

    }

    /**
     * Binding to the inflated layout's child views, obtained through the lifecycle-aware delegate;
     * every other member reaches the slots and spacers through it.
     */
    private val viewBinding: ArticlePainTextLargeStyleItemFlipBinding by LifecycleOwnerViewBindingProperty { component ->
        ArticlePainTextLargeStyleItemFlipBinding.bind(BindingUtils.requireRootView(component))
    }

    /**
     * Articles of the most recently bound page, or null before bindFlipPage runs or after it is
     * given a null page. The click listeners read it when tapped, not when they are set up.
     */
    private var flipArticles: List<ArticleData>? = null

    /**
     * Each slot is tied to a fixed index: the first large graphic to 0, the plain text to 1 and
     * the second large graphic to 2. The size check matches the one in bindFlipPage, so a short
     * list never leads to an index past its end, and a tap on an unbound slot does nothing.
     */
    init {
        viewBinding.graphicLargeOne.root.setOnClickListener {
            flipArticles?.let { list ->
                if (list.size < 3) {
                    return@setOnClickListener
                }
                onClick.invoke(list[0], viewBinding.graphicLargeOne.root)
            }
        }

        viewBinding.painTextFm.root.setOnClickListener {
            flipArticles?.let { list ->
                if (list.size < 3) {
                    return@setOnClickListener
                }
                onClick.invoke(list[1], viewBinding.painTextFm.root)
            }
        }

        viewBinding.graphicLargeTwo.root.setOnClickListener {
            flipArticles?.let { list ->
                if (list.size < 3) {
                    return@setOnClickListener
                }
                onClick.invoke(list[2], viewBinding.graphicLargeTwo.root)
            }
        }
    }

    /**
     * A null page clears the stored list, so later taps are ignored. A list of, say, two articles
     * is kept, but the method returns before any slot or spacer changes, so the views still show
     * the previous page. A slot whose article has no osArticle is likewise left as it was.
     */
    override fun bindFlipPage(page: ArticleFlipPageBean?) {
        flipArticles = page?.articleDataList
        flipArticles?.let { list ->
            if (list.size < 3) {
                return
            }
            list[0].osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicLargeData(
                    viewBinding.graphicLargeOne,
                    osArticle
                )
            }

            list[1].osArticle?.let { osArticle ->
                ArticleItemBinder.bindPainTextFmLayout(
                    viewBinding.painTextFm, osArticle
                )
            }

            list[2].osArticle?.let { osArticle ->
                ArticleItemBinder.bindGraphicLargeData(
                    viewBinding.graphicLargeTwo,
                    osArticle
                )
            }
            // Heights are adjusted only after all three slots are bound, and only on this
            // full-page path.
            updateLayoutHeights(page)
        }
    }

    /**
     * Chooses spacer heights from three cases, checked in order: a small-height screen first, then
     * a fold page, then the default. The small-screen case wins even on a fold page. In each case
     * the layout params are read, changed and set back so that the new height takes effect.
     */
    private fun updateLayoutHeights(page: ArticleFlipPageBean?) {
        val context = viewBinding.root.context
        val isSmallHeightScreen = SystemUiUtils.isSmallHeightPhone(context)

        if (isSmallHeightScreen) {
            val topSeparatorLayoutParams = viewBinding.topEmpty.layoutParams
            topSeparatorLayoutParams.height = dip2px(context, 10)
            viewBinding.topEmpty.layoutParams = topSeparatorLayoutParams
            val bottomSeparatorLayoutParams = viewBinding.splitLineOne.root.layoutParams
            val bottomSeparatorLayoutParams33 = viewBinding.splitLineTwo.root.layoutParams
            // When the navigation bar is shown, the two split lines get 20 dp instead of 38 dp.
            if (page?.navBarOn == true) {
                bottomSeparatorLayoutParams.height = dip2px(context, 20)
                bottomSeparatorLayoutParams33.height = dip2px(context, 20)
            } else {
                bottomSeparatorLayoutParams.height = dip2px(context, 38)
                bottomSeparatorLayoutParams33.height = dip2px(context, 38)
            }
            viewBinding.splitLineOne.root.layoutParams = bottomSeparatorLayoutParams
            viewBinding.splitLineTwo.root.layoutParams = bottomSeparatorLayoutParams33
        } else if (page?.isFold == true) {
            val topSeparatorLayoutParams = viewBinding.topEmpty.layoutParams
            val bottomSeparatorLayoutParams = viewBinding.splitLineOne.root.layoutParams
            val bottomSeparatorLayoutParams33 = viewBinding.splitLineTwo.root.layoutParams
            val splitLineLayoutParams = viewBinding.splitLineThree.root.layoutParams
            // With the navigation bar on, the top spacer gets 12 dp and the three split lines get
            // 22 dp. With it off, the split lines get 30 dp and the top spacer keeps the height it
            // already had.
            if (page?.navBarOn == true) {
                topSeparatorLayoutParams.height = dpToPx(viewBinding.topEmpty.context, 12)
                bottomSeparatorLayoutParams.height = dpToPx(context, 22)
                bottomSeparatorLayoutParams33.height = dpToPx(context, 22)
                splitLineLayoutParams.height = dpToPx(context, 22)

            } else {
                bottomSeparatorLayoutParams.height = dpToPx(context, 30)
                bottomSeparatorLayoutParams33.height = dpToPx(context, 30)
                splitLineLayoutParams.height = dpToPx(context, 30)
            }
            if (!page?.isFold!!) {
                topSeparatorLayoutParams.height = dpToPx(viewBinding.topEmpty.context, 0)
            }
            viewBinding.splitLineOne.root.layoutParams = bottomSeparatorLayoutParams
            viewBinding.splitLineTwo.root.layoutParams = bottomSeparatorLayoutParams33
            viewBinding.splitLineThree.root.layoutParams = splitLineLayoutParams
            viewBinding.topEmpty.layoutParams = topSeparatorLayoutParams
            // When the page asks for no bottom line, the third split line's height is set to zero,
            // which overrides the 22 or 30 dp set just above.
            if (!page?.isShowBottomLine!!) {
                val bottomSeparatorLayoutParams = viewBinding.splitLineThree.root.layoutParams
                if (bottomSeparatorLayoutParams is ViewGroup.MarginLayoutParams) {
                    val context = viewBinding.root.context
                    bottomSeparatorLayoutParams.height =
                        dip2px(context, 0)
                }
            }
        } else {
            // Default case: heights come from dimension resources chosen by navBarOn. getDimension
            // returns pixels as a float and toInt drops the fraction, so 24.75 px becomes 24.
            viewBinding.topEmpty.apply {
                layoutParams.apply {
                    height = context.resources.getDimension(
                        if (page?.navBarOn == true)
                            R.dimen.large_font_nav_bar_on_top_bottom_separator_height
                        else
                            R.dimen.large_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                }.apply {
                    // Setting the same params object back makes the view lay out again with the
                    // new height.
                    layoutParams = this
                }
            }

            viewBinding.splitLineOne.apply {
                // Both split lines hide their bottom space in this case only; the other two cases
                // leave its visibility as it is.
                bottomSpace.visibility = View.GONE
                root.apply {
                    layoutParams.apply {
                        height = context.resources.getDimension(
                            if (page?.navBarOn == true)
                                R.dimen.large_font_nav_bar_on_right_plain_middle_separator_height
                            else
                                R.dimen.large_font_nav_bar_off_right_plain_middle_separator_height
                        ).toInt()
                    }.apply {
                        layoutParams = this
                    }
                }
            }

            viewBinding.splitLineTwo.apply {
                bottomSpace.visibility = View.GONE
                root.apply {
                    layoutParams.apply {
                        height = context.resources.getDimension(
                            if (page?.navBarOn == true)
                                R.dimen.large_font_nav_bar_on_right_plain_middle_separator_height
                            else
                                R.dimen.large_font_nav_bar_off_right_plain_middle_separator_height
                        ).toInt()
                    }.apply {
                        layoutParams = this
                    }
                }
            }

        }
    }


    /**
     * Reapplies colors for the given texture to both large graphic slots, the plain-text slot and
     * the first two split lines; it changes no content.
     */
    override fun bindArticles(texture: Int, articles: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicLargeTheme(
            viewBinding.graphicLargeOne,
            texture
        )
        // Only the plain-text slot also takes its article. getOrNull passes null when the list is
        // null or has fewer than two items.
        ArticleItemBinder.applyPainTextFmChannelTheme(
            viewBinding.painTextFm,
            texture, articles?.getOrNull(1)?.osArticle
        )
        ArticleItemBinder.applyGraphicLargeTheme(
            viewBinding.graphicLargeTwo,
            texture
        )
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineTwo, texture)
    }

}
