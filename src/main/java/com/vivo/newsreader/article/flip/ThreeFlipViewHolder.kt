/*
 * Flip page that shows three small article cards stacked one above another, with spacer views
 * between them. bindFlipPage accepts a page of at least three articles, stores the list for the
 * three click listeners, fills each card through ArticleItemBinder and then sizes the spacers.
 * bindArticles only re-themes the three cards for a texture. Spacer heights depend on whether the
 * phone is small-height, on the page's navBarOn and isFold flags, and in one case on the global
 * navigation-bar state. The companion object inflates the layout and serves as this holder's
 * FlipViewHolderFactory.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.SmallGraphicThreeFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.dp2px
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

class ThreeFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    private val viewBindingDelegate =
        LifecycleOwnerViewBindingProperty(BindingFactory())
    private val viewBinding by viewBindingDelegate

    /**
     * Set on every bindFlipPage that binds a page, so the click listeners look up the article at
     * tap time rather than at bind time.
     */
    private var articles: List<ArticleData>? = null

    init {
        // The first card needs only one stored article, while the other two listeners check for
        // three. Because bindFlipPage stores only lists of three or more, a non-null list always
        // passes these checks.
        viewBinding.oneGraphic.root.setOnClickListener {
            articles?.getOrNull(0)?.let {
                onClick(it, viewBinding.oneGraphic.root)
            }
        }
        viewBinding.twoGraphic.root.setOnClickListener {
            articles?.let { list ->
                if (list.size < 3) return@setOnClickListener
                list[1].let {
                    onClick(it, viewBinding.twoGraphic.root)
                }
            }
        }
        viewBinding.threeGraphic.root.setOnClickListener {
            articles?.let { list ->
                if (list.size < 3) return@setOnClickListener
                list[2].let {
                    onClick(it, viewBinding.threeGraphic.root)
                }
            }
        }
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        data?.articleDataList?.apply {
            // With fewer than three articles, nothing is rebound or stored, not even the
            // spacing, so the views and clicks keep whatever an earlier page put in them.
            if (size < 3) return
            articles = this
            get(0).osArticle?.let {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.oneGraphic, it)
            }
            get(1).osArticle?.let {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.twoGraphic, it)
            }
            get(2).osArticle?.let {
                ArticleItemBinder.bindGraphicSmallData(viewBinding.threeGraphic, it)
            }
            // Spacing is applied only after a full page has been bound, so it always matches the
            // last page that was stored.
            applyNavBarLayout(data)
        }

    }

    /**
     * Applies the theme for the given texture to all three cards; this does not depend on which
     * articles are bound.
     */
    override fun bindArticles(texture: Int, list: List<ArticleData>?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.oneGraphic, texture)
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.twoGraphic, texture)
        ArticleItemBinder.applyGraphicSmallTheme(viewBinding.threeGraphic, texture)
    }

    companion object : FlipViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, View) -> Unit
        ): ArticleFlipViewHolder {
            return ThreeFlipViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_graphic_small_style_item_flip,
                    parent, false
                ),
                onClick
            )
        }
    }

    /**
     * Sets spacer heights in place by writing each modified layoutParams back to its view, which
     * makes the new height take effect.
     */
    private fun applyNavBarLayout(data: ArticleFlipPageBean?) {
        // A null page or a false flag both count as having no navigation bar.
        val navBarOn = data?.navBarOn == true
        val context = viewBinding.root.context
        val params = viewBinding.gapOne.layoutParams
        val params2 = viewBinding.gapTwo.layoutParams
        val isSmallHeightPhone = SystemUiUtils.isSmallHeightPhone(context)
        // Small-height phones get a fixed 14dp top spacer, and both gaps get 10dp with the
        // navigation bar or 18dp without it, whatever the fold state.
        if (isSmallHeightPhone) {
            var topEmptyParams = viewBinding.topEmpty.layoutParams
            topEmptyParams.height = context.dp2px(14)
            viewBinding.topEmpty.layoutParams = topEmptyParams

            params.height = if (navBarOn) {
                dpToPx(context, 10)
            } else {
                dpToPx(context, 18)
            }
            viewBinding.gapOne.layoutParams = params

            params2.height = if (navBarOn) {
                dpToPx(context, 10)
            } else {
                dpToPx(context, 18)
            }
            viewBinding.gapTwo.layoutParams = params2
        } else {
            // True only when the page exists and isFold is false, so a null page takes the folded
            // branch.
            val notFold = data?.isFold == false

            // Heights come from dimension resources chosen by navBarOn, and toInt truncates them
            // to whole pixels.
            if (notFold) {
                viewBinding.topEmpty.let {
                    val topEmptyParams = it.layoutParams
                    topEmptyParams.height = it.context.resources.getDimension(
                        if (navBarOn) R.dimen.small_font_nav_bar_on_top_bottom_separator_height else R.dimen.small_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                    it.layoutParams = topEmptyParams
                }
                viewBinding.gapOne.let {
                    val params = it.layoutParams
                    params.height = it.context.resources.getDimension(
                        if (navBarOn) R.dimen.small_font_nav_bar_on_middle_separator_height else R.dimen.small_font_nav_bar_off_middle_separator_height
                    ).toInt()
                    it.layoutParams = params
                }
                viewBinding.gapTwo.let {
                    val params = it.layoutParams
                    params.height = it.context.resources.getDimension(
                        if (navBarOn) R.dimen.small_font_nav_bar_on_middle_separator_height else R.dimen.small_font_nav_bar_off_middle_separator_height
                    ).toInt()
                    it.layoutParams = params
                }
            } else {
                // Checks the app-wide navigation-bar state rather than the page's navBarOn. Only
                // the top spacer is set to 10dp, and the two gaps keep the heights from an earlier
                // bind or from the layout.
                if (NavBarManager.getInstance(BaseApplication.getInstance().applicationContext).isNavBarOn) {
                    val topEmptyParams = viewBinding.topEmpty.layoutParams
                    topEmptyParams.height = dpToPx(viewBinding.topEmpty.context, 10)
                    viewBinding.topEmpty.layoutParams = topEmptyParams
                }
            }
        }
    }

    /**
     * Binds the generated class to the root view that BindingUtils finds for the given component.
     */
    class BindingFactory :
        Function1<Any, SmallGraphicThreeFlipBinding> {
        override fun invoke(component: Any): SmallGraphicThreeFlipBinding {
            return SmallGraphicThreeFlipBinding.bind(BindingUtils.findRootView(component))
        }
    }
}
