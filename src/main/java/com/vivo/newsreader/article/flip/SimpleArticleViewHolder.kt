/*
 * Article holder with no behaviour of its own: binding and texture changes are ignored, and unlike
 * ClickableArticleViewHolder it adds no click listener.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.common.base.model.ArticleData

internal class SimpleArticleViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) :
    ArticleViewHolder(itemView, onClick) {

    override fun bindArticle(data: ArticleData?, texture: Int) {
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
    }

}
