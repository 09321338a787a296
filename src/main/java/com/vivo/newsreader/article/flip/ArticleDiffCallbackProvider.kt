/*
 * Creates one ArticleDiffCallback when the object is first used and returns that same instance
 * from every getDiffCallback call.
 */
package com.vivo.newsreader.article.flip

import com.vivo.newsreader.common.base.model.ArticleData

/**
 * desc   : ArticleData的DiffCallback提供者
 */
object ArticleDiffCallbackProvider {
    private val diffCallback = ArticleDiffCallback()

    // 获取ArticleData的DiffCallback实例
    fun getDiffCallback(): BaseChannelAdapter.DiffCallback<ArticleData> {
        return diffCallback
    }

    class ArticleDiffCallback : BaseChannelAdapter.DiffCallback<ArticleData>()
}
