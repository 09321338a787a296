/*
 * Shows one article in a bordered large-image slide item. The companion inflates the layout into a
 * new holder. bindArticle remembers the item and draws its article into the single-image section,
 * and a click hands the remembered item back through onClick. The border image and title get
 * night-mode styling once, when the holder is built.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.LargeImageFirstBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindLargeSingleBorderData
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper

class ArticleLargeFirstStyleHolder(
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {
    private val viewBinding: LargeImageFirstBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        LargeImageFirstBinding.bind(findRootView(component))
    }
    /**
     * Last item passed to bindArticle, read by the click listener. It stays null until the first
     * bind and goes back to null whenever null is bound.
     */
    private var articleData: ArticleData? = null

    override fun bindArticle(data: ArticleData?, position: Int) {
        // The item is stored even when it has no osArticle, so a click still reports it although
        // nothing new was drawn.
        articleData = data
        data?.osArticle?.let { article ->
            bindLargeSingleBorderData(this, viewBinding.singleImage, article)
        }
    }

    override fun onTextureChange(position: Int, data: ArticleData?) = Unit

    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder = ArticleLargeFirstStyleHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.article_large_image_first_style_item_slide, parent, false), onClick
        )
    }

    init {
        // The click always reports 0 as the int, not the position, and does nothing until a
        // non-null item has been bound.
        itemView.setOnClickListener { articleData?.let { data -> onClick(data, 0) } }
        NightModeViewHelper.instance.applyNightMode(viewBinding.singleImage.borderImage, 0)
        NightModeViewHelper.instance.applyNightMode(viewBinding.singleImage.title, 0)
    }
}
