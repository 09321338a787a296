/*
 * Displays one flip page that holds four articles. The first, third and fourth articles use the
 * graphic-medium layout, and the second uses the plain-text layout. bindFlipPage stores the page's
 * article list, fills the four slots and then resizes gaps and split lines for the screen and
 * navigation-bar state. bindArticles separately recolours every slot and split line for a texture
 * type. The click listeners read the stored list by position, so taps do nothing until
 * bindFlipPage has stored a list of at least four articles.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyGraphicMediumTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applyPainTextFlChannelTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.applySplitLineTheme
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindGraphicMediumData
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindPainTextFlLayout
import com.vivo.newsreader.article.binding.ArticleGraphicFourFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx as dpToPxContext
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

class PainTextMediumFlipViewHolder(
    itemView: View,
    onClick: (ArticleData, View) -> Unit
) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * The binding is resolved lazily from the holder's root view through the lifecycle-aware
     * delegate, so the init block's first access already needs the inflated layout that the
     * Factory supplies.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: PainTextMediumFlipViewHolder ->
        ArticleGraphicFourFlipBinding.bind(BindingUtils.findRootView(component))
    }
    /**
     * This is the shared state between binding and clicks. It is replaced on every bindFlipPage
     * call and stays null until the first call.
     */
    private var articleDataList: List<ArticleData>? = null

    init {
        // Each listener maps a slot to a fixed list index (0 to 3), matching the order
        // bindFlipPage uses to fill the slots.
        viewBinding.graphicMediumOne.root.setOnClickListener {
            onFirstArticleClick(onClick, it)
        }
        viewBinding.painTextFl.root.setOnClickListener {
            onSecondArticleClick(onClick, it)
        }
        viewBinding.graphicThree.root.setOnClickListener {
            onThirdArticleClick(onClick, it)
        }
        viewBinding.graphicFour.root.setOnClickListener {
            onFourthArticleClick(onClick, it)
        }
    }

    private fun onFirstArticleClick(onClick: (ArticleData, View) -> Unit, itemView: View) {
        articleDataList?.apply {
            // Because apply is inline, this return exits the whole click method. A list of three
            // or fewer articles ignores the tap instead of indexing past its end.
            if(size < 4) return
            val nextData = get(0)
            // The callback receives the slot's root view, not the clicked view passed in.
            onClick(nextData, viewBinding.graphicMediumOne.root)
        }
    }

    private fun onSecondArticleClick(onClick: (ArticleData, View) -> Unit, itemView: View) {
        articleDataList?.apply {
            if(size < 4) return
            val nextData = get(1)
            onClick(nextData, viewBinding.painTextFl.root)
        }
    }

    private fun onThirdArticleClick(onClick: (ArticleData, View) -> Unit, itemView: View) {
        articleDataList?.apply {
            if(size < 4) return
            val nextData = get(2)
            onClick(nextData, viewBinding.graphicThree.root)
        }
    }

    private fun onFourthArticleClick(onClick: (ArticleData, View) -> Unit, itemView: View) {
        articleDataList?.apply {
            if(size < 4) return
            val nextData = get(3)
            onClick(nextData, viewBinding.graphicFour.root)
        }
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        // The list is stored before the size check, so a short list still replaces the previous
        // page's list and disables clicks.
        articleDataList = data?.articleDataList
        articleDataList?.apply {
            // A list with fewer than four articles leaves the views untouched and skips
            // applyNavBarSpacing entirely. A slot whose osArticle is null keeps whatever it showed
            // before.
            if(size < 4) return
            get(0).osArticle?.let { article ->
                bindGraphicMediumData(viewBinding.graphicMediumOne, article)
            }
            get(1).osArticle?.let { article ->
                bindPainTextFlLayout(viewBinding.painTextFl, article)
            }
            get(2).osArticle?.let { article ->
                bindGraphicMediumData(viewBinding.graphicThree, article)
            }
            get(3).osArticle?.let { article ->
                bindGraphicMediumData(viewBinding.graphicFour, article)
            }
            applyNavBarSpacing(data)
        }
    }

    /**
     * Picks exactly one of three sizing branches. Small-height phones are checked first, then
     * pages with isFold explicitly false. A null data or an isFold of true or null falls to the
     * last branch.
     */
    private fun applyNavBarSpacing(data: ArticleFlipPageBean?) {
            val context = viewBinding.root.context

            // 1. 小屏手机
            if (SystemUiUtils.isSmallHeightPhone(context)) {
                // 顶部空间
                viewBinding.topEmpty.layoutParams.apply {
                    // Example: with the navigation bar on, the top spacer is 5 dp, and otherwise
                    // it is 20 dp. Only the first three split lines are resized in this branch.
                    height =
                        if (data?.navBarOn == true) {
                            dpToPx(context, 5)
                        } else {
                            dpToPx(context, 20)
                        }
                }.also { params ->
                    viewBinding.topEmpty.layoutParams = params
                }

                // 第一条分割线
                viewBinding.splitLineOne.root.apply {
                    // Changing height in place is not enough on its own. Assigning the params back
                    // through the setter makes the view request a new layout.
                    layoutParams.apply {
                        height = dpToPxContext(context, 28)
                    }.also { params ->
                        layoutParams = params
                    }
                }
                // 第二条分割线
                viewBinding.splitLineTwo.root.apply {
                    layoutParams.apply {
                        height = dpToPxContext(context, 28)
                    }.also { params ->
                        layoutParams = params
                    }
                }
                // 第三条分割线
                viewBinding.splitLineThree.root.apply {
                    layoutParams.apply {
                        height = dpToPxContext(context, 28)
                    }.also { params ->
                        layoutParams = params
                    }
                }
            } else if (data?.isFold == false) {
                // 2. isFold 为 false：根据 navBarOn 设置各间距
                viewBinding.topEmpty.apply {
                    layoutParams.apply {
                        // getDimension returns a float in pixels, and toInt truncates it. For
                        // example, 12.75 px becomes 12.
                        height =
                            viewBinding.topEmpty.context.resources.getDimension(
                                if (data?.navBarOn == true) {
                                    R.dimen.medium_font_nav_bar_on_top_bottom_separator_height
                                } else {
                                    R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                                }
                            ).toInt()
                    }.also { params ->
                        viewBinding.topEmpty.layoutParams = params
                    }
                }

                // gapOne, gapTwo and the fourth split line all share the middle-separator
                // dimension, chosen by the page's navBarOn flag.
                viewBinding.gapOne.apply {
                    layoutParams.apply {
                        height = viewBinding.gapOne.context.resources.getDimension(
                            if (data?.navBarOn == true) {
                                R.dimen.medium_font_nav_bar_on_middle_separator_height
                            } else {
                                R.dimen.medium_font_nav_bar_off_middle_separator_height
                            }
                        ).toInt()
                    }.also {
                        viewBinding.gapOne.layoutParams = it
                    }
                }

                viewBinding.gapTwo.apply {
                    layoutParams.apply {
                        height = viewBinding.gapTwo.context.resources.getDimension(
                            if (data?.navBarOn == true) {
                                R.dimen.medium_font_nav_bar_on_middle_separator_height
                            } else {
                                R.dimen.medium_font_nav_bar_off_middle_separator_height
                            }
                        ).toInt()
                    }.also {
                        viewBinding.gapTwo.layoutParams = it
                    }
                }

                viewBinding.splitLineFour.root.apply {
                    layoutParams.apply {
                        height = viewBinding.splitLineFour.root.context.resources.getDimension(
                            if (data?.navBarOn == true) {
                                R.dimen.medium_font_nav_bar_on_middle_separator_height
                            } else {
                                R.dimen.medium_font_nav_bar_off_middle_separator_height
                            }
                        ).toInt()
                    }.also { params ->
                        layoutParams = params
                    }
                }
            } else {
                // 3. 其余情况：导航栏显示时缩小顶部空间
                viewBinding.topEmpty.apply {
                    layoutParams.apply {
                        // Unlike the other branches, this one reads the navigation-bar state from
                        // the app-wide NavBarManager rather than from the page data. When the bar
                        // is off, the top spacer keeps its current height.
                        if (NavBarManager.getInstance(BaseApplication.instance.applicationContext).isNavBarOn) {
                            val topEmptyHeight = dpToPx(viewBinding.topEmpty.context, 5)
                            height = topEmptyHeight
                            viewBinding.topEmpty.layoutParams = this
                        }
                    }
                }
                // 不显示底部分割线时，高度置 0
                if (!data?.isShowBottomLine!!) {
                    viewBinding.splitLineFour.root.layoutParams.apply {
                        if (this is ViewGroup.MarginLayoutParams) {
                            height = dpToPxContext(viewBinding.root.context, 0)
                        }
                    }
                }
            }
        }


    /**
     * Applies theme colours only and leaves content alone. Logging the texture makes it possible
     * to trace when a retheme reached this holder.
     */
    override fun bindArticles(textureType: Int, articles: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $textureType")
        // 第一篇图文
        applyGraphicMediumTheme(viewBinding.graphicMediumOne, textureType)
        // 第二篇纯图文
        viewBinding.painTextFl.apply {
            // The second article is passed along as well, so the plain-text slot's theme can
            // depend on that article. It is null when articles is null.
            applyPainTextFlChannelTheme(this, textureType, articles?.get(1)?.osArticle)
        }
        // 第三篇图文
        applyGraphicMediumTheme(viewBinding.graphicThree, textureType)
        // 第四篇图文
        applyGraphicMediumTheme(viewBinding.graphicFour, textureType)
        // 第一条分隔线
        applySplitLineTheme(viewBinding.splitLineOne, textureType)
        // 第二条分隔线
        applySplitLineTheme(viewBinding.splitLineTwo, textureType)
        // 第三条分隔线
        applySplitLineTheme(viewBinding.splitLineThree, textureType)
        // 第四条分隔线
        applySplitLineTheme(viewBinding.splitLineFour, textureType)
    }

    /**
     * The companion object serves as this holder's factory, so callers can create it through the
     * FlipViewHolderFactory interface.
     */
    companion object Factory: FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            // The view is inflated with attachToRoot false, so the RecyclerView-style parent
            // attaches it later. The parent's layout params still apply.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_pain_text_medium_style_item_flip, parent, false)
            return PainTextMediumFlipViewHolder(view, onClick)
        }
    }
}
