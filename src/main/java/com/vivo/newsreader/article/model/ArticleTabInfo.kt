package com.vivo.newsreader.article.model

import com.vivo.newsreader.common.base.IBaseData

/**
 * 包含tab信息的model
 */
data class ArticleTabInfo(
        val tabId: Int = 0,           // 包含tab ID
        val tabName: String = "",     // 包含tab name
        val tabTag: String = ""       // 包含tab tag
) : IBaseData
