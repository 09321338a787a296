package com.vivo.newsreader.article.voice

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.vivo.newsreader.R
import com.vivo.newsreader.article.musicwidget.MusicWidgetManager
import com.vivo.newsreader.article.musicwidget.PlaybackStatus
import com.vivo.newsreader.article.voice.observer.ApplicationLifecycleObserver
import com.vivo.newsreader.article.widget.FloatVoiceLayout
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.utils.audiofocus.AudioFocusManager
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import newsserver.NewsServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Listening to an article: the detail page's calls into ArticleVoiceManager, ExoPlayer on the stand-in's audio. */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own (Robolectric keeps one per instrumentation setting): the app's singletons and
// ExoPlayer's thread start fresh here, whatever ran before
@Config(application = BaseApplication::class, instrumentedPackages = ["com.vivo.newsreader.article.voice"])
class ArticleVoiceManagerTest {

    private lateinit var articles: List<OsArticle>
    private lateinit var decorView: ViewGroup

    @Before
    fun setUp() {
        articles = fetchPlayableArticles()
        decorView = Robolectric.buildActivity(Activity::class.java).setup().get().window.decorView as ViewGroup
    }

    @After
    fun close() {
        closePlayer()
        // lets the float view's hide animation end, so the next test starts without it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun readButtonPlaysArticleAudioFromServer() {
        val article = articles.first()
        ArticleVoiceManager.showVoiceViewInDetail(article, decorView)

        waitFor("playing") { ArticleVoiceManager.playState == VoiceState.BufferingState }
        assertEquals(article, ArticleDataManager.currentArticle)
        assertEquals(true, ArticleVoiceManager.playingState.value)
        // the widget is told the length that ExoPlayer read from the served WAV
        assertEquals(60000L, MusicWidgetManager.instance.musicData!!.duration)
    }

    @Test
    fun controlsMoveThroughThePlaylistAndTheEndPlaysTheNext() {
        // the feed's articles with audio: two long ones, a one-second one, a long one
        val (first, second, short, last) = articles
        playList(first)

        ArticleVoiceManager.clickPauseView()
        waitFor("paused") { ArticleVoiceManager.playState == VoiceState.LoadingState }
        assertEquals(false, ArticleVoiceManager.playingState.value)
        ArticleVoiceManager.clickPlayView()
        waitFor("resumed") { ArticleVoiceManager.playState == VoiceState.BufferingState }

        ArticleVoiceManager.clickNextView()
        waitFor("next playing") { ArticleDataManager.currentArticle == second && ArticleVoiceManager.playState == VoiceState.BufferingState }
        ArticleVoiceManager.clickPreviousView()
        waitFor("previous playing") { ArticleDataManager.currentArticle == first && ArticleVoiceManager.playState == VoiceState.BufferingState }

        ArticleVoiceManager.clickNextView()
        waitFor("next playing") { ArticleDataManager.currentArticle == second && ArticleVoiceManager.playState == VoiceState.BufferingState }
        ArticleVoiceManager.clickNextView()
        // the short one ends and the one after it starts on its own
        waitFor("auto advance") { ArticleDataManager.currentArticle == last && ArticleVoiceManager.playState == VoiceState.BufferingState }
        assertNull(ArticleDataManager.getNextArticle())
        assertEquals(short, ArticleDataManager.getPreviousArticle())
    }

    @Test
    fun floatingPlayerShowsWhilePlayingControlsPlaybackAndHidesOnClose() {
        playList(articles.first())
        val floatView = floatView()!!
        assertEquals(View.VISIBLE, floatView.visibility)

        floatView.findViewById<View>(R.id.play_pause)!!.performClick()
        waitFor("paused") { ArticleVoiceManager.playState == VoiceState.LoadingState }
        floatView.findViewById<View>(R.id.play_pause)!!.performClick()
        waitFor("resumed") { ArticleVoiceManager.playState == VoiceState.BufferingState }
        floatView.findViewById<View>(R.id.next)!!.performClick()
        // the header's 350 ms switch animation runs before the next clip starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitFor("next playing") { ArticleDataManager.currentArticle == articles[1] && ArticleVoiceManager.playState == VoiceState.BufferingState }

        floatView.findViewById<View>(R.id.close)!!.performClick()
        waitFor("closed") { floatView() == null }
        assertFalse(ArticleVoiceManager.isOpenArticleRead())
    }

