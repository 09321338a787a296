/*
 * Room row for a saved article, which also serves as list data through IBaseData.
 */
package com.vivo.newsreader.database.entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.vivo.newsreader.common.base.IBaseData

/**
 * collectionTime defaults to the moment the object is built, not when it is stored.
 */
@Entity(tableName = "collection")
data class CollectionEntity(
    @PrimaryKey var articleNo: String,
    var openId: String,
    var collectState: Int = 0,
    var collectionTime: Long = System.currentTimeMillis(),
    var title: String? = "",
    var originalUrl: String? = "",
    var video: Boolean = false,
    var videoUrl: String? = "",
    var source: String? = "",
    var from: String? = "",
    var classifyText: String? = "",
    var channel: String? = "",
    var authorId: String? = "",
    var allDel: Int = 0
) : IBaseData {
    /**
     * Not stored, so rows read back from Room have no images and the image getter falls back to
     * its stored column.
     */
    @Ignore
    var images: List<String>? = null

    // first image of the list, else the stored image
    var image: String? = ""
        get() = images?.firstOrNull() ?: field
}
