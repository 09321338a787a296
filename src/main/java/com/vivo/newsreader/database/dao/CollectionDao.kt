/*
 * Room data access for saved articles, keyed by articleNo and the owner's openId, with a
 * soft-delete flag (allDel) that bulk reads and clears respect.
 */
package com.vivo.newsreader.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.vivo.newsreader.database.entity.CollectionEntity

@Dao
interface CollectionDao {
    /**
     * Rows whose allDel is 1 are left out here, even though getCollection still finds them.
     */
    @Query("SELECT * FROM collection WHERE allDel != 1")
    suspend fun getAllCollections(): List<CollectionEntity>

    /**
     * articleNo is the primary key, so at most one row can match.
     */
    @Query("SELECT * FROM collection WHERE articleNo = :articleNo AND openId = :openId")
    suspend fun getCollection(articleNo: String, openId: String): CollectionEntity?

    @Query("DELETE FROM collection WHERE articleNo = :articleNo AND openId = :openId")
    suspend fun deleteCollection(articleNo: String, openId: String)

    /**
     * REPLACE works on articleNo, so saving the same article under another openId overwrites the
     * earlier row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCollection(collection: CollectionEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCollections(collection: List<CollectionEntity>?)

    /**
     * Only rows with allDel other than 1 are removed, and flagged rows stay in the table.
     */
    @Query("DELETE FROM collection WHERE allDel != 1")
    suspend fun clearCollections()

}
