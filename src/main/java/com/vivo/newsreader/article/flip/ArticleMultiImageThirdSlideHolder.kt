/*
 * Shows a single article in a multi-image layout for a slide list. The factory inflates the item,
 * bindArticle stores the article and fills the layout, and a tap anywhere on the item reports the
 * stored article. onTextureChange re-applies the multi-image theme for a texture value.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.MultiImageThirdWrapperBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.log.NewsLog

class ArticleMultiImageThirdSlideHolder(
    itemView: View, onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {

    private val viewBinding by LazyViewBindingProperty { component: Any ->
        MultiImageThirdWrapperBinding.bind(findRootView(component))
    }
    /**
     * Set on every bind, even to null, and a null value makes taps do nothing.
     */
    private var article: ArticleData? = null

    companion object CREATOR : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (data: ArticleData, position: Int) -> Unit
        ): ArticleViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_multi_image_third_style_item_slide, parent, false)
            return ArticleMultiImageThirdSlideHolder(itemView, onClick)
        }
    }

    init {
        itemView.setOnClickListener {
            article?.let {
                // The position argument here is always 0, whatever position was bound.
                onClick.invoke(it, 0)
            }
        }
    }

    override fun bindArticle(bean: ArticleData?, position: Int) {
        article = bean
        // A null osArticle leaves the layout showing its previous content while the stored article
        // still changes.
        article?.osArticle?.also {
            ArticleItemBinder.bindMultiImageData(viewBinding.multiImageThird, it)
        }
    }

    override fun onTextureChange(texture: Int, bean: ArticleData?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange：" + " texture = $texture, title = ${bean?.osArticle?.title}, articleNo = ${bean?.osArticle?.articleNo}")
        ArticleItemBinder.applyMultiImageTheme(viewBinding.multiImageThird, texture)
    }

}
