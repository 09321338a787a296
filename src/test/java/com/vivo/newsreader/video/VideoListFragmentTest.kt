/*
 * Drives VideoListFragment inside a Robolectric FragmentActivity on a 360x640dp screen, against
 * the NewsServer that VideoTestSupport starts before each test and stops after it. Each test calls
 * showTab to host a fresh fragment, which sets root and activity. The list and videos getters then
 * read the RecyclerView and the paged adapter inside its ConcatAdapter, so they only work after
 * showTab. Paging, the player and the network run on other threads, so checks go through waitFor,
 * which lets the main looper run until a condition holds. Tests cover playing, caching, refresh
 * and paging, error pages, bus events for collecting, subscribing and reporting, and how the
 * control bar draws.
 */
package com.vivo.newsreader.video

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.mediacache.VideoProxyCacheManager
import com.vivo.mediacache.utils.StorageUtils
import com.vivo.newsreader.article.di.getModule
import com.vivo.newsreader.article.flip.ArticleReportAdapter
import com.vivo.newsreader.article.view.ArticleReportActivity
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.video.VideoTestSupport.baseUrl
import com.vivo.newsreader.video.VideoTestSupport.record
import com.vivo.newsreader.video.VideoTestSupport.serverReachable
import com.vivo.newsreader.video.VideoTestSupport.waitFor
import com.vivo.newsreader.video.adapter.VideoListViewHolder
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.video.model.VideoExtendBean
import com.vivo.newsreader.video.model.VideoListBean
import com.vivo.newsreader.video.view.DisableDuringRefreshRecyclerView
import com.vivo.newsreader.video.view.VideoControlBar
import com.vivo.newsreader.video.view.VideoListFragment
import com.vivo.newsreader.widget.common.AuthorSubscribeView
import com.vivo.newsreader.widget.common.ErrorLayout
import com.vivo.newsreader.widget.refresh.ReaderSwipeRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.time.Duration
import com.vivo.newsreader.frameapi.application.FrameApiApplication

