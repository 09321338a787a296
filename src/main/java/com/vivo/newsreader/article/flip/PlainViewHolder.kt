/*
 * Minimal article holder that keeps only the last bound article and reports taps on the whole item
 * with index 0; texture changes leave the view as it is.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.common.base.model.ArticleData

internal class PlainViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) :
    ArticleViewHolder(itemView, onClick) {

    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            // A tap before the first bind, or after binding null, is ignored.
            article?.let {
                onClick(it, 0)
            }
        }
    }

    override fun bindArticle(data: ArticleData?, pos: Int) {
        this.article = data
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
    }

}
