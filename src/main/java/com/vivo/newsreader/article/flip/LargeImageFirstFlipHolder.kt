/*
 * Binds a flip page showing two articles: the first goes into a large bordered image card and the
 * second into a small graphic card. The spacers above and between the cards are then sized by
 * screen height, navigation bar state and fold state. Click listeners set once in init read the
 * stored list, so each tap passes the article now shown and the tapped view to onClick.
 * bindArticles only re-themes the small card for a texture, and the companion factory inflates the
 * layout and builds the holder.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.SmallGraphicBorderFlipBinding
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.log.NewsLog

class LargeImageFirstFlipHolder(itemView: View, onClick: (ArticleData, View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {

    /**
     * All view access goes through this binding, which wraps the root view returned by
     * getRootView.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty {
        SmallGraphicBorderFlipBinding.bind(getRootView(it))
    }

    /**
     * This is null until the first bindFlipPage call that has at least two articles, and the click
     * listeners do nothing while it is null.
     */
    private var articleDataList: List<ArticleData>? = null

    override fun bindFlipPage(bean: ArticleFlipPageBean?) {
        // The list is stored only after this check, so when fewer than two articles leave the
        // views unbound, the click handlers keep the list the views show.
        if (bean?.articleDataList == null || bean.articleDataList!!.size < 2) {
            return
        }
        articleDataList = bean?.articleDataList
        // Only indices 0 and 1 are shown and any later entries are ignored. If an entry has no
        // osArticle, its card keeps whatever it showed before.
        articleDataList!![0].osArticle?.let {
            ArticleItemBinder.bindLargeSingleBorderData(this, viewBinding.singleImageBorder, it)
        }
        articleDataList!![1].osArticle?.let {
            ArticleItemBinder.bindGraphicSmallData(viewBinding.smallGraphic, it)
        }

        val context = viewBinding.root.context
        val topEmptyLp = viewBinding.topEmpty.layoutParams
        // There are three layout cases: a small-height phone, a phone with isFold explicitly
        // false, and any other device. For example, a small-height phone uses a 12dp top spacer
        // with a 0dp middle spacer when the nav bar is on, and 18dp for the middle when it is off.
        val isSmallHeight = SystemUiUtils.isSmallHeightPhone(context)
        // A missing nav bar state is treated as off.
        val isNavBarOn = bean?.navBarOn ?: false
        if (isSmallHeight) {
            topEmptyLp.height = dpToPx(context, 12)
            viewBinding.topEmpty.layoutParams = topEmptyLp
            // 中间分割区域的高度，根据当前的默认导航栏状态确定相应的高度
            val middleEmptyLp = viewBinding.middleEmpty.layoutParams
            middleEmptyLp.height = if (isNavBarOn) dpToPx(context, 0) else dpToPx(context, 18)
            viewBinding.middleEmpty.layoutParams = middleEmptyLp
        } else {
            // 区分是否是折叠屏
            val isNormalPhone = bean?.isFold == false
            if (isNormalPhone) {
                topEmptyLp.height = if (isNavBarOn) {
                    // getDimension returns pixels as a float, and toInt drops the fraction.
                    viewBinding.topEmpty.context.resources.getDimension(
                        R.dimen.small_font_nav_bar_on_top_bottom_separator_height
                    ).toInt()
                } else {
                    viewBinding.topEmpty.context.resources.getDimension(
                        R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                }
                viewBinding.topEmpty.layoutParams = topEmptyLp
                // 中间分割区域的高度，根据当前的默认导航栏状态确定相应的高度
                val middleEmptyLp = viewBinding.middleEmpty.layoutParams
                middleEmptyLp.height = if (isNavBarOn) {
                    viewBinding.middleEmpty.context.resources.getDimension(
                        R.dimen.small_font_nav_bar_on_left_L_middle_separator_height
                    ).toInt()
                } else {
                    viewBinding.middleEmpty.context.resources.getDimension(
                        R.dimen.small_font_nav_bar_off_left_L_middle_separator_height
                    ).toInt()
                }
                viewBinding.middleEmpty.layoutParams = middleEmptyLp
            } else if (isNavBarOn) {
                // 开启导航栏的时候，顶部空白高度为dpToPx(6)
                topEmptyLp.height = dpToPx(viewBinding.topEmpty.context, 6)
                viewBinding.topEmpty.layoutParams = topEmptyLp
            }
        }
    }

    /**
     * articleList is ignored here. Only the small card is re-themed, and the large card keeps its
     * current look.
     */
    override fun bindArticles(texture: Int, articleList: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.smallGraphic, texture)
    }

    init {
        // Each listener checks the list size itself because it can fire before any list has been
        // stored.
        viewBinding.singleImageBorder.root.setOnClickListener { articleDataList?.let { list -> if (list.isNotEmpty()) onClick(list[0], viewBinding.singleImageBorder.root) } }
        viewBinding.smallGraphic.root.setOnClickListener { articleDataList?.let { list -> if (list.size >= 2) onClick(list[1], viewBinding.smallGraphic.root) } }

        // Night mode is applied once, when the holder is built, and only to the large card's image
        // and title.
        NightModeViewHelper.applyNightMode(viewBinding.singleImageBorder.borderImage, 0)
        NightModeViewHelper.applyNightMode(viewBinding.singleImageBorder.title, 0)
    }

    companion object FACTORY : FlipViewHolderFactory {
        /**
         * viewType is not used. The layout is inflated with parent for layout params but not
         * attached to it.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.article_large_image_first_small_style_item_flip, parent, false)
            return LargeImageFirstFlipHolder(view, onClick)
        }
    }
}
