/*
 * Shows a page of four articles as four medium cards separated by split lines, and sends a click
 * on a card to onClick with that card's article and root view. bindFlipPage stores the page's list
 * and binds the cards only when it holds at least four entries. It then sizes the split lines and
 * the top spacer from the screen height and the page's navBarOn and isFold flags. bindArticles
 * applies the texture theme to the four cards and four split lines. The click listeners are set in
 * init and read the stored list when a click happens, so they always act on the latest page.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.GraphicFourFlipBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.log.NewsLog

class ArticleGraphicMediumFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) : ArticleFlipViewHolder(itemView, onClick) {


    /**
     * Declared before init, so it already exists when init reads viewBinding to attach the click
     * listeners.
     */
    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty(MediumFlipViewModelLoader())
    private val viewBinding: GraphicFourFlipBinding by viewBindingDelegate
    /**
     * The click handlers read indexes 0 to 3 from this list.
     */
    private var articleDataList : List<ArticleData>? = null

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        // The list is stored before the size check, so a short list replaces the old one and the
        // click handlers then ignore clicks.
        articleDataList = data?.articleDataList
        articleDataList?.let {
            // a flip page binds exactly four articles
            if (it.size < 4) return

            // Only indexes 0 to 3 are bound, and extra entries are ignored. An entry whose
            // osArticle is null leaves its card showing the previous content.
            it[0].osArticle?.let { tag ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.oneFlip, tag)
            }
            it[1].osArticle?.let { tag ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.twoFlip, tag)
            }
            it[2].osArticle?.let { tag ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.threeFlip, tag)
            }
            it[3].osArticle?.let { tag ->
                ArticleItemBinder.bindGraphicMediumData(viewBinding.fourFlip, tag)
            }
            // This is reached only on the full-page path, so a short page returns early without
            // resizing anything.
            updateSplitLineHeights(data)
        }
    }

    /**
     * splitLineFour gets themed here but is never resized by updateSplitLineHeights.
     */
    override fun bindArticles(texture: Int, articles: List<ArticleData>?) {
        NewsLog.debug(this::class.java.simpleName, "onTextureChange: texture = $texture")
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.oneFlip, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.twoFlip, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.threeFlip, texture)
        ArticleItemBinder.applyGraphicMediumTheme(viewBinding.fourFlip, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineOne, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineTwo, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineThree, texture)
        ArticleItemBinder.applySplitLineTheme(viewBinding.splitLineFour, texture)
    }

    private fun onOneFlipClick(onClick: (ArticleData, View) -> Unit, view: View) {
        // The size check matches bindFlipPage. The card root passed on is the same view as v,
        // because the listener is attached to that root.
        articleDataList?.let { list ->
            if (list.size < 4) return
            onClick.invoke(list[0], viewBinding.oneFlip.root)
        }
    }

    private fun onTwoFlipClick(onClick: (ArticleData, View) -> Unit, view: View) {
        articleDataList?.let { list ->
            if (list.size < 4) return
            onClick.invoke(list[1], viewBinding.twoFlip.root)
        }
    }

    private fun onThreeFlipClick(onClick: (ArticleData, View) -> Unit, view: View) {
        articleDataList?.let { list ->
            if (list.size < 4) return
            onClick.invoke(list[2], viewBinding.threeFlip.root)
        }
    }

    private fun onFourFlipClick(onClick: (ArticleData, View) -> Unit, view: View) {
        articleDataList?.let { list ->
            if (list.size < 4) return
            onClick.invoke(list[3], viewBinding.fourFlip.root)
        }
    }

    /**
     * @param config 折叠屏配置类
     * config.isFold 是否折叠展开状态
     * config.navBarOn 导航栏是否开启
     */
    private fun updateSplitLineHeights(config: ArticleFlipPageBean?) {
        // The when branches are tried in order, so a small-height phone wins over the fold flag.
        // For example, a small phone with the nav bar on sets lines one to three to 28dp (32dp
        // when off) and leaves topEmpty alone. When no branch matches, nothing is reset, so
        // heights from an earlier call stay in place.
        val context = viewBinding.root.context
        val isSmallHeightPhone = SystemUiUtils.isSmallHeightPhone(context)
        // A null config counts as nav bar off.
        val navBarOn = config?.navBarOn == true
        when {
            //极小屏适配
            isSmallHeightPhone -> {
                // Assigning layoutParams back, instead of only changing the object, makes the view
                // request a new layout.
                viewBinding.splitLineOne.root.layoutParams = viewBinding.splitLineOne.root.layoutParams.apply {
                    height = if (navBarOn) dpToPx(context, 28) else dpToPx(context, 32)
                }
                viewBinding.splitLineTwo.root.layoutParams = viewBinding.splitLineTwo.root.layoutParams.apply {
                    height = if (navBarOn) dpToPx(context, 28) else dpToPx(context, 32)
                }
                viewBinding.splitLineThree.root.layoutParams = viewBinding.splitLineThree.root.layoutParams.apply {
                    height = if (navBarOn) dpToPx(context, 28) else dpToPx(context, 32)
                }
            }
            //非折叠屏适配
            config?.isFold == false -> {
                viewBinding.topEmpty.layoutParams = viewBinding.topEmpty.layoutParams.apply {
                    // getDimension returns pixels as a float, and toInt drops the fraction.
                    height = viewBinding.topEmpty.context.resources.getDimension(
                        if (navBarOn) R.dimen.medium_font_nav_bar_on_top_bottom_separator_height else R.dimen.medium_font_nav_bar_off_top_bottom_separator_height
                    ).toInt()
                }

                viewBinding.splitLineOne.root.layoutParams = viewBinding.splitLineOne.root.layoutParams.apply {
                    height = viewBinding.splitLineOne.root.context.resources.getDimension(
                        if (navBarOn) R.dimen.medium_font_nav_bar_on_middle_separator_height else R.dimen.medium_font_nav_bar_off_middle_separator_height
                    ).toInt()
                }
                viewBinding.splitLineTwo.root.layoutParams = viewBinding.splitLineTwo.root.layoutParams.apply {
                    height = viewBinding.splitLineTwo.root.context.resources.getDimension(
                        if (navBarOn) R.dimen.medium_font_nav_bar_on_middle_separator_height else R.dimen.medium_font_nav_bar_off_middle_separator_height
                    ).toInt()
                }
                viewBinding.splitLineThree.root.layoutParams = viewBinding.splitLineThree.root.layoutParams.apply {
                    height = viewBinding.splitLineThree.root.context.resources.getDimension(
                        if (navBarOn) R.dimen.medium_font_nav_bar_on_middle_separator_height else R.dimen.medium_font_nav_bar_off_middle_separator_height
                    ).toInt()
                }
            }
            // This is reached on a fold device, or when the fold state is unknown, with the nav
            // bar on; only topEmpty changes, to 10dp.
            navBarOn -> {
                viewBinding.topEmpty.layoutParams = viewBinding.topEmpty.layoutParams.apply {
                    height = dpToPx(viewBinding.topEmpty.context, 10)
                }
            }
        }
    }

    companion object MediumFlipStyleFactory : FlipViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder {
            // Same inflation pattern as the single-article factory: the parent supplies layout
            // params and attachToRoot is false.
            return ArticleGraphicMediumFlipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_graphic_medium_style_item_flip, parent, false),  onClick)
        }
    }

    init {

        // Each card gets its own handler, and each handler reads a fixed index of the stored list.
        viewBinding.oneFlip.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onOneFlipClick(onClick, v)
            }
        })
        viewBinding.twoFlip.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onTwoFlipClick(onClick, v)
            }
        })
        viewBinding.threeFlip.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onThreeFlipClick(onClick, v)
            }
        })
        viewBinding.fourFlip.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onFourFlipClick(onClick, v)
            }
        })
    }

    private class MediumFlipViewModelLoader : Function1<Any, GraphicFourFlipBinding> {

        override fun invoke(thisRef: Any): GraphicFourFlipBinding {
            // Binds the four-card layout to the view that getRootView() returns for the object the
            // delegate passes in.
            return GraphicFourFlipBinding.bind(thisRef.getRootView())
        }
    }
}
