/*
 * Stores article lists and a single reading break point as JSON files in the app's internal files
 * directory, using Gson to write and read them. Preloaded and offline-cache lists are kept per
 * channel, in separate files named after the channel. The break point lives in one fixed file and
 * is mirrored in the in-memory field cachedBreakData. A save updates that field before writing to
 * disk, and a load returns the field whenever it is non-null, so the file is read only while the
 * field is null.
 */
package com.vivo.newsreader.preload.repo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.log.NewsLog
import java.io.File

object ArticleLocalRepo {
    var lastBreakData: BreakPointData? = null
    /**
     * In-memory copy of the break point. loadBreakData returns it without touching the file when
     * it is set, and saveBreakData overwrites it on every call.
     */
    var cachedBreakData: BreakPointData? = null
    var breakPointOverride: BreakPointData? = null

    private const val TAG = "ArticleLocalRepo"

    /**
     * 存入预拉取的数据
     * @param channelId 频道名称
     * @param list 列表数据
     */
    fun savePreloadData(channelId: String, list: List<ArticleData>) {
        // An empty list returns early without writing, so an earlier file for the channel stays on
        // disk unchanged.
        if (list.isEmpty()) {
            NewsLog.debug(TAG, "savePreloadDataToLocal,channel:$channelId, data size :0")
            return
        } else {
            NewsLog.debug(TAG, "savePreloadDataToLocal,channel:$channelId,data size:${list.size},firstArticle:${list[0].osArticle?.title}")
        }
        // A channel "news" maps to preload_file_news.json, and each later save for that channel
        // replaces the whole file.
        val path = BaseApplication.instance.filesDir.absolutePath + "/preload_file_" + channelId + ".json"
        try {
            val jsonStr = Gson().toJson(list)
            if (!File(path).exists()) {
                File(path).createNewFile()
            }
            // Any exception from serialization or I/O is only logged, so the caller gets no sign
            // that the save failed.
            File(path).writeText(jsonStr)
        } catch (e: Exception) {
            NewsLog.error(TAG, "save data to local error:${e.message}")
        }
    }

    /**
     * 加载离线缓存数据
     * @param channel 频道名称
     */
    fun loadCacheData(channel: String?): List<ArticleData> {
        // Uses the same naming as saveCacheData. A null channel becomes the text "null" in the
        // file name, so null loads and saves share one file.
        val path = BaseApplication.instance.filesDir.absolutePath + "/cache_file_" + channel + ".json"
        // Starts empty so that a missing or unreadable file, whose exception is caught below,
        // gives an empty list.
        var result: List<ArticleData> = ArrayList()
        try {
            val jsonStr: String = File(path).readText()
            val type = ArticleListTypeToken().type
            // The type token supplies the full generic list type, which Gson cannot recover from
            // List at runtime because of erasure.
            result = Gson().fromJson<List<ArticleData>>(jsonStr, type)
        } catch (ex: Exception) {
            NewsLog.error(TAG, "getCacheDataFromLocal: from local error:$ex")
        }
        val size = result.size
        if (size > 0) {
            NewsLog.debug(TAG, "getCacheDataFromLocal：get local data ,channel:$channel,data size:$size,firstArticle: ${result[0].osArticle?.title}")
        } else {
            NewsLog.debug(TAG, "getCacheDataFromLocal：get local data ,channel:$channel,data size:$size")
        }
        return result
    }

    /**
     * 存入离线缓存的数据
     * @param channel 频道名称
     * @param list 列表数据
     */
    fun saveCacheData(channel: String?, list: List<ArticleData>) {
        if (list.isEmpty()) {
            NewsLog.debug(TAG, "saveCacheDataToLocal,channel:$channel, data size :0")
            return
        } else {
            NewsLog.debug(TAG, "saveCacheDataToLocal,channel:$channel,data size:${list.size},firstArticle:${list[0].osArticle?.title}")
        }
        val path = BaseApplication.instance.filesDir.absolutePath + "/cache_file_" + channel + ".json"
        try {
            val jsonStr = Gson().toJson(list)
            if (!File(path).exists()) {
                File(path).createNewFile()
            }
            File(path).writeText(jsonStr)
        } catch (e: Exception) {
            NewsLog.error(TAG, "saveCacheDataToLocal:save data to local error:${e.message}")
        }
    }

    /**
     * 获取断点数据
     */
    fun loadBreakData(): BreakPointData? {
        // Reads the field once, so the null check and the return see the same value.
        val cb = cachedBreakData
        if (cb != null) {
            NewsLog.debug(TAG, "getBreakDataFromLocal:cachedLocalBreakData")
            return cb
        }
        // 没有缓存的话，就重新读取并缓存
        val path = BaseApplication.instance.filesDir.absolutePath + "/break_file.json"
        // Stays null when the file is missing or fails to parse. That null is then stored in
        // cachedBreakData, so the next call tries the file again.
        var breakData: BreakPointData? = null
        try {
            val jsonStr: String = File(path).readText()
            val breakType = BreakPointTypeToken().type
            breakData = Gson().fromJson<BreakPointData>(jsonStr, breakType)
            NewsLog.debug(TAG, "getBreakDataFromLocal: breakData=${breakData?.toString()},title=${breakData?.article?.osArticle?.title},originalUrl=${breakData?.article?.osArticle?.originalUrl}")
        } catch (ex: Exception) {
            NewsLog.error(TAG, "get data from local error:$ex")
        }
        // 更新缓存
        cachedBreakData = breakData
        return breakData
    }

    /**
     * 存入断点数据
     * @param breakData 断点数据
     */
    fun saveBreakData(breakData: BreakPointData, from: Int) {
        NewsLog.debug(TAG, "saveBreakDataToLocal : saveType:${breakData.saveType},originalUrl:${breakData.article?.osArticle?.originalUrl},title:${breakData.article?.osArticle?.title},articleNo:${breakData.article?.osArticle?.articleNo},channel:${breakData.channel},saveTime:${breakData.saveTime},detailMsg:${breakData.detailMsg},voiceData:${breakData.voiceData},from = ${from}")

        // Memory is updated first, so loadBreakData returns the new value even if the file write
        // below fails.
        cachedBreakData = breakData
        val path = BaseApplication.instance.filesDir.absolutePath + "/break_file.json"
        try {
            val jsonStr = Gson().toJson(breakData)
            if (!File(path).exists()) {
                File(path).createNewFile()
            }
            File(path).writeText(jsonStr)
        } catch (e: Exception) {
            NewsLog.error(TAG, "save data to local error:${e.message}")
        }
    }

    /**
     * Subclassing TypeToken captures the generic argument, so Gson receives the parameterized
     * type.
     */
    private class ArticleListTypeToken : TypeToken<ArrayList<ArticleData?>?>()

    private class BreakPointTypeToken : TypeToken<BreakPointData?>()
}
