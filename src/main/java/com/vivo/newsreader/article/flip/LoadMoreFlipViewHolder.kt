/*
 * Footer card built on the base adapter's load-more view. Binding only logs, and texture changes
 * are ignored.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

internal class LoadMoreFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick = onClick) {

    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
    }
    /**
     * Replaces the inherited bind so that binding only reaches the logging bindFlipPage.
     */
    override fun bind(data: ArticleFlipPageBean?) {
        bindFlipPage(data)
    }
    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        NewsLog.debug("BaseArticleChannelFlipVH", "default flip vh bind")
    }
}
