/*
 * Shows one article in a borderless large-image slide item. The companion inflates the layout into
 * a new holder, bindArticle keeps the item and draws its article, and a click sends the kept item
 * back through onClick.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.LargeImageSecondBinding
import com.vivo.newsreader.article.binding2.ArticleItemBinder.bindLargeSingleNoBorderData
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.findRootView

class ArticleLargeSecondStyleHolder(
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {
    private val viewBinding: LargeImageSecondBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        LargeImageSecondBinding.bind(findRootView(component))
    }
    private var articleData: ArticleData? = null

    override fun bindArticle(data: ArticleData?, position: Int) {
        // The item is kept even when it has no osArticle, so a click still reports it although
        // nothing new was drawn.
        articleData = data
        data?.osArticle?.let { article ->
            bindLargeSingleNoBorderData(this, viewBinding.singleImageNoBorder, article)
        }
    }

    /**
     * This style does nothing on texture changes.
     */
    override fun onTextureChange(position: Int, data: ArticleData?) = Unit

    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder = ArticleLargeSecondStyleHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.article_large_image_second_style_item_slide, parent, false), onClick
        )
    }

    init {
        // Always passes 0 rather than the bound position, and does nothing until a non-null item
        // has been bound.
        itemView.setOnClickListener { articleData?.let { data -> onClick(data, 0) } }
    }
}
