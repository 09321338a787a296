/*
 * A split-line item whose holder only stores the article passed to bindArticle. Texture changes do
 * nothing, so the item always looks as it was inflated.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.common.base.model.ArticleData

class SpitLineFirstStyleHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) : ArticleViewHolder(itemView, onClick) {
    private var article: ArticleData? = null

    override fun bindArticle(article: ArticleData?, position: Int) {
        this.article = article
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
    }

    companion object FACTORY : ViewHolderFactory {
        /**
         * viewType is not used. The view is inflated against parent without being attached to it.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder {
            val view = LayoutInflater.from(parent.context).
            inflate(R.layout.article_spit_line_first_style_item, parent, false)
            return SpitLineFirstStyleHolder(view, onClick)
        }
    }
}
