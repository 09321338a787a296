/*
 * Builds one Room database, "reader.db", with the collection and author tables, on first call to
 * getInstance; callers take their DAOs from that shared instance.
 */
package com.vivo.newsreader.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.database.dao.AuthorDao
import com.vivo.newsreader.database.dao.CollectionDao
import com.vivo.newsreader.database.entity.AuthorEntity
import com.vivo.newsreader.database.entity.CollectionEntity

@Database(entities = [CollectionEntity::class, AuthorEntity::class], version = 1, exportSchema = false)
abstract class AppRoomDatabase : RoomDatabase() {
  abstract fun getHistoryDao(): CollectionDao
  abstract fun getCacheDao(): AuthorDao

  companion object {
    @Volatile
    private var instance: AppRoomDatabase? = null

    fun getInstance(): AppRoomDatabase {
      // The volatile field is read without the lock; only a caller that still finds it null inside
      // synchronized builds the database.
      return instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(
            BaseApplication.INSTANCE, AppRoomDatabase::class.java, "reader.db")
            .allowMainThreadQueries().build().apply {
              instance = this
            }
      }
    }
  }
}
