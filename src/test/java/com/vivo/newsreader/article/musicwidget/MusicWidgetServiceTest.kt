/*
 * Drives MusicWidgetService over its raw Binder interface the way the system music widget would.
 * setUp posts a playlist built by ArticleVoiceManagerTest's helpers as the articlesByChannel
 * event, clears the widget's data and binds the service. Each call writes the INewsReader
 * interface token and is sent with a transaction code. A RecordingCallback registered through code
 * 1 records the titles and states the service pushes. The test sets the caller's uid and package
 * through Robolectric shadows and expects transact to return false for a package other than the
 * widget's.
 */
package com.vivo.newsreader.article.musicwidget

import android.content.Intent
import android.os.IBinder
import android.os.Parcel
import com.google.gson.JsonParser
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.article.voice.ArticleVoiceManagerTest.Companion.closePlayer
import com.vivo.newsreader.article.voice.ArticleVoiceManagerTest.Companion.fetchPlayableArticles
import com.vivo.newsreader.article.voice.ArticleVoiceManagerTest.Companion.idle
import com.vivo.newsreader.article.voice.ArticleVoiceManagerTest.Companion.waitFor
import com.vivo.newsreader.article.voice.VoiceState
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder

/** The system music widget binds the service and drives the article voice through INewsReader. */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own (Robolectric keeps one per instrumentation setting): the app's singletons and
// ExoPlayer's thread start fresh here, whatever ran before
@Config(application = BaseApplication::class, instrumentedPackages = ["com.vivo.newsreader.article.musicwidget"])
class MusicWidgetServiceTest {

    private lateinit var binder: IBinder
    /**
     * A field initialiser, so each test starts with a callback that has recorded nothing.
     */
    private val widget = RecordingCallback()

    @Before
    fun setUp() {
        val articles = fetchPlayableArticles()
        // The playlist is posted and idle() runs before binding, so the service starts with that
        // playlist in place.
        LiveDataBus.get().createApi(ArticleEvents::class.java).articlesByChannel.postValue(Pair("ArticleFragment", articles))
        idle()
        // a widget that shows nothing yet: its play button starts the playlist's first article
        MusicWidgetManager.instance.musicData = null
        // create() runs the service's onCreate before onBind hands out the binder.
        binder = Robolectric.buildService(MusicWidgetService::class.java).create().get().onBind(Intent())
    }

    @After
    fun close() = closePlayer()

    @Test
    fun widgetShowsAndControlsWhatPlays() {
        // The package and uid are set before the first transact, because the service judges every
        // call by them.
        callAs(1000, "com.vivo.musicwidgetmix")
        // Code 1 carries the callback binder the service reports to.
        assertTrue(transact(1) { it.writeStrongBinder(widget) })

        assertTrue(transact(2))
        // Code 2 is expected to start playback: the player reaches BufferingState and the widget's
        // last state is PLAY.
        waitFor("playing") { ArticleVoiceManager.playState == VoiceState.BufferingState && "PLAY" == widget.states.lastOrNull() }
        assertEquals(ArticleDataManager.currentArticle!!.title, widget.lastTitle())

        assertTrue(transact(3))
        // Code 3 is expected to pause: the player reaches LoadingState and the widget's last state
        // is PAUSE.
        waitFor("paused") { ArticleVoiceManager.playState == VoiceState.LoadingState && "PAUSE" == widget.states.lastOrNull() }

        val before = ArticleDataManager.currentArticle
        assertTrue(transact(4)) // the widget's "stop" button moves to the next article
        waitFor("next") { ArticleDataManager.currentArticle != before && widget.lastTitle() == ArticleDataManager.currentArticle!!.title }
        assertTrue(transact(5)) // and its "skip to next" button back to the one before
        waitFor("previous") { ArticleDataManager.currentArticle == before && ArticleVoiceManager.playState == VoiceState.BufferingState }
        assertEquals(before!!.title, widget.lastTitle())
    }

    @Test
    fun callsFromOtherAppsAreRefused() {
        callAs(1001, "com.example.other")

        assertFalse(transact(1) { it.writeStrongBinder(widget) })
        assertFalse(transact(2))
        idle()
        assertTrue(widget.titles.isEmpty())
        assertFalse(ArticleVoiceManager.playState == VoiceState.BufferingState)
    }

    /**
     * setPackagesForUid maps the uid to the package, and setCallingUid makes binder calls appear
     * to come from that uid, so the service sees this package as the caller.
     */
    private fun callAs(uid: Int, packageName: String) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setPackagesForUid(uid, packageName)
        ShadowBinder.setCallingUid(uid)
    }

    /**
     * Writes the interface token first, then the call's arguments. It returns transact's result
     * and recycles both parcels without reading the reply.
     */
    private fun transact(code: Int, write: (Parcel) -> Unit = {}): Boolean {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        data.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReader")
        write(data)
        return binder.transact(code, data, reply, 0).also { data.recycle(); reply.recycle() }
    }

    /**
     * Extends the generated Stub, so the service receives a real binder it can call back on.
     */
    private class RecordingCallback : INewsReaderCallBack.Stub() {
        val titles = mutableListOf<String>()
        val states = mutableListOf<String>()

        /**
         * Titles arrive as JSON. This parses the latest one and returns its title field, or null
         * if no title has arrived or the field is missing.
         */
        fun lastTitle(): String? = titles.lastOrNull()?.let { JsonParser.parseString(it).asJsonObject.get("title")?.asString }

        override fun onTitleChanged(title: String) { titles += title }

        /**
         * The id argument carries the state, such as PLAY or PAUSE, that the assertions compare.
         * The progress value is not recorded.
         */
        override fun onProgressChanged(id: String, progress: Int) { states += id }

        override fun onTimeChanged(startTime: Long) {}

        override fun asBinder(): IBinder = this
    }
}
