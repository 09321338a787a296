/*
 * Saved resume state for reading, with an article list, channel, rank, current article, save time
 * and voice playback data. toString prints every field for logging.
 */
package com.vivo.newsreader.common.base.model

import com.vivo.newsreader.common.base.IBaseData

class BreakPointData : IBaseData {
    var saveType: Int? = 0

    /**
     * Starts as an empty list, never null, so callers can iterate it without a null check.
     */
    var articles: List<ArticleData> = ArrayList()

    /**
     * 频道id
     */
    var channel: String? = ""

    /**
     * 文章索引
     */
    var recordRank: Int? = 0

    var article: ArticleData? = null
    var detailMsg: String? = null


    /**
     * 最后一次存储时间
     */
    var saveTime: Long? = 0

    var authorId: String? = null

    /**
     * 语音播报数据
     */
    var voiceData: String? = ""

    var requestFrom: String? = ""

    /**
     * 语音播报请求合成数据reqToken
     */
    var reqToken: String? = ""

    var model: String? = ""
    var innerModel: String? = ""

    /**
     * Lists all thirteen fields; nested ArticleData values print through their own toString.
     */
    override fun toString(): String {
        return "BreakPointData(saveType=$saveType, articles=$articles, channel=$channel, " +
                "recordRank=$recordRank, article=$article, detailMsg=$detailMsg, saveTime=$saveTime, " +
                "authorId=$authorId, voiceData=$voiceData, requestFrom=$requestFrom, " +
                "reqToken=$reqToken, model=$model, innerModel=$innerModel)"
    }


}
