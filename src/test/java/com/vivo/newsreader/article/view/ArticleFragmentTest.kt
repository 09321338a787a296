/*
 * Robolectric tests of the News tab, reached through MainActivity's navigation host. Each test
 * starts NewsServer and marks the app as authorized before MainActivity is built. startNewsTab()
 * then sets up MainActivity, runs half a second of looper time and takes the primary navigation
 * fragment as the ArticleFragment. Time moves only through idle(), which advances the main
 * looper's clock so delayed work runs. Teardown clears the static break-point cache and stops Koin
 * so the next test starts clean.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vivo.newsreader.MainActivity
import com.vivo.newsreader.R
import com.vivo.newsreader.article.manage.ArticleDataManager
import com.vivo.newsreader.article.manage.ChannelManager
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The News tab: ArticleFragment in MainActivity, its channel pages against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ArticleFragmentTest {
    /**
     * Set by startNewsTab(), which each test calls before touching either field.
     */
    private lateinit var activity: MainActivity
    private lateinit var fragment: ArticleFragment

    @Before
    fun setUp() {
        NewsServer.start()
        // Committed before MainActivity is built, so the flag is already stored when the activity
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
            .edit().putBoolean("app_authorized", true).commit()
    }

    @After
    fun tearDown() {
        // A break point saved by one test would otherwise still be in this static field for the
        // next.
        ArticleLocalRepo.cachedBreakData = null
        GlobalContext.stopKoin()
    }

    /**
     * Advances the main looper's clock by millis and runs what falls due. The default of 0 runs
     * only work that is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun startNewsTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(500)
        // The News tab is the navigation host's primary fragment, so a wrong cast would fail here
        // at once.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        fragment = host.childFragmentManager.primaryNavigationFragment as ArticleFragment
    }

    @Test
    fun theTabsListTheChannelsAndATapOrASwipeSwitchesTheChannel() {
        startNewsTab()
        val binding = fragment.articleFragmentBinding
        val names = ChannelManager.getChannelNames()
        assertEquals(names[0], binding.titlebarLayout.articleChannelName.text)

        // Tab 2 should move the pager, the title bar and ArticleDataManager's channel tag together
        // to the third channel.
        binding.articleHorizontalNavigation.getTabView(2).performClick()
        idle(1000)
        assertEquals(2, binding.articleViewpaper.currentItem)
        assertEquals(names[2], binding.titlebarLayout.articleChannelName.text)
        assertEquals(ChannelManager.getChannelTags()[2], ArticleDataManager.channelTag)

        // Setting the pager's item directly stands for a swipe; the title must follow it as well.
        binding.articleViewpaper.currentItem = 1
        idle(1000)
        assertEquals(1, fragment.getCurrentPosition())
        assertEquals(names[1], binding.titlebarLayout.articleChannelName.text)
    }

    @Test
    fun aStoredBreakPointShowsTheContinueReadingLabelWhoseTapOpensTheArticle() {
        ArticleLocalRepo.saveBreakData(BreakPointData().apply {
            saveType = 1
            article = ArticleData(osArticle = OsArticle().apply { articleNo = "break-1"; title = "Kept for later" })
        }, 5)
        startNewsTab()
        // The label is only checked after 3.5 seconds of looper time.
        idle(3500)
        val label = fragment.articleFragmentBinding.continueReadingLableView
        assertEquals(View.VISIBLE, label.visibility)

        label.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, detail.component!!.className)
        // The started intent carries the saved article, identified by its number break-1.
        assertEquals("break-1", detail.getParcelableExtra<OsArticle>("extra_article_info")!!.articleNo)
        idle(300)
        assertEquals(View.GONE, label.visibility)
    }

    @Test
    fun theTitleBarButtonOpensTheSettings() {
        startNewsTab()
        fragment.articleFragmentBinding.titlebarLayout.articleIvRightIcon.performClick()
        assertEquals("com.vivo.newsreader.setting.view.SettingActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappingTheNewsTabAgainScrollsThePageBackToTheTop() {
        startNewsTab()
        val pages = fragment.articleFragmentBinding.articleViewpaper.getChildAt(0) as RecyclerView
        val list = findList(pages.getChildAt(0))!!
        // Scrolled to item 12 so that more than the header and first item are off screen before
        // the tab is reselected.
        list.scrollToPosition(12)
        idle(100)
        val positions = list.layoutManager as LinearLayoutManager
        assertTrue(positions.findFirstVisibleItemPosition() > 1)

        // Selecting the News tab while it is already selected reselects it, which scrolls the list
        // back up.
        activity.requireViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.main_tab_news
        idle(500)
        // Position 0 is the pull-to-refresh header, of no height while idle.
        assertEquals(1, positions.findFirstVisibleItemPosition())
    }

    /**
     * Depth-first; the first RecyclerView under the first page holder is the page's article list.
     */
    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view !is android.view.ViewGroup) return null
        for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }
}