/** The Video tab: VideoListFragment against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class VideoListFragmentTest {
    /**
     * Set by showTab; reading list or videos before any showTab throws because this lateinit is
     * still unset.
     */
    private lateinit var root: View
    /**
     * A getter, so each read looks the view up again in the current root.
     */
    private val list get() = root.requireViewById<RecyclerView>(R.id.video_list)
    /**
     * The ConcatAdapter holds the paged videos at index 0 and the load-state footer at index 1
     * (the failed-page test reads that one); the casts fail if that order changes.
     */
    private val videos get() = (list.adapter as ConcatAdapter).adapters[0] as PagingDataAdapter<*, *>

    @Before
    fun setUp() {
        // Starts the server, starts Koin with the video module and registers the account listener;
        // startKoin throws if Koin is already running, so stop must run after every test.
        VideoTestSupport.start()
    }

    @After
    fun tearDown() {
        // Also resets and clears every registered play controller, so the next test's
        // getControllers().single() sees only its own tab's controller; it restores the base URL
        // setting that serverReachable may have changed.
        VideoTestSupport.stop()
    }

    /**
     * Set by showTab; tests use it to drive the lifecycle (pause, stop, start, resume), as a
     * context and as the scope for load-state collectors.
     */
    private lateinit var activity: ActivityController<FragmentActivity>

    private fun showTab(): VideoListFragment {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = VideoListFragment()
        // commitNow runs the transaction at once, so the fragment's view exists when requireView
        // is called on the next line.
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        root = fragment.requireView()
        return fragment
    }

    /**
     * peek reads the loaded item without asking Paging for more data; the cast fails on a null
     * placeholder.
     */
    private fun item(position: Int) = videos.peek(position) as VideoListBean

    private fun itemView(position: Int): View {
        // A view holder exists only after the RecyclerView has laid out that position, so the wait
        // covers layout passes that are still pending.
        waitFor("item $position on screen") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listsTheServersVideosAndPlaysTheOneInView() {
        showTab()
        // At least two items, because the first two articleNo values are checked.
        waitFor("the first page") { videos.itemCount >= 2 }
        assertEquals("vid-501", item(0).articleNo)
        assertEquals("vid-502", item(1).articleNo)
        val first = itemView(0)
        assertEquals("Inside a wind turbine", first.requireViewById<TextView>(R.id.video_desc).text.toString())
        assertEquals("Lab Notes", first.requireViewById<TextView>(R.id.author_title).text.toString())

        // single() also asserts that the tab registered exactly one controller.
        val controller = PlayControllerRegistry.getControllers().single()
        assertEquals("vid-501", controller.currentBean?.articleNo)
        assertEquals(baseUrl + "video/vid-501.mp4", controller.currentParams?.playUrl)
        // the server's clip plays (the cover gives way to the picture); its length reads in seconds
        waitFor("the video playing") { first.requireViewById<View>(R.id.video_photo).visibility == View.INVISIBLE }
        // 01:35 is 95 seconds, shown as minutes and seconds.
        assertEquals("01:35", first.requireViewById<TextView>(R.id.total_time).text.toString())
        // Robolectric's network is mobile data
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(root.context.getString(R.string.video_mobile_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aVideoWhoseSizeTheServerLeftOutStillShows() {
        showTab()
        waitFor("the first page") { videos.itemCount >= 2 }
        // Replaces the extended data with a null and two zeros, so bind meets a video with no size
        // information.
        val video = item(0).copy(videoExtended = VideoExtendBean(null, 0, 0))
        // Built outside the list, but sharing the tab's one controller.
        val holder = VideoListViewHolder.create(list, PlayControllerRegistry.getControllers().single())
        // The second argument is resolved from Koin by the type bind expects there.
        holder.bind(activity.get(), GlobalContext.get().get(), video, 0, false, true, false)
        assertEquals("Inside a wind turbine", holder.itemView.requireViewById<TextView>(R.id.video_desc).text.toString())
    }

    @Test
    fun afterTheBackgroundTheVideoPlaysAgain() {
        // Sets up the proxy cache the way the app does; without it nothing reaches
        // VideoProxyCacheManager.
        VideoTestSupport.loadVideoModule()
        showTab()
        val cover = itemView(0).requireViewById<View>(R.id.video_photo)
        waitFor("the video playing") { cover.visibility == View.INVISIBLE }
        val controller = PlayControllerRegistry.getControllers().single()
        // pause then stop takes the activity into the background, which should suspend the
        // controller's buffering.
        activity.pause().stop()
        assertTrue(controller.isSuspendBuffering())
        activity.start().resume()
        waitFor("the video playing again") { cover.visibility == View.INVISIBLE }
        assertFalse(controller.isSuspendBuffering())
    }

    @Test
    fun thePlayedVideoAndTheNextOneAreCached() {
        VideoTestSupport.loadVideoModule()
        showTab()
        val controller = PlayControllerRegistry.getControllers().single()
        waitFor("the played video cached and the next one preloaded") {
            // 800 * 1024 is 819,200 bytes of vid-502, the second video, so this holds only once
            // the next video has also been preloaded.
            controller.hasCache() && VideoProxyCacheManager.getInstance().getVideoCacheSize("vid-502") >= 800 * 1024
        }
        val folder = StorageUtils.getVideoCacheDir(RuntimeEnvironment.getApplication())
        // Sums every file under the cache folder, proving the bytes reached disk and not only the
        // manager's count.
        assertTrue(folder.walk().filter { it.isFile }.sumOf { it.length() } >= 800 * 1024)
    }

    @Test
    fun aPullRefreshesTheListAndTheEndLoadsTheNextPage() {
        showTab()
        var append: LoadState? = null
        // The collector keeps append up to date with the latest state; it lives in the activity's
        // lifecycleScope.
        activity.get().lifecycleScope.launch { videos.loadStateFlow.collect { append = it.append } }
        // The drag starts only when no append is running and the list no longer reports
        // refreshState.
        waitFor("the first pages") { append is LoadState.NotLoading && !(list as DisableDuringRefreshRecyclerView).refreshState }
        // A reloaded first item carries a different token, which is how the refresh is told apart
        // from the old list.
        val firstToken = item(0).token

        val refresh = root.requireViewById<ReaderSwipeRefreshLayout>(R.id.refresh)
        val x = refresh.width / 2f
        fun touch(action: Int, y: Float) =
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 100f)
        // 150..900 step 50 sends 16 moves, an 800 px downward drag counting from the 100 px press.
        for (y in 150..900 step 50) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, 900f)
        assertTrue(refresh.isRefreshing)
        // The spinner hands the pull to the listener when its animation ends, which Robolectric does not run.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // itemCount > 0 guards item(0) while the list is empty between the old and the new data.
        waitFor("the list loaded again") { videos.itemCount > 0 && item(0).token != firstToken }

        val loaded = videos.itemCount
        list.scrollToPosition(loaded - 1)
        // Scrolling to the last loaded item makes Paging append the next page.
        waitFor("the next page") { videos.itemCount > loaded }
        // The item at index loaded, the first of the new page, has the same articleNo as the first
        // item of the list.
        assertEquals(item(0).articleNo, item(loaded).articleNo)
    }

    @Test
    fun aFailedFirstLoadShowsTheErrorPageAndTryAgainLoads() {
        // Points the base URL setting at a path the server does not answer, so the first load
        // fails.
        serverReachable(false)
        showTab()
        val error = root.requireViewById<ErrorLayout>(R.id.error_layout)
        waitFor("the error page") { error.visibility == View.VISIBLE }
        assertEquals(0, videos.itemCount)

        serverReachable(true)
        error.tryAgain.performClick()
        // Both conditions together: the items came back and the error page was hidden again.
        waitFor("the list") { videos.itemCount >= 2 && error.visibility == View.GONE }
    }

    @Test
    fun aFailedNextPageShowsTheLoadMoreErrorAndItsTapRetries() {
        showTab()
        var append: LoadState? = null
        // the flow, not a listener: Paging may hand a listener a Loading it held back while an item was bound, after the newer Error
        activity.get().lifecycleScope.launch { videos.loadStateFlow.collect { append = it.append } }
        waitFor("the first page") { videos.itemCount >= 2 && append is LoadState.NotLoading }
        serverReachable(false)
        // The footer adapter shows the append load state.
        val footer = (list.adapter as ConcatAdapter).adapters[1] as LoadStateAdapter<*>
        // a page already on its way may still arrive: scroll to the end until the next one fails
        waitFor("the next page to fail") { list.scrollToPosition(videos.itemCount - 1); append is LoadState.Error }
        // Item count at the failure; the retry has to grow it.
        val loaded = videos.itemCount

        @Suppress("UNCHECKED_CAST")
        val footerAdapter = footer as LoadStateAdapter<RecyclerView.ViewHolder>
        // The footer holder is built and bound from the captured Error state directly rather than
        // found on screen.
        val holder = footerAdapter.onCreateViewHolder(list, append!!)
        footerAdapter.onBindViewHolder(holder, append!!)
        val errorMsg = holder.itemView.requireViewById<TextView>(R.id.error_msg)
        assertEquals(View.VISIBLE, errorMsg.visibility)
        assertEquals(root.context.getString(R.string.article_hearder_server_error_tip), errorMsg.text.toString())

        serverReachable(true)
        // A tap on the error text must retry the failed append.
        errorMsg.performClick()
        waitFor("the next page") { videos.itemCount > loaded }
    }

    @Test
    fun theVideoInViewIsCollectedSubscribedSharedAndReported() {
        // The listener that VideoTestSupport.start registered passes this openId to
        // AccountManager, which the collect event then carries.
        AccountPassportProvider.signIn("reader-video", "Video Tester")
        // The tab starts from the last subscription news on the bus: the author is not followed.
        LiveDataBus.get().createApi(PayloadEvents::class.java).subscribeState
            .postValue(hashMapOf("author_id" to "au-lab", "subscribe_state" to false, "subscribe_enter_type" to 6))
        showTab()
        waitFor("the first page") { videos.itemCount >= 2 }
        val first = itemView(0)
        val app = RuntimeEnvironment.getApplication()

        // record drops the value the bus replays to a new observer, so only events from this tap
        // are kept.
        val collected = record(LiveDataBus.get().createApi(CollectionEvents::class.java).collectedMap)
        val title = root.requireViewById<View>(R.id.video_title)
        // The collect control sits in the tab's title bar, not in the list item.
        title.requireViewById<View>(R.id.collect_container).performClick()
        waitFor("the collect event") { collected.isNotEmpty() }
        assertEquals("vid-501", collected.single()["articleNo"])
        assertEquals("reader-video", collected.single()["openId"])

        val commands = record(LiveDataBus.get().createApi(PayloadEvents::class.java).subscribeRequest)
        // A single ACTION_DOWN at (1, 1) with no UP, sent straight to the subscribe view.
        first.requireViewById<View>(R.id.subscribe_state)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // An offscreen 100x100 canvas that the item is drawn onto during the wait; its pixels are
        // never read.
        val icon = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        waitFor("the subscribe command") { first.draw(icon); commands.isNotEmpty() }
        assertEquals("au-lab", commands.single()["author_id"])
        // true is a subscribe request, because the state posted before showTab said the author was
        // not followed.
        assertEquals(true, commands.single()["subscribe_state"])

        first.requireViewById<View>(R.id.author_icon).performClick()
        // nextStartedActivity takes the intent the tap started.
        val author = shadowOf(app).nextStartedActivity
        assertEquals("com.vivo.newsreader.subscribe.view.AuthorHomePageActivity", author.component?.className)
        assertEquals("au-lab", author.getStringExtra("extra_author_no"))

        title.requireViewById<View>(R.id.more).performClick()
        // More opens a popup window; its content holds the feedback and share entries.
        val menu = shadowOf(app).latestPopupWindow
        menu.contentView.requireViewById<View>(R.id.video_feedback).performClick()
        val report = shadowOf(app).nextStartedActivity
        assertEquals("com.vivo.newsreader.article.view.ArticleReportActivity", report.component?.className)
        assertEquals("vid-501", report.getStringExtra("extra_article_no"))
        // Adds the article module to the running Koin, which VideoTestSupport started with the
        // video module only, so the report screen can resolve what it needs.
        loadKoinModules(getModule())
        // The report screen is built from the very intent the feedback entry started.
        val reporting = Robolectric.buildActivity(ArticleReportActivity::class.java, report).setup().get()
        val reasons = reporting.requireViewById<RecyclerView>(R.id.recycler_view)
        // the screen lists its own reasons until the server's arrive
        waitFor("the server's reasons") {
            (reasons.adapter as ArticleReportAdapter).currentList.first() == "Misleading title" && reasons.findViewHolderForAdapterPosition(0) != null
        }
        // Picks the first of the server's reasons before submitting.
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        reporting.requireViewById<View>(R.id.article_report_submit).performClick()
        // The screen finishes once the server has accepted the report; the toast then confirms it.
        waitFor("the report accepted") { reporting.isFinishing }
        assertEquals(app.getString(R.string.article_report_success), ShadowToast.getTextOfLatestToast())

        title.requireViewById<View>(R.id.more).performClick()
        shadowOf(app).latestPopupWindow.contentView.requireViewById<View>(R.id.video_share).performClick()
        val panel = shadowOf(app).latestPopupWindow
        // Share opens a second popup, not the menu again.
        assertNotSame(menu, panel)
        assertTrue(panel.isShowing)
    }

    @Test
    fun subscriptionsAndCollectionsMadeElsewhereShowOnTheTab() {
        val fragment = showTab()
        waitFor("the first page") { videos.itemCount >= 2 }
        val subscribe = itemView(0).requireViewById<AuthorSubscribeView>(R.id.subscribe_state)
        val subscriptions = LiveDataBus.get().createApi(PayloadEvents::class.java).subscribeState
        // Posts followed, then not followed, waiting each time for the item's subscribe view to
        // match.
        for (state in listOf(true, false)) {
            subscriptions.postValue(hashMapOf("author_id" to "au-lab", "subscribe_state" to state, "subscribe_enter_type" to 6))
            waitFor("the author's subscription $state") { subscribe.subscribed == state }
        }

        val collect = root.requireViewById<View>(R.id.video_title).requireViewById<ToggleButton>(R.id.collect)
        val collections = LiveDataBus.get().createApi(CollectionEvents::class.java).collectionState
        // Hides the fragment and shows it again, both committed at once; the waits below do this
        // on every round before reading the collect toggle.
        fun showAgain() {
            val fragments = fragment.parentFragmentManager
            fragments.beginTransaction().hide(fragment).commitNow()
            fragments.beginTransaction().show(fragment).commitNow()
        }
        // Marks vid-501, the first video, as collected elsewhere.
        collections.postValue(hashMapOf("video_id" to "vid-501", "collection_state" to true))
        waitFor("the collection stored") { showAgain(); collect.isChecked }
        // Clears every collection at once; the toggle must end up unchecked.
        collections.postValue(hashMapOf("collection_clear_all" to true))
        waitFor("every collection cleared") { showAgain(); !collect.isChecked }
    }

    @Test
    fun theTabClosedJustAfterTheNetworkReturnsDoesNotCrash() {
        val fragment = showTab()
        waitFor("the first page") { videos.itemCount >= 2 }
        LiveDataBus.get().createApi(PlaybackEvents::class.java).networkAvailable.postValue(true)
        // Runs what the network event posted before the fragment goes away.
        shadowOf(Looper.getMainLooper()).idle()
        activity.get().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // the mobile-data tip is checked a second after the network returned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPaddedProgressBarDrawsItsTrackWhereTheThumbMoves() {
        val bar = VideoControlBar(RuntimeEnvironment.getApplication())
        // 40 px padding on each side of a 400 px bar leaves the thumb from 40 to 360.
        bar.setPadding(40, 0, 40, 0)
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 400, 24)
        val frame = Bitmap.createBitmap(400, 24, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(frame))
        // the thumb travels from 40 to 360: nothing in the left padding, the track up to 360
        assertEquals(0, Color.alpha(frame.getPixel(20, 12)))
        // x = 340 lies inside the track, so something was drawn there.
        assertNotEquals(0, Color.alpha(frame.getPixel(340, 12)))
    }
}
