package com.vivo.newsreader.article.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.di.getModule
import com.vivo.newsreader.article.flip.ChannelArticleAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter
import com.vivo.newsreader.article.flip.ChannelArticleFlipAdapter2
import com.vivo.newsreader.article.flip.SecondaryPageArticleAdapter
import com.vivo.newsreader.article.flipview.FlipLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelGridLayoutManager
import com.vivo.newsreader.article.layoutmanager.ChannelLinearLayoutManager
import com.vivo.newsreader.article.manage.ChannelManager
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.setting.view.AboutActivity
import com.vivo.newsreader.widget.common.ErrorLayout
import java.time.Duration
import newsserver.NewsServer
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
    private lateinit var baseUrl: String
    private lateinit var activity: AboutActivity
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        baseUrl = NewsServer.start()
        startKoin { androidContext(RuntimeEnvironment.getApplication()); modules(getModule()) }
    }

    @After
    fun tearDown() {
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        stopKoin()
    }

    private fun layoutSetting(list: Boolean, flip: Boolean) =
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
            .putBoolean("setting_list_mode", list).putBoolean("setting_flip_mode", flip).commit()

    /** The channel at [position] of ChannelManager, as the News tab makes its page, in a BaseActivity. */
    private fun showChannel(position: Int = 0): ChannelArticleFragment {
        activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val fragment = ChannelArticleFragment.newInstance(Bundle().apply {
            putString("fragment_arguments_type_name", ChannelManager.getChannelNames()[position])
            putString("fragment_arguments_type_tag", ChannelManager.getChannelTags()[position])
            putInt("fragment_arguments_type_key", position)
        })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        list = fragment.requireView().requireViewById(R.id.channel_article_list)
        return fragment
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun shownArticles() = when (val adapter = list.adapter) {
        is ChannelArticleAdapter -> articles.size
        is ChannelArticleFlipAdapter -> adapter.getData().sumOf { it.articleDataList?.size ?: 0 }
        is ChannelArticleFlipAdapter2 -> adapter.getData().sumOf { it.articleDataList?.size ?: 0 }
        else -> 0
    }

    private val articles get() = (list.adapter as ChannelArticleAdapter).getData().filter { !it.osArticle?.articleNo.isNullOrEmpty() }

    private fun drag(fromY: Float, toY: Float) {
        val x = list.width / 2f
        fun touch(action: Int, y: Float) =
            list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, fromY)
        val step = (toY - fromY) / 10
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, fromY + step * i)
        touch(MotionEvent.ACTION_UP, toY)
    }

    @Test
    fun aChannelLoadsItsArticlesAPullRefreshesThemAndTheEndLoadsMore() {
        val fragment = showChannel()
        waitFor("the channel's articles") { articles.size == 7 }
        assertEquals("art-302", articles.first().osArticle!!.articleNo)
        val firstToken = articles.first().osArticle!!.token

        drag(100f, 1200f)
        waitFor("the refreshed articles") { articles.size == 7 && articles.first().osArticle!!.token != firstToken }

        // as the News tab tells its pages when it shows again
        fragment.onParentHiddenChanged(false)
        drag(600f, 500f)
        waitFor("the next page") { articles.size == 14 }
    }

    @Test
    fun theLayoutSettingPicksTheLayoutManager() {
        for ((setting, expected) in listOf(
            Pair(true, false) to Pair(ChannelLinearLayoutManager::class.java, ChannelArticleAdapter::class.java),
            Pair(false, true) to Pair(FlipLayoutManager::class.java, ChannelArticleFlipAdapter::class.java),
            Pair(false, false) to Pair(ChannelGridLayoutManager::class.java, ChannelArticleFlipAdapter2::class.java))) {
            layoutSetting(setting.first, setting.second)
            showChannel()
            assertEquals(expected.first, list.layoutManager!!.javaClass)
            assertEquals(expected.second, list.adapter!!.javaClass)
            // the server's six articles and its topic in the list, the six on the two pages the server gives
            waitFor("the articles in ${expected.first.simpleName}") { shownArticles() == if (setting.first) 7 else 6 }
        }
    }

    @Test
    fun aFailedLoadShowsTheRetryViewAndRetryLoads() {
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl + "offline/")
        val fragment = showChannel()
        val error = fragment.requireView().requireViewById<ErrorLayout>(R.id.channel_error_layout)
        waitFor("the retry view") { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        error.tryAgain.performClick()
        waitFor("the articles") { articles.size == 7 }
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }

    @Test
    fun tappingAnArticleOpensItsDetailPage() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 7 }
        val item = list.findViewHolderForAdapterPosition(1)!!.itemView
        item.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.vivo.newsreader.article.view.ArticleDetailActivity", started.component!!.className)
        assertEquals("art-302", started.getParcelableExtra<OsArticle>("extra_article_info")!!.articleNo)
        assertEquals("main", started.getStringExtra("extra_enter_channel"))
    }

    @Test
    fun aTopicOpensItsSecondaryList() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 7 }
        val topic = (list.adapter as ChannelArticleAdapter).getData().indexOfFirst { it.osArticle?.articleNo == "OsWeek-1" }
        list.scrollToPosition(topic)
        waitFor("the topic on screen") { list.findViewHolderForAdapterPosition(topic) != null }
        list.findViewHolderForAdapterPosition(topic)!!.itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleSecondaryActivity::class.java.name, started.component!!.className)
        val secondary = Robolectric.buildActivity(ArticleSecondaryActivity::class.java, started).setup().get()
        val manual = secondary.requireViewById<RecyclerView>(R.id.article_secondary_recyclerview)
        waitFor("the manual's articles") { manual.adapter!!.itemCount > 0 }
        assertEquals(listOf("art-102", "art-202"), (manual.adapter as SecondaryPageArticleAdapter).getData()
            .mapNotNull { it.osArticle?.articleNo?.takeIf { no -> no.isNotEmpty() } })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theItemsPagesArePreloadedAndTheirPicturesLoadWithRoundedCorners() {
        showChannel()
        waitFor("the channel's articles") { articles.size == 7 }
        articles.forEach { assertTrue(it.osArticle!!.articleNo, WebViewLoadHelper(it.osArticle!!).isPreloaded()) }

        val picture = list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<ImageView>(R.id.article_graphic_small_iv_pic)
        fun bitmap() = (picture.drawable as? BitmapDrawable)?.bitmap
        waitFor("the picture") { bitmap() != null }
        val shown = bitmap()!!
        // art-302's author colour inside (as RGB 565 keeps it), a clear rounded corner
        val inside = shown.getPixel(shown.width / 2, shown.height / 2)
        val author = Color.parseColor("#6A1B9A")
        for (shift in listOf(16, 8, 0)) assertEquals((author shr shift and 0xFF).toFloat(), (inside shr shift and 0xFF).toFloat(), 8f)
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0))
        // through the OkHttp loader that NewsReaderGlideModule (found by Glide's generated module) registers
        assertTrue(Glide.get(activity).registry.getModelLoaders(GlideUrl("${baseUrl}image/art-302.png")).single() is OkHttpUrlLoader)
    }
}
