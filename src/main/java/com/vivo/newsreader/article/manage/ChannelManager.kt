package com.vivo.newsreader.article.manage

/**
 * The feed's channels in tab order: the names the tabs show and the tags the server knows them by.
 */
object ChannelManager {
    fun getChannelNames(): List<String> = ArticleConstants.categoryNames

    fun getChannelTags(): List<String> = ArticleConstants.categoryKeys
}