    @Test
    fun screenOffAndOnReachTheLifecycleObserver() {
        val app = RuntimeEnvironment.getApplication()
        ApplicationLifecycleObserver.register(app)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertTrue(ApplicationLifecycleObserver.isAppActive())
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        idle()
        assertFalse(ApplicationLifecycleObserver.isAppActive())
    }

    @Test
    fun losingAudioFocusPausesPlayback() {
        playList(articles.first())
        // the one AudioFocusManager holds, from the application it first ran in
        @Suppress("UNCHECKED_CAST")
        val audioManager = (AudioFocusManager::class.java.getDeclaredField("audioManager\$delegate")
            .apply { isAccessible = true }.get(AudioFocusManager) as Lazy<AudioManager>).value

        shadowOf(audioManager).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)

        waitFor("paused") { ArticleVoiceManager.playState == VoiceState.LoadingState }
        assertEquals(false, ArticleVoiceManager.playingState.value)
    }

    @Test
    fun closingPlaybackGivesUpAudioFocus() {
        playList(articles.first())
        // the one AudioFocusManager holds, from the application it first ran in
        @Suppress("UNCHECKED_CAST")
        val audioManager = (AudioFocusManager::class.java.getDeclaredField("audioManager\$delegate")
            .apply { isAccessible = true }.get(AudioFocusManager) as Lazy<AudioManager>).value
        val request = shadowOf(audioManager).lastAudioFocusRequest.audioFocusRequest

        closePlayer()

        // other apps' audio may play again
        assertSame(request, shadowOf(audioManager).lastAbandonedAudioFocusRequest)
    }

    @Test
    fun audioThatIsNoMp3IsRefusedAsAServerError() {
        val article = articles.first()
        article.audioUrl = article.audioUrl!!.replace(".mp3", ".wav")
        ArticleVoiceManager.showVoiceViewInDetail(article, decorView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(VoiceState.IdleState, ArticleVoiceManager.playState)
        assertEquals(PlaybackStatus.PauseState, MusicWidgetManager.instance.playbackStatus)
        assertEquals(3, MusicWidgetManager.instance.statusCode)
        // the article voice's own text, not the video part's
        assertEquals("Can't play this right now", ShadowToast.getTextOfLatestToast())
    }

    private fun playList(first: OsArticle) {
        // what a feed page hands on when it shows its articles; the detail page then reads one
        LiveDataBus.get().createApi(ArticleEvents::class.java).articlesByChannel.postValue(Pair("ArticleFragment", articles))
        idle()
        ArticleVoiceManager.showVoiceViewInDetail(first, decorView)
        waitFor("playing") { ArticleDataManager.currentArticle == first && ArticleVoiceManager.playState == VoiceState.BufferingState }
    }

    private fun floatView(): FloatVoiceLayout? =
        (0 until decorView.childCount).map { decorView.getChildAt(it) }.filterIsInstance<FloatVoiceLayout>().firstOrNull()

    companion object {
        fun fetchPlayableArticles(): List<OsArticle> {
            val baseUrl = NewsServer.start()
            val body = """{"verticalScene":"main"}""".toRequestBody("application/json".toMediaType())
            val json = OkHttpClient().newCall(Request.Builder().url(baseUrl + "articlecore/recommend/os/main").post(body).build())
                .execute().body!!.string()
            return JsonParser.parseString(json).asJsonObject.getAsJsonArray("data")
                .map { Gson().fromJson(it.asJsonObject.get("osArticle"), OsArticle::class.java) }
                .filter { it.audioUrl != null }
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * Closes what plays and lets ExoPlayer's playback thread answer the stop on the main looper. The
         * app's player outlives the test, but Robolectric empties every looper's queue between tests: a lost
         * answer leaves the player waiting for it, and it passes on no state change after that.
         */
        fun closePlayer() {
            ArticleVoiceManager.clickCloseView()
            ShadowLooper.getAllLoopers().filter { it.thread.name == "ExoPlayer:Playback" }.forEach { shadowOf(it).idle() }
            idle()
        }

        /** Lets ExoPlayer's own thread and the main looper's clock run until [condition] holds. */
        fun waitFor(what: String, condition: () -> Boolean) {
            repeat(12000) {
                if (condition()) return
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
            }
            throw AssertionError("timed out waiting for $what")
        }
    }
}
