/*
 * Binds a slide-list item that shows a single operation card. The factory inflates the layout.
 * bindArticle stores the article and fills the card from its osArticle. A click anywhere on the
 * item reports the stored article. onTextureChange is empty, so the card is not re-themed when the
 * texture changes.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleOperationWeekBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.findRootView

class ArticleOperationFourthSlideHolder(itemView: View, onClick: (t: ArticleData, position: Int) -> Unit) : ArticleViewHolder(itemView, onClick) {
    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleOperationWeekBinding.bind(findRootView(component))
    }
    private val viewBinding by viewBindingDelegate

    /**
     * Null until bindArticle runs, and clicks are ignored while it is null.
     */
    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            // The position passed to onClick is always 0.
            article?.let { article -> onClick(article, 0) }
        }
    }

    /**
     * 用于创建[ArticleOperationFourthSlideHolder]
     */
    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (t: ArticleData, position: Int) -> Unit
        ): ArticleViewHolder {
            return ArticleOperationFourthSlideHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_fourth_style_item_slide, parent, false),
                onClick
            )
        }
    }

    override fun bindArticle(article: ArticleData?, position: Int) {
        // The article is stored before the osArticle check, so an article whose osArticle is null
        // still reports clicks while the card keeps its previous content.
        this.article = article
        this.article?.osArticle?.run {
            ArticleItemBinder.bindOperationFourData(viewBinding.operationFour, this, )
        }
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {

    }
}
