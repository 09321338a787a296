/*
 * Keeps in-memory subscription and like states for the video screens, keyed by author id and by
 * video id, in two maps held by a single object. Writers record a state with the put methods, and
 * readers get it back with the get methods. A getter returns null when nothing was recorded, so
 * "unknown" stays distinct from false. Each call is logged.
 */
package com.vivo.newsreader.video.cache

import com.vivo.newsreader.log.NewsLog
import java.util.HashMap

object VideoStateCache {

    //订阅状态，key：作者id, value：true/false（是否订阅）
    private val authorSubscriptions = HashMap<String,Boolean>()
    //点赞状态，key：视频id，value：true/false（是否点赞）
    private val collectionStates = HashMap<String,Boolean>()

    fun putSubscribeState(authorId: String,isSubscribe: Boolean) {
        authorSubscriptions[authorId] = isSubscribe
        NewsLog.debug(javaClass.simpleName,"addAuthor:: $authorId ::$isSubscribe")
    }

    fun getSubscribeState(authorId: String): Boolean? {
        // An author with no entry yields null rather than false, so callers can tell "never
        // recorded" apart from "unsubscribed".
        val isSubscribe: Boolean? =  if (authorSubscriptions.containsKey(authorId)) authorSubscriptions[authorId] else null
        NewsLog.debug(javaClass.simpleName,"getSubscribeState:: $authorId ::$isSubscribe")
        return isSubscribe
    }

    fun putCollectionState(videoId: String,isCollected: Boolean) {
        collectionStates[videoId] = isCollected
        NewsLog.debug(javaClass.simpleName,"addCollection:: $videoId ::$isCollected")
    }

    fun getCollectionState(id: String?): Boolean? {
        // A null or empty id returns null with no lookup, so an entry stored under "" can never be
        // read back.
        val isCollected: Boolean? =  if (!id.isNullOrEmpty() && collectionStates.containsKey(id)) collectionStates[id] else null
        NewsLog.debug(javaClass.simpleName,"getCollectionState:: $id ::$isCollected")
        return isCollected
    }

    fun clearAll() {
        NewsLog.debug(javaClass.simpleName,"clearAll()")
        // Both maps are emptied, so every getter returns null until the next put.
        authorSubscriptions.clear()
        collectionStates.clear()
    }

    /**
     * 全部设为未点赞状态
     */
    fun resetCollectionState() {
        NewsLog.debug(javaClass.simpleName,"resetCollectionState")
        // Only values change, never keys, so the loop is allowed while iterating, and known videos
        // then read false instead of null.
        for (entry in collectionStates.entries) {
            entry.setValue(false)
        }
    }
}
