package com.vivo.newsreader.article.flip

import com.vivo.newsreader.article.model.ArticleFlipPageBean

/**
 * FlipPageDiffCallbackProvider 类用于提供 FlipPage 中的 ArticleFlipPageBean 的 DiffCallback 实例。
 */
object FlipPageDiffCallbackProvider {
    /**
     * A single FlipPageDiffCallback is created once and shared by every flip adapter. The class
     * adds no members to the base callback.
     */
    private val diffCallback = FlipPageDiffCallback()

    /**
     * 获取 ArticleFlipPageBean 的 DiffCallback 实例。
     *
     * @return BaseChannelAdapter.DiffCallback<ArticleFlipPageBean> 返回 ArticleFlipPageBean 的 DiffCallback 实例
     */
    fun getDiffCallback(): BaseChannelAdapter.DiffCallback<ArticleFlipPageBean> {
        return diffCallback
    }

    /**
     * FlipPageDiffCallback 类继承 BaseChannelAdapter.DiffCallback<ArticleFlipPageBean>，
     * 用于实现 ArticleFlipPageBean 的 DiffCallback 功能。
     */
    class FlipPageDiffCallback : BaseChannelAdapter.DiffCallback<ArticleFlipPageBean>()
}
