/*
 * Holds shared constant lists in a companion object: six channel display names and six channel
 * keys in matching order, plus the string resource ids of the article report reasons.
 */
package com.vivo.newsreader.article.manage

import com.vivo.newsreader.article.ArticleResources

interface ArticleConstants {

    companion object {
        //频道的名称
        val categoryNames = listOf("发现", "社会", "财经", "科技", "娱乐", "生活")

        //频道的类型
        val categoryKeys = listOf("main", "society", "finance", "technology", "entertainment", "life")

        /**
         * Six report reason string resources, kept in order from reason 1 to reason 6.
         */
        val reportReasons = listOf(
            ArticleResources.string.article_report_reason_1,
            ArticleResources.string.article_report_reason_2,
            ArticleResources.string.article_report_reason_3,
            ArticleResources.string.article_report_reason_4,
            ArticleResources.string.article_report_reason_5,
            ArticleResources.string.article_report_reason_6,
        )
    }
}
