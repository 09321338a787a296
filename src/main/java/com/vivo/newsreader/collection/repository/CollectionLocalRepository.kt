/*
 * Wraps the Room DAO for locally stored collection entries. Each suspend call passes straight to
 * the DAO, with no caching or conversion.
 */
package com.vivo.newsreader.collection.repository

import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.database.entity.CollectionEntity

/**
 *@description 处理本地历史收藏数据
 */
class CollectionLocalRepository(database: AppRoomDatabase) {

    /**
     * The collection queries sit on the DAO from getHistoryDao, which is fetched once for each
     * repository.
     */
    private val dao = database.getHistoryDao()

    suspend fun getAllCollections(): List<CollectionEntity> {
        return dao.getAllCollections()
    }

    suspend fun addCollection(entity: CollectionEntity) {
        dao.insertCollection(entity)
    }

    suspend fun addCollections(list: List<CollectionEntity>) {
        dao.insertCollections(list)
    }

    suspend fun clearCollections() {
        dao.clearCollections()
    }

    /**
     * A stored entry is matched on both its item type and its content id.
     */
    suspend fun deleteCollection(itemType: String, contentId: String) {
        dao.deleteCollection(itemType, contentId)
    }

}
