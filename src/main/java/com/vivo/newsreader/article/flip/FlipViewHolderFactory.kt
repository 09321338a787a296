/*
 * Contract for building flip-page holders, where the click callback receives the tapped article
 * along with the view that was tapped.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.common.base.model.ArticleData

/**
 * create ViewHolder
 */
interface FlipViewHolderFactory {
    fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, View) -> Unit): ArticleFlipViewHolder
}
