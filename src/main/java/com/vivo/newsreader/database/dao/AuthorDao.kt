/*
 * Room data access for the author table, where lookups and deletes match rows on their openId
 * column and inserts overwrite rows by primary key.
 */
package com.vivo.newsreader.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.vivo.newsreader.database.entity.AuthorEntity

@Dao
interface AuthorDao {
    /**
     * The argument is compared with openId rather than the authorId primary key, so if several
     * rows share an openId only one of them is returned.
     */
    @Query("SELECT * FROM author WHERE openId = :authorId")
    fun getAuthor(authorId: String): AuthorEntity?

    @Query("SELECT * FROM author")
    suspend fun getAllAuthors(): MutableList<AuthorEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAuthor(entity: AuthorEntity)

    @Query("DELETE FROM author WHERE openId = :authorId")
    fun deleteAuthor(authorId: String)


}
