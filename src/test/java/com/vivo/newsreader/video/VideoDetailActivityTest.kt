/*
 * Opens VideoDetailActivity with an OsVideo extra and an entry value of 4, on a 360×640 dp xhdpi
 * screen, and checks its default item view. The author and title must be shown, and the controller
 * must receive the play URL and cache key from the server. The collect event must reach the bus,
 * the author and report screens must be started, the share panel must open from the more menu, and
 * a subscription must stay after a fold change. VideoTestSupport starts and stops its environment
 * around each test and supplies baseUrl, waitFor and record. One test only compares PlayerParams
 * defaults between constructors.
 */
package com.vivo.newsreader.video

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.common.base.model.OsVideo
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.video.VideoTestSupport.baseUrl
import com.vivo.newsreader.video.VideoTestSupport.waitFor
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.view.VideoDetailActivity
import com.vivo.newsreader.video.viewmodel.VideoListViewModel
import com.vivo.newsreader.widget.common.AuthorSubscribeView
import com.vivo.playersdk.model.PlayerParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** VideoDetailActivity as an author's video tab opens it, against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class VideoDetailActivityTest {

    @Before
    fun setUp() {
        VideoTestSupport.start()
    }

    @After
    fun tearDown() {
        VideoTestSupport.stop()
    }

    private fun open(): VideoDetailActivity {
        val video = OsVideo(articleNo = "vid-502", from = "City Desk", title = "Night market walk",
            authorId = "au-city", videoDuration = 62, videoType = "vertical")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity::class.java)
            .putExtra("extra_video_info", video)
            .putExtra("extra_enter_video_page", 4)
        // setup runs create, start and resume, so the activity is live when returned.
        return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheAddressTheServerGivesWithTheVideosAuthor() {
        val activity = open()
        val player = activity.requireViewById<View>(R.id.item_video_default)
        assertEquals("City Desk", player.requireViewById<TextView>(R.id.author_title).text.toString())
        assertEquals("Night market walk", player.requireViewById<TextView>(R.id.video_desc).text.toString())

        // Exactly one controller must be registered for the opened page. single fails otherwise.
        val controller = PlayControllerRegistry.getControllers().single()
        waitFor("the play address") { controller.currentParams != null }
        // The play URL is the server's base URL plus the video path. The cache key is the video's
        // article number.
        assertEquals(baseUrl + "video/vid-502.mp4", controller.currentParams?.playUrl)
        assertEquals("vid-502", controller.currentParams?.cacheKey)
    }

    @Test
    fun paramsWithABookmarkAndTitleGetTheSamePlayerDefaults() {
        val url = baseUrl + "video/vid-502.mp4"
        val params = PlayerParams(url, 30, "Night market walk")
        val plain = PlayerParams(url)
        // Passing extra constructor arguments must leave the timeouts and the proxy-cache decision
        // the same as the URL-only constructor.
        assertEquals(plain.timeout, params.timeout)
        assertEquals(plain.connectTimeOutMillis, params.connectTimeOutMillis)
        assertEquals(plain.readTimeOutMillis, params.readTimeOutMillis)
        assertEquals(plain.shouldStartProxyCache(), params.shouldStartProxyCache())
    }

    @Test
    fun theVideoIsCollectedSharedAndReportedAndLeadsToItsAuthor() {
        AccountPassportProvider.signIn("reader-video", "Video Tester")
        val activity = open()
        val app = RuntimeEnvironment.getApplication()
        val player = activity.requireViewById<View>(R.id.item_video_default)

        // Records every value posted to the collection bus's map, so the click below can be
        // checked.
        val collected = VideoTestSupport.record(LiveDataBus.get().createApi(CollectionEvents::class.java).collectedMap)
        player.requireViewById<View>(R.id.collect_container).performClick()
        waitFor("the collect event") { collected.isNotEmpty() }
        // Exactly one collect event, carrying this video's article number.
        assertEquals("vid-502", collected.single()["articleNo"])

        player.requireViewById<View>(R.id.author_title).performClick()
        // The author screen is started by class name with the author id as an extra.
        val author = shadowOf(app).nextStartedActivity
        assertEquals("com.vivo.newsreader.subscribe.view.AuthorHomePageActivity", author.component?.className)
        assertEquals("au-city", author.getStringExtra("extra_author_no"))

        player.requireViewById<View>(R.id.more).performClick()
        val menu = shadowOf(app).latestPopupWindow
        // The feedback entry in the more menu starts the report screen for this video.
        menu.contentView.requireViewById<View>(R.id.video_feedback).performClick()
        val report = shadowOf(app).nextStartedActivity
        assertEquals("com.vivo.newsreader.article.view.ArticleReportActivity", report.component?.className)
        assertEquals("vid-502", report.getStringExtra("extra_article_no"))

        player.requireViewById<View>(R.id.more).performClick()
        // The menu is opened again, because the feedback click leaves the first one unusable for
        // the share entry.
        shadowOf(app).latestPopupWindow.contentView.requireViewById<View>(R.id.video_share).performClick()
        val panel = shadowOf(app).latestPopupWindow
        // The share panel must be a popup distinct from the menu and must be showing.
        assertNotSame(menu, panel)
        assertTrue(panel.isShowing)
    }

    @Test
    fun aSubscriptionMadeHereStaysThroughAFoldChange() {
        AccountPassportProvider.signIn("reader-video", "Video Tester")
        val activity = open()
        // The ViewModel is scoped to the activity, so this is the same instance the screen uses.
        val state = ViewModelProvider(activity)[VideoListViewModel::class.java].subscribed
        // The tap is made only after the server's subscription state has arrived.
        waitFor("the author's state from the server") { state.value != null }
        val subscribe = activity.requireViewById<View>(R.id.item_video_default).requireViewById<AuthorSubscribeView>(R.id.subscribe_state)
        // A single DOWN event is enough to toggle the view.
        subscribe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertTrue(subscribe.subscribed)

        // The fold change is delivered by calling the activity directly. The view must still show
        // the subscription afterwards.
        activity.onFoldStateChanged(true)
        assertTrue(subscribe.subscribed)
    }
}
