/*
 * Article holder that keeps the last bound article and, on a tap of the whole item, passes it on
 * with index 0. It draws nothing itself and ignores texture changes.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.common.base.model.ArticleData

internal class ClickableArticleViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) : ArticleViewHolder(itemView, onClick) {

    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            // A tap before any bind, or after binding null, does nothing.
            onClick.invoke(article ?: return@setOnClickListener, 0)
        }
    }

    override fun bindArticle(data: ArticleData?, texture: Int) {
        article = data
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
    }

}
