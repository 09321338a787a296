/*
 * Fallback flip-page holder: bind forwards to bindFlipPage, which only writes a debug log line,
 * and bindArticles does nothing, so any page shown through it keeps its inflated layout as it is.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

internal class DefaultFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick) {

    override fun bind(data: ArticleFlipPageBean?) {
        bindFlipPage(data)
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        NewsLog.debug("BaseArticleChannelFlipVH", "default flip vh bind")
    }

    override fun bindArticles(texture: Int, list: List<ArticleData>?) {
    }
}
