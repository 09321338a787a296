package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

/**
 * Placeholder page holder. Binding articles does nothing, and binding a page only writes a debug
 * log.
 */
internal class DefaultFlipViewHolder2(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick = onClick) {

    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        NewsLog.debug("BaseArticleChannelFlipVH", "default flip vh bind")
    }
}
