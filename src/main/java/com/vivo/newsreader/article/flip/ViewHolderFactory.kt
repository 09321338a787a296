/*
 * Contract for building article holders. The click callback receives the tapped article and an
 * integer, which PlainViewHolder and SmallStyleViewHolder both pass as 0.
 */
package com.vivo.newsreader.article.flip

import android.view.ViewGroup
import com.vivo.newsreader.common.base.model.ArticleData

/**
 * create ViewHolder
 */
interface ViewHolderFactory {
    fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder
}
