/*
 * Drives ChannelArticleFragment under Robolectric against the local NewsServer, with a Koin
 * container from the article and setting modules started before each test and stopped after it. A
 * test first writes the layout preference with layoutSetting, then calls showChannel, which hosts
 * the fragment in a fresh AboutActivity and stores that activity and the fragment's RecyclerView
 * in shared fields. The helpers drag, shownArticles, articles and shownTexts all read those
 * fields. Loads and layout finish asynchronously, so every check waits in waitFor, which advances
 * the main looper until its condition holds or fifteen seconds of wall time pass.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.di.getModule
import com.vivo.newsreader.article.flip.ChannelArticleAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter
import com.vivo.newsreader.article.flip.ChannelArticleGridAdapter
import com.vivo.newsreader.article.flip.SecondaryPageArticleAdapter
import com.vivo.newsreader.article.flipview.FlipLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelGridLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelLinearLayoutManager
import com.vivo.newsreader.article.loadview.IBaseWrapperView
import com.vivo.newsreader.article.manage.ChannelManager
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.widget.PullRefreshRecycleView
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.preload.model.PreloadTask
import com.vivo.newsreader.setting.b.settingModule
import com.vivo.newsreader.setting.view.AboutActivity
import com.vivo.newsreader.setting.view.SettingActivity
import com.vivo.newsreader.widget.common.ErrorLayout
import java.time.Duration
import newsserver.NewsServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** One channel's page of the News tab, ChannelArticleFragment, against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class ChannelArticleFragmentTest {
    /**
     * Root returned by NewsServer.start; request paths are appended to it with no separator, as in
     * baseUrl + "articlecore/recommend/os/main".
     */
    private lateinit var baseUrl: String
    /**
     * Set by each showChannel call; the tap tests read the activities it starts through its
     * shadow.
     */
    private lateinit var activity: AboutActivity
    /**
     * Reassigned on every showChannel call, so within the layout-setting loop it always points at
     * the newest fragment's list.
     */
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        baseUrl = NewsServer.start()
        // Koin is started per test and stopped in tearDown; a second startKoin without a stopKoin
        // in between would throw.
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(getModule(), settingModule) }
    }

    @After
    fun tearDown() {
        // Puts the client back on the server root, undoing the "offline/" override from the
        // failed-load test even when that test fails before restoring it.
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        stopKoin()
    }

    /**
     * Both flags go to the "default" preferences, and commit writes them before showChannel builds
     * the fragment. list=true gives the linear layout, flip=true gives the flip layout, and both
     * false give the grid, as theLayoutSettingPicksTheLayoutManager checks.
     */
    private fun layoutSetting(list: Boolean, flip: Boolean) =
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putBoolean("setting_list_mode", list).putBoolean("setting_flip_mode", flip).commit()

    /** The channel at [position] of ChannelManager, as the News tab makes its page, in a BaseActivity. */
    private fun showChannel(position: Int = 0): ChannelArticleFragment {
        // setup() drives the new activity through create, start and resume, so it can host a
        // fragment at once.
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val fragment = ChannelArticleFragment.newInstance(Bundle().apply {
            // position indexes both the name list and the tag list, so the two must stay aligned;
            // an index past their end throws.
            putString("fragment_arguments_type_name", ChannelManager.getChannelNames()[position])
            putString("fragment_arguments_type_tag", ChannelManager.getChannelTags()[position])
            putInt("fragment_arguments_type_key", position)
        })
        // commitNow runs the transaction synchronously, so requireView on the next line already
        // has the fragment's view.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().requireViewById(R.id.channel_article_list)
        return fragment
    }

    /**
     * The condition may have side effects, such as the drag in the end-of-list waits, and it runs
     * again on every pass.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Each pass moves the main looper's clock 50 ms and sleeps 10 ms of real time, so
            // network threads can answer between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // One more idle after the condition holds lets work posted alongside the awaited change
        // finish before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * In list mode this counts only entries with an article number. In flip and grid modes it sums
     * each page's articleDataList, with a null list counting as zero. The test's data gives 16 for
     * the list (fifteen articles and the topic) and 15 for the paged layouts.
     */
    private fun shownArticles() = when (val adapter = list.adapter) {
        is ChannelArticleAdapter -> articles.size
        is ChannelArticleFlipAdapter -> adapter.getData().sumOf { it.articleDataList?.size ?: 0 }
        is ChannelArticleGridAdapter -> adapter.getData().sumOf { it.articleDataList?.size ?: 0 }
        else -> 0
    }

    /**
     * Recomputed on each access; the cast throws outside list mode, and entries whose osArticle or
     * articleNo is null or empty are dropped.
     */
    private val articles get() = (list.adapter as ChannelArticleAdapter).getData().filter { !it.osArticle?.articleNo.isNullOrEmpty() }

    /**
     * A synthetic gesture at the horizontal centre: one down, ten evenly spaced moves and an up,
     * all sent straight to the list.
     */
    private fun drag(fromY: Float, toY: Float) {
        val x = list.width / 2f
        fun touch(action: Int, y: Float) =
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, fromY)
        // For example, drag(100f, 1200f) gives a step of 110, so the moves land at 210, 320 and so
        // on up to 1200.
        val step = (toY - fromY) / 10
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, fromY + step * i)
        touch(MotionEvent.ACTION_UP, toY)
    }

    @Test
    fun aChannelLoadsItsArticlesAPullRefreshesThemAndTheEndLoadsFurtherOnes() {
        val fragment = showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        assertEquals("art-302", articles.first().osArticle!!.articleNo)
        // The token is kept so that a refresh can be recognised by a changed first token while the
        // count stays at 16.
        val firstToken = articles.first().osArticle!!.token

        // A downward drag of 1100 px starting near the top pulls the list to refresh.
        drag(100f, 1200f)
        waitFor("the refreshed articles") { articles.size == 16 && articles.first().osArticle!!.token != firstToken }
        // loaded twice, each article's page is preloaded once
        articles.forEach { article ->
            assertEquals(1, PreloadTask.getPreloadedH5Urls().count { it == WebViewLoadHelper(article.osArticle!!).getLoadUrl() })
        }

        // as the News tab tells its pages when it shows again
        fragment.onParentHiddenChanged(false)
        // Drags upward again on each pass until the list can scroll no further down, which
        // triggers load more.
        waitFor("the end of the list") { drag(1000f, 200f); !list.canScrollVertically(1) }
        // the server's three articles not sent yet, after the refreshed ones
        waitFor("the next page") { articles.size == 19 }
        // No article number repeats across the refreshed page and the appended one.
        assertEquals(19, articles.map { it.osArticle!!.articleNo }.distinct().size)
        assertEquals(listOf("art-306", "art-105", "art-205"), articles.takeLast(3).map { it.osArticle!!.articleNo })
    }

    @Test
    fun aLoadMoreThatBringsNothingNewStopsTheFootersSpinner() {
        val fragment = showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        fragment.onParentHiddenChanged(false)
        waitFor("the end of the list") { drag(1000f, 200f); !list.canScrollVertically(1) }
        waitFor("the next page") { articles.size == 19 }
        // The footer belongs to PullRefreshRecycleView; the cast and the !! fail if the list has
        // no load-more view.
        val spinner = (list as PullRefreshRecycleView).loadMoreView!!.requireViewById<View>(R.id.article_footer_loading_iv)

        // the server has handed out all it has: the next load more brings an empty page
        waitFor("the end of the list again") { drag(1000f, 200f); !list.canScrollVertically(1) }
        // isRequestingData going false marks the end of the empty page's request.
        waitFor("the empty page") { !fragment.isRequestingData }
        assertEquals(19, articles.size)
        assertEquals(View.GONE, spinner.visibility)
    }

    @Test
    fun showRefreshLoadingAndShowLoadMoreLoadingPutTheHeaderAndFooterInTheirLoadingState() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        val adapter = list.adapter as ChannelArticleAdapter
        adapter.showRefreshLoading()
        adapter.showLoadMoreLoading()
        // After both calls, the header and the footer each report STATE_REFRESH.
        assertEquals(IBaseWrapperView.STATE_REFRESH, adapter.getRefreshView()!!.getCurState())
        assertEquals(IBaseWrapperView.STATE_REFRESH, adapter.getLoadMoreViewPublic()!!.getCurState())
    }

    @Test
    fun theLayoutSettingPicksTheLayoutManager() {
        // Each pair of preference flags maps to the layout manager and adapter classes that the
        // fragment must choose for it.
        for ((setting, expected) in listOf(
            Pair(true, false) to Pair(ChannelLinearLayoutManager::class.java, ChannelArticleAdapter::class.java),
            Pair(false, true) to Pair(FlipLayoutManager::class.java, ChannelArticleFlipAdapter::class.java),
            Pair(false, false) to Pair(ChannelGridLayoutManager::class.java, ChannelArticleGridAdapter::class.java))) {
            layoutSetting(setting.first, setting.second)
            showChannel()
            // The classes are compared exactly, so a subclass of the expected manager would fail.
            assertEquals(expected.first, list.layoutManager!!.javaClass)
            assertEquals(expected.second, list.adapter!!.javaClass)
            // the server's first fifteen articles and its topic in the list, the fifteen on the six pages the server gives
            waitFor("the articles in ${expected.first.simpleName}") { shownArticles() == if (setting.first) 16 else 15 }
        }
    }

    /** The texts on screen under the list: laid out, visible and inside it. */
    private fun shownTexts(view: View = list): List<String> = when {
        // A TextView counts when it is shown and some part of it has a visible rectangle on
        // screen.
        view is TextView && view.isShown && view.getGlobalVisibleRect(Rect()) -> listOf(view.text.toString())
        // Children are visited in index order, so texts come out in drawing order.
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theFlipLayoutShowsBothPagesOfAScreenAndALonePage() {
        layoutSetting(list = false, flip = true)
        showChannel()
        val adapter = list.adapter as ChannelArticleFlipAdapter
        // The flip adapter holds one item per page, so six items mean the server's six pages.
        waitFor("the server's six pages") { adapter.itemCount == 6 }
        // Flattens the titles of the first pages; a null article list or title throws.
        fun titles(pages: Int) = adapter.getData().take(pages).flatMap { it.articleDataList!! }.map { it.osArticle!!.title!! }
        val all = titles(2)
        // The first two pages hold six titles between them, which makes up the opening screen.
        assertEquals(6, all.size)
        // Only texts that match these titles are compared, as sets, so order and the other labels
        // on screen do not matter.
        assertEquals(all.toSet(), shownTexts().filter { it in all }.toSet())

        // a channel whose answer makes one page shows that page alone
        adapter.replaceData(adapter.getData().take(1))
        // Idles so the list lays out again before its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(titles(1).toSet(), shownTexts().filter { it in all }.toSet())
    }

    /** The stand-in starts this reader's feed over (a first load that takes none), so it has its articles to hand out again. */
    private fun serverStartsTheFeedOver() = OkHttpClient().newCall(Request.Builder().url(baseUrl + "articlecore/recommend/os/main")
        .post("""{"verticalScene":"main","vaid":"${DeviceInfoUtils.getVaid()}","openId":"${AccountManager.getOpenId() ?: ""}","refreshType":true,"limit":0}"""
            .toRequestBody("application/json".toMediaType())).build()).execute().close()

    @Test
    fun inFlipModeEachFlipToTheLastScreenAsksTheServerForMore() {
        layoutSetting(list = false, flip = true)
        val fragment = showChannel()
        val adapter = list.adapter as ChannelArticleFlipAdapter
        val manager = list.layoutManager as FlipLayoutManager
        waitFor("the server's six pages") { adapter.itemCount == 6 }
        // a drag up and let go, the list settled on the next screen with any load it asked for answered
        fun flip() {
            // Holds the screen index from before the drag, so the assertion below proves the drag
            // moved exactly one screen.
            val screen = manager.currentPage
            drag(list.height * 0.9f, list.height * 0.1f)
            // Waits both for the scroll to stop and for any load that the flip started to come
            // back.
            waitFor("the flip to settle") { list.scrollState == RecyclerView.SCROLL_STATE_IDLE && !fragment.isRequestingData }
            assertEquals(screen + 1, manager.currentPage)
        }
        // the last of the three screens of two pages: the server's seventh page, a screen of its own
        flip()
        // The second flip reaches the third screen, the last one made of two pages.
        flip()
        waitFor("the page the server had left") { adapter.itemCount == 7 }
        // on it, once the server has more to hand out: its fifteen articles again, on six pages
        serverStartsTheFeedOver()
        flip()
        // The six new pages join the seven already there: 7 + 6 = 13.
        waitFor("the next six pages") { adapter.itemCount == 13 }
    }

    @Test
    fun switchingToFlipInSettingsLaysTheOpenPageOutAgain() {
        showChannel()
        waitFor("the list") { articles.size == 16 }
        // Clicking the flip-mode switch in a separate SettingActivity must re-lay out the fragment
        // that is already open.
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().requireViewById<View>(R.id.flip_mode).performClick()
        waitFor("the page in the flip layout") { list.layoutManager is FlipLayoutManager && shownArticles() == 15 }
        // Six titles on screen make one screen of two pages in the flip layout.
        assertEquals(6, (list.adapter as ChannelArticleFlipAdapter).getData().flatMap { it.articleDataList!! }
            .count { it.osArticle!!.title in shownTexts() })
    }

    @Test
    fun aFailedLoadShowsTheRetryViewAndRetryLoads() {
        // Points the client at the "offline/" path under the server, so the first load fails.
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl + "offline/")
        val fragment = showChannel()
        val error = fragment.requireView().requireViewById<ErrorLayout>(R.id.channel_error_layout)
        waitFor("the retry view") { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        // Restores the working root before the retry, so the retry reaches the server.
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        error.tryAgain.performClick()
        waitFor("the articles") { articles.size == 16 }
        assertEquals(View.GONE, error.visibility)
        // A successful retry hides the error layout and shows the list again.
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun tappingAnArticleOpensItsDetailPage() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        // Position 1 is taken as the first article; the extra checked below confirms it is
        // art-302.
        val item = list.findViewHolderForAdapterPosition(1)!!.itemView
        item.performClick()
        // nextStartedActivity removes the intent from the shadow's queue as it returns it.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.vivo.newsreader.article.view.ArticleDetailActivity", started.component!!.className)
        assertEquals("art-302", started.getParcelableExtra<OsArticle>("extra_article_info")!!.articleNo)
        assertEquals("main", started.getStringExtra("extra_enter_channel"))
        // the channel's articles, posted for the voice list's next and previous
        var voiceList: List<OsArticle>? = null
        // The observer is added after the click; LiveData hands a new observer its latest value,
        // so the list posted by the tap still arrives.
        LiveDataBus.get().createApi(ArticleEvents::class.java).articlesByChannel.observeForever { voiceList = it.second }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(articles.map { it.osArticle!!.articleNo }, voiceList?.map { it.articleNo })
    }

    @Test
    fun aTopicShowsItsWeekAndOpensItsSecondaryList() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        // Indexes the unfiltered adapter data, because scrollToPosition and the view holder lookup
        // use adapter positions.
        val topic = (list.adapter as ChannelArticleAdapter).getData().indexOfFirst { it.osArticle?.articleNo == "OsWeek-1" }
        list.scrollToPosition(topic)
        // The card's view holder exists only once the list has laid out its position.
        waitFor("the topic on screen") { list.findViewHolderForAdapterPosition(topic) != null }
        val card = list.findViewHolderForAdapterPosition(topic)!!.itemView
        // the weekly card: its year and week from the server's show time, its picture behind them
        assertEquals("2025", card.requireViewById<TextView>(R.id.article_operation_four_year).text)
        assertEquals("12月15日 - 12月21日", card.requireViewById<TextView>(R.id.article_operation_four_week).text)
        // The background is loaded asynchronously and counts as loaded once the ImageView holds a
        // BitmapDrawable.
        waitFor("the topic's picture") { card.requireViewById<ImageView>(R.id.article_operation_four_bg_pic).drawable is BitmapDrawable }
        card.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleSecondaryActivity::class.java.name, started.component!!.className)
        // The secondary list is started from the intent the card click produced, extras included.
        val secondary = Robolectric.buildActivity(ArticleSecondaryActivity::class.java, started).setup().get()
        val manual = secondary.requireViewById<RecyclerView>(R.id.article_secondary_recyclerview)
        waitFor("the manual's articles") { manual.adapter!!.itemCount > 0 }
        // Entries without an article number are dropped before comparing.
        assertEquals(listOf("art-102", "art-202"), (manual.adapter as SecondaryPageArticleAdapter).getData()
            .mapNotNull { it.osArticle?.articleNo?.takeIf { no -> no.isNotEmpty() } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theItemsPagesArePreloadedAndTheirPicturesLoadWithRoundedCorners() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 16 }
        // Every listed article's page must count as preloaded as soon as the list is shown.
        articles.forEach { assertTrue(it.osArticle!!.articleNo, WebViewLoadHelper(it.osArticle!!).isPreloaded()) }

        val picture = list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<ImageView>(R.id.article_graphic_small_iv_pic)
        fun bitmap() = (picture.drawable as? BitmapDrawable)?.bitmap
        waitFor("the picture") { bitmap() != null }
        val shown = bitmap()!!
        // art-302's author colour inside (as RGB 565 keeps it), a clear rounded corner
        val inside = shown.getPixel(shown.width / 2, shown.height / 2)
        val author = Color.parseColor("#6A1B9A")
        // Red, green and blue are compared one at a time through shifts of 16, 8 and 0, each
        // within 8 of the expected value, because RGB 565 drops the lowest bits of every channel.
        for (shift in listOf(16, 8, 0)) assertEquals((author shr shift and 0xFF).toFloat(), (inside shr shift and 0xFF).toFloat(), 8f)
        // The top-left pixel falls outside the rounded corner, so it stays fully transparent.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0))
        // through the OkHttp loader that NewsReaderGlideModule (found by Glide's generated module) registers
        assertTrue(Glide.get(activity).registry.getModelLoaders(GlideUrl("${baseUrl}image/art-302.png")).single() is OkHttpUrlLoader)
    }
}
