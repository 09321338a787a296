/*
 * Opens the subscription screens as Robolectric activities against a local news server and checks
 * both what they show and what reaches the server. The recommend screen is checked for
 * tap-to-subscribe and category tabs. The my-subscriptions screen is checked for unsubscribing
 * down to its empty view and for uploading a subscription kept on the phone. The author home page
 * is checked for its article and video tabs. Before each test the server is started, the app
 * context is set, Koin is started with the subscribe module, and a proxy activity manager is
 * installed so AppUtils' launcher check names this app. Views are located by walking the window's
 * view tree for shown views. waitFor advances the looper clock while polling the server.
 */
package com.vivo.newsreader.subscribe.view

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.IBinder
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingSource
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.common.utils.AppContextHolder
import com.vivo.newsreader.common.utils.AppUtils
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.di.getSubscribeModule
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.SubscribePagingSource
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import com.vivo.newsreader.subscribe.widget.verticalTab.VerticalTabView
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/** The subscription screens, opened from this app, against the news-server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class SubscribeScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        NewsServer.start()
        AppContextHolder.setAppContext(app) // as the app's application does when it attaches
        // Koin is started per test and stopped after each one, since starting it while it is
        // already running throws.
        startKoin {
            androidContext(app)
            modules(getSubscribeModule())
        }
        // Must run before any activity is built, because it sets the static fields AppUtils reads
        // when a screen opens.
        launchedByThisApp()
        AccountManager.registerAccountsListener()
    }

    @After
    fun signOut() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        AppRoomDatabase.getInstance().clearAllTables()
        stopKoin()
    }

    @Test
    fun recommendScreenShowsAuthorsByCategoryAndATapSubscribes() {
        signIn("reader-007")
        val activity = Robolectric.buildActivity(SubscribeRecommendActivity::class.java).setup().visible().get()
        // A row is a direct child of the RecyclerView whose subtree shows the author's name.
        val row = waitFor { activity.find<View> { it.parent is RecyclerView && it.shows("City Desk") } }

        val button = row.requireViewById<View>(R.id.subscribe_recommend_state)
        // Only a DOWN event at (1, 1) is sent, with no UP. The button must react to the press
        // alone.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // the tick animation plays on screen; its end sends the subscription
        button.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))

        // takeIf yields null until au-city is on the server, which keeps the wait going.
        waitFor { subscribedAuthors().takeIf { "au-city" in it } }

        val finance = app.getString(R.string.top_tab_finance)
        activity.find<VerticalTabView.TabTitleView> { it.getTitle() == finance }!!.performClick()
        // Tapping the finance title must move the pager to page 2.
        assertEquals(2, activity.requireViewById<ViewPager2>(R.id.subscribe_recommend_viewpager).currentItem)
        // The finance list is the one fragment whose type argument is 2. single fails if none or
        // several match.
        val financeList = activity.supportFragmentManager.fragments.single { it.arguments?.getInt("fragment_arguments_type_key") == 2 }
        // The page must show the finance author and no longer show the first category's author.
        waitFor { financeList.requireView().takeIf { it.shows("Market Watch") && !it.shows("City Desk") } }
    }

    @Test
    fun myScreenListsSubscriptionsAndUnsubscribesDownToTheEmptyView() {
        signIn("reader-008")
        // toList collects the flow to its end, so the subscription exists on the server before the
        // screen loads.
        runBlocking { SubscribeRepository().updateSubscribeState(SubscribeStateData("reader-008", "au-lab", true)).toList() }
        val activity = Robolectric.buildActivity(SubscribeManagerActivity::class.java).setup().visible().get()
        val row = waitFor { activity.find<View> { it.parent is RecyclerView && it.shows("Lab Notes") } }

        assertEquals("Following", row.requireViewById<TextView>(R.id.subscribe_manager_iterm_state).text.toString())
        row.requireViewById<View>(R.id.subscribe_manager_iterm_state).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Once the last subscription is removed, the no-more view becomes visible. The server must
        // then list no authors.
        waitFor { activity.requireViewById<View>(R.id.no_more_info).takeIf { it.visibility == View.VISIBLE } }
        assertEquals(emptyList<String>(), subscribedAuthors())
    }

    @Test
    fun myScreenSendsASubscriptionKeptOnThePhoneToTheServer() {
        signIn("reader-010")
        // A subscription whose sending failed earlier is kept on the phone until it is sent.
        SubscribeRepository().saveSubscribeState(SubscribeStateData("reader-010", "au-lab", true))
        // Opening the screen is the only action. The upload has to happen as the screen loads.
        Robolectric.buildActivity(SubscribeManagerActivity::class.java).setup().visible().get()

        // waitFor returns the server's list once it holds au-lab, and that list must be exactly
        // au-lab.
        assertEquals(listOf("au-lab"), waitFor { subscribedAuthors().takeIf { "au-lab" in it } })
    }

    @Test
    fun authorHomePageFromTheSubscriptionListShowsTheAuthorsArticlesAndVideos() {
        signIn("reader-009")
        runBlocking { SubscribeRepository().updateSubscribeState(SubscribeStateData("reader-009", "au-lab", true)).toList() }
        val list = Robolectric.buildActivity(SubscribeManagerActivity::class.java).setup().visible().get()
        // Tapping the row starts the author home page rather than opening it directly.
        waitFor { list.find<View> { it.parent is RecyclerView && it.shows("Lab Notes") } }.performClick()

        val intent = shadowOf(list).nextStartedActivity
        // The home page is built from the started intent, so it gets exactly the extras the list
        // put in it.
        val activity = Robolectric.buildActivity(AuthorHomePageActivity::class.java, intent).setup().visible().get()

        // Both titles must appear on the first tab, which holds the articles.
        waitFor { activity.find<TextView> { it.text == "Why batteries fade in the cold" } }
        waitFor { activity.find<TextView> { it.text == "Three ways to keep bread fresh" } }

        // Tapping the video tab title must switch the pager to index 1 and show the author's
        // video.
        waitFor { activity.find<TextView> { it.text == app.getString(R.string.bottom_tab_video) } }.performClick()
        waitFor { activity.find<TextView> { it.text == "Inside a wind turbine" } }
        assertEquals(1, activity.requireViewById<ViewPager2>(R.id.author_viewpager).currentItem)
    }

    private fun signIn(openId: String) {
        AccountPassportProvider.signIn(openId, "Ada")
        idle()
    }

    /**
     * Matches any shown TextView in this view's subtree whose text equals the given string.
     */
    private fun View.shows(text: String): Boolean = find<TextView>(this) { it.text == text } != null

    private inline fun <reified T : View> Activity.find(noinline test: (T) -> Boolean): T? =
        find(window.decorView, test)

    /**
     * Returns the first match in pre-order, the view before its children. Hidden views are skipped
     * through isShown.
     */
    private inline fun <reified T : View> find(view: View, noinline test: (T) -> Boolean): T? =
        all(view).filterIsInstance<T>().firstOrNull { it.isShown && test(it) }

    /**
     * A lazy pre-order walk: the view itself, then each child's subtree in child order.
     */
    private fun all(view: View): Sequence<View> = sequenceOf(view) +
        (if (view is ViewGroup) (0 until view.childCount).asSequence().flatMap { all(view.getChildAt(it)) } else emptySequence())

    /**
     * Reads the server's view of the subscriptions through the paging source the app uses. Only
     * the first page of up to 10 is read.
     */
    private fun subscribedAuthors(): List<String?> = runBlocking {
        val api = NetworkClient.retrofit.create(SubscribeService::class.java)
        val page = SubscribePagingSource(api).load(PagingSource.LoadParams.Refresh(null, 10, false))
        (page as PagingSource.LoadResult.Page).data.map { it.authorId }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the screen's clock and the server run until [found] gives a value. */
    private fun <T> waitFor(found: () -> T?): T {
        // Makes up to 200 rounds. Each advances the looper clock 50 ms, running due animations and
        // delayed posts, then checks, then sleeps 50 ms of real time for the server threads.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not shown in time")
    }

    /**
     * These screens open only for callers this app trusts, which the system names through the
     * activity manager; Robolectric's has no caller, so a stand-in names this app's uid.
     */
    private fun launchedByThisApp() {
        // The uid only has to match between the package manager entry and the proxy's answer, so
        // that looking up the launching uid gives this app's package.
        val uid = 10_123
        shadowOf(app.packageManager).setNameForUid(uid, app.packageName)
        val service = Class.forName("android.app.IActivityManager")
        // The proxy answers getLaunchedFromUid with that uid and returns null for every other
        // method.
        val activityManager = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
            if (method.name == "getLaunchedFromUid") uid else null
        }
        // Sets AppUtils' static fields to the proxy and to methods found by reflection: the
        // activity token getter on Activity, and getLaunchedFromUid on the proxy's class.
        ReflectionHelpers.setStaticField(AppUtils::class.java, "serviceObject", activityManager)
        ReflectionHelpers.setStaticField(AppUtils::class.java, "getActivityTokenMethod",
            Activity::class.java.getMethod("getActivityToken"))
        ReflectionHelpers.setStaticField(AppUtils::class.java, "getLaunchedFromUidMethod",
            activityManager.javaClass.getMethod("getLaunchedFromUid", IBinder::class.java))
    }
}
