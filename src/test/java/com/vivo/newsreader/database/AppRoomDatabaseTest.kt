/*
 * Round-trips rows through the app's Room database. Collections go through the history DAO and are
 * looked up by article id and reader id. Author subscriptions go through the cache DAO and are
 * looked up by author id. Each test stores rows, reads them back, deletes some and checks what is
 * left. The collection tests end with clearCollections, so no row stays behind for later
 * whole-table reads.
 */
package com.vivo.newsreader.database

import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.database.entity.AuthorEntity
import com.vivo.newsreader.database.entity.CollectionEntity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AppRoomDatabaseTest {

    @Test
    fun collectionIsStoredAndReadBack() = runBlocking {
        val dao = AppRoomDatabase.getInstance().getHistoryDao()
        dao.insertCollection(CollectionEntity("art-101", "reader-001", title = "New bridge", collectState = 1))
        // Same article, second reader: both rows must be readable afterwards, so a collection is
        // found by article and reader together, not by article alone.
        dao.insertCollection(CollectionEntity("art-101", "reader-002", video = true))

        val stored = dao.getCollection("art-101", "reader-001")!!
        assertEquals("New bridge", stored.title)
        assertEquals(1, stored.collectState)
        assertEquals(true, dao.getCollection("art-101", "reader-002")!!.video)

        dao.deleteCollection("art-101", "reader-001")
        assertNull(dao.getCollection("art-101", "reader-001"))
        // Only the reader-002 row survives, which shows that deleteCollection matched both ids and
        // not just the article.
        assertEquals(listOf("reader-002"), dao.getAllCollections().map { it.openId })
        dao.clearCollections()
    }

    @Test
    fun pendingClearAllRowIsListedForUpload() = runBlocking {
        val dao = AppRoomDatabase.getInstance().getHistoryDao()
        // A row with an empty article id and allDel set to 1 is stored like any other, and
        // getAllCollections must return it with the flag intact.
        dao.insertCollection(CollectionEntity("", "reader-001", collectState = 1, allDel = 1))

        assertEquals(listOf(1), dao.getAllCollections().map { it.allDel })
        dao.clearCollections()
    }

    @Test
    fun authorSubscriptionIsStoredAndReadBack() = runBlocking {
        val dao = AppRoomDatabase.getInstance().getCacheDao()
        dao.insertAuthor(AuthorEntity("au-city", "reader-001", 1))

        assertEquals(1, dao.getAuthor("au-city")!!.state)
        assertEquals(listOf("au-city"), dao.getAllAuthors().map { it.authorId })

        dao.deleteAuthor("au-city")
        assertNull(dao.getAuthor("au-city"))
    }
}
