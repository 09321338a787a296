/*
 * Room row for the author table, keyed by authorId.
 */
package com.vivo.newsreader.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "author")
class AuthorEntity(
    @PrimaryKey val authorId: String,
    val openId: String,
    val state: Int
)
