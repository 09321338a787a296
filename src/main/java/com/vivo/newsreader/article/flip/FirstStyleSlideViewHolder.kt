/*
 * Shows a single article in an operation card for a sliding list; the companion factory inflates
 * the layout and builds the holder. bindArticle stores the article and fills the card, and a click
 * anywhere on the item sends the stored article to the callback.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleOperationFirstBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty

class FirstStyleSlideViewHolder(
    itemView: View,
    onClick: (data: ArticleData, position: Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {
    companion object : ViewHolderFactory {
        override fun createViewHolder(
            viewGroup: ViewGroup,
            viewType: Int,
            onClickListener: (data: ArticleData, position: Int) -> Unit
        ): ArticleViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(
                R.layout.article_operation_first_style_item_slide,
                viewGroup, false
            )
            return FirstStyleSlideViewHolder(view, onClickListener)
        }

        private fun dispatchClick(
            vh: FirstStyleSlideViewHolder,
            onClick: (data: ArticleData, position: Int) -> Unit,
            view: View
        ) {
            // The position passed is always 0, not the bound position. Before any bind, or after
            // binding null, the click does nothing.
            vh.articleData?.let {
                onClick.invoke(it, 0)
            }
        }
    }

    private val viewBinding: ArticleOperationFirstBinding by LifecycleOwnerViewBindingProperty { holder: FirstStyleSlideViewHolder ->
        ArticleOperationFirstBinding.bind(BindingUtils.requireView(holder))
    }
    private var articleData: ArticleData? = null

    init {
        itemView.setOnClickListener { dispatchClick(this, onClick, it) }
    }

    override fun bindArticle(article: ArticleData?, position: Int) {
        articleData = article
        // articleData is updated even when the article or its osArticle is null. Clicks therefore
        // follow the latest bind, while the card may still show older content.
        article?.osArticle?.let {
            ArticleItemBinder.bindOperationOneData(this, viewBinding.operationOne, it)
        }
    }

    override fun onTextureChange(texture: Int, articleData: ArticleData?) {
    }
}
