/*
 * Fallback card for view types that have no factory. It binds no content and only logs;
 * bindArticles ignores texture, so only the adapter's background repaint applies.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.log.NewsLog

internal class InvalidStyleFlipViewHolder(itemView: View, onClick: (ArticleData, View) -> Unit) :
    ArticleFlipViewHolder(itemView, onClick = onClick) {

    override fun bindArticles(texture: Int, data: List<ArticleData>?) {
    }

    override fun bindFlipPage(data: ArticleFlipPageBean?) {
        NewsLog.debug("BaseArticleChannelFlipVH", "default flip vh bind")
    }
}
