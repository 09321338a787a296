/*
 * Drives the collection screens and CollectionRepository end to end under Robolectric against the
 * local NewsServer. The tests cover sign-in gating, loading the list, deleting selected rows,
 * collecting and clearing while offline and syncing once the network returns, the mark detail
 * actions, and leaving out favors the server cannot describe. Most tests first empty the account's
 * collections on the server, seed new ones with collect, sign in, and then host CollectionFragment
 * in a bare FragmentActivity. Main-looper work runs through idle, and results that arrive
 * asynchronously are polled with waitFor. setUp and tearDown bracket every test with Koin, the
 * account listener and a cleared Room database, so no local rows or modules carry over.
 */
package com.vivo.newsreader.collection

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.collection.bean.ParentCollectionBean
import com.vivo.newsreader.collection.di.koinModule
import com.vivo.newsreader.collection.repository.CollectionRepository
import com.torviria.widget.toolbar.VToolbar
import com.vivo.newsreader.collection.view.ChildCollectionFragment
import com.vivo.newsreader.collection.view.CollectionFragment
import com.vivo.newsreader.collection.view.MarkDetailActivity
import com.vivo.newsreader.collection.viewmodel.CollectionViewModel
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.notes.sdk.NotesConvertServiceStandIn
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.mvvm.result.getDataWithToken
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.widget.common.CustomTabLayout
import com.vivo.newsreader.subscribe.di.getSubscribeModule
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class CollectionJobsTest {

    @Before
    fun setUp() {
        // The server starts before anything else, so every repository call made during setup or by
        // the test has something to reach.
        NewsServer.start()
        // startKoin must be paired with the stopKoin in tearDown, because Koin throws if it is
        // started again while an application is still running.
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(getSubscribeModule(), koinModule)
        }
        // This is registered here and unregistered in tearDown, so each test's own sign-in is
        // heard and no listener is left over for the next test.
        AccountManager.registerAccountsListener()
    }

    @After
    fun tearDown() {
        // The account is signed out before Room is cleared, which resets both the account and the
        // local collection rows. Otherwise offline rows left by one test could be synced during
        // the next.
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        AppRoomDatabase.getInstance().clearAllTables()
        stopKoin()
    }

    @Test
    fun collectionTabAsksToSignInThenListsEditsAndDeletesTheSelected() {
        // This clears every collection of reader-001 on the server (allDel 1 with an empty
        // favorTypes array) and is used as the reset before seeding. toList collects the flow, so
        // the call has finished before the next line runs.
        runBlocking { CollectionRepository().removeCollection(hashMapOf("openId" to "reader-001", "allDel" to 1, "favorTypes" to arrayOf<String>())).toList() }
        // Two articles are seeded, so the signed-in list should end up with exactly two rows.
        listOf("art-101", "art-201").forEach { collect(it, "article") }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, CollectionFragment()).commitNow()
        idle()
        // Before sign-in the fragment shows its login prompt instead of the list.
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.collection_login_content).visibility)

        // Signing in is expected to start the load. waitFor keeps polling until the adapter holds
        // both seeded items and the login prompt is hidden.
        signIn()
        val list = activity.requireViewById<RecyclerView>(R.id.page_recycler_view)
        waitFor { list.adapter?.itemCount == 2 }
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.collection_login_content).visibility)

        // Robolectric does not lay views out by itself. Without this 1080 by 1920 frame no view
        // holders exist, findViewHolderForAdapterPosition returns null and the !! throws.
        list.layout(0, 0, 1080, 1920)
        // Long-pressing row 0 is expected to enter edit mode with that row selected, and tapping
        // row 1 adds it to the selection. Deleting then covers both seeded items.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idle()
        // The list is laid out again after the long press so that row 1's holder is present for
        // the tap.
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.edit_title).visibility)
        // The delete button is looked up through the whole window rather than the fragment's view.
        activity.window.decorView.requireViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Completion is checked on the server: the account's collection list must come back empty.
        waitFor { serverCollections().isEmpty() }
    }

    @Test
    fun afterARoundTripThroughItsTabsTheAllListStillLoadsAndDeletes() {
        runBlocking { CollectionRepository().removeCollection(hashMapOf("openId" to "reader-001", "allDel" to 1, "favorTypes" to arrayOf<String>())).toList() }
        listOf("art-101", "art-201").forEach { collect(it, "article") }
        signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = CollectionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // This is a lambda, not a value, because switching tabs can replace the child fragment or
        // its view. Each call looks up afresh the child whose getChildType is 0 and reads its
        // list.
        val list = { fragment.childFragmentManager.fragments.first { (it as ChildCollectionFragment).getChildType() == 0 }.requireView().requireViewById<RecyclerView>(R.id.page_recycler_view) }
        waitFor { list().adapter?.itemCount == 2 }

        val tabs = activity.requireViewById<CustomTabLayout>(R.id.tab_layout)
        // The test visits tabs 1, 0, 3 and then 0 again. After each click it idles one second of
        // main-looper time so the switch and any load settle before the next click.
        listOf(1, 0, 3, 0).forEach { tabs.getTabView(it).performClick(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        list().layout(0, 0, 1080, 1920)
        list().findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        idle()
        list().layout(0, 0, 1080, 1920)
        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.window.decorView.requireViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the server and the visible list must become empty, which shows the list still
        // refreshes after the round trip.
        waitFor { serverCollections().isEmpty() && list().adapter?.itemCount == 0 }
    }

    @Test
    fun collectionMadeOfflineSyncsWhenTheNetworkReturns() {
        (RuntimeEnvironment.getApplication() as FrameApiApplication).initApp()
        signIn()
        // Clearing the base-URL property makes requests fail (see NetworkClientTest), so the
        // collect below cannot reach the server. The old value is kept so it can be restored.
        val baseUrl = System.clearProperty(NetworkClient.BASE_URL_SETTING)
        // A collect event is posted on the CollectionEvents bus with the same keys the repository
        // calls use: art-301, typed article, with its favorData JSON.
        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java).collectedMap.postValue(hashMapOf(
            "openId" to "reader-001", "articleNo" to "art-301", "favorTypes" to arrayOf("article"),
            "collectionTime" to 5L, "favorData" to "{\"articleNo\":\"art-301\",\"title\":\"Why batteries fade in the cold\"}"))
        val dao = AppRoomDatabase.getInstance().getHistoryDao()
        // The test waits until Room holds art-301 with collectState 0, the row left behind when
        // the upload cannot reach the server.
        waitFor { runBlocking { dao.getAllCollections() }.any { it.articleNo == "art-301" && it.collectState == 0 } }
        // Restoring the URL alone does not upload the row: the server still lacks art-301 until
        // the network event below.
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        assertTrue(serverCollections().none { it == "art-301" })

        // A networkAvailable value of true on PlaybackEvents is what should push the pending local
        // row to the server.
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.postValue(true)
        waitFor { serverCollections().contains("art-301") }
    }

    @Test
    fun videoTabClearedOfflineClearsOnlyVideosWhenTheNetworkReturns() {
        (RuntimeEnvironment.getApplication() as FrameApiApplication).initApp()
        runBlocking { CollectionRepository().removeCollection(hashMapOf("openId" to "reader-001", "allDel" to 1, "favorTypes" to arrayOf<String>())).toList() }
        // One article and one video are seeded, so a clear-all limited to videos can be told apart
        // from one that clears everything.
        collect("art-101", "article")
        collect("vid-501", "video")
        signIn()
        val viewModel = CollectionViewModel(CollectionRepository(), RuntimeEnvironment.getApplication())
        val baseUrl = System.clearProperty(NetworkClient.BASE_URL_SETTING)
        // buildDeleteAllParams with 2 is sent while the base URL is cleared. It is expected to
        // leave a Room row with allDel 1 and collectState 1 until the network returns.
        viewModel.deleteCollectionServer(viewModel.buildDeleteAllParams("reader-001", 2))
        val dao = AppRoomDatabase.getInstance().getHistoryDao()
        waitFor { runBlocking { dao.getAllCollections() }.any { it.allDel == 1 && it.collectState == 1 } }
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)

        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.postValue(true)
        // After the sync, Room is empty and only art-101 remains on the server, so the pending
        // clear-all kept its type when it was replayed.
        waitFor { runBlocking { dao.getAllCollections() }.isEmpty() }
        assertEquals(listOf("art-101"), serverCollections())
    }

    @Test
    fun markInTheListOpensMarkDetailWhichReopensTheArticleAddsANoteAndDeletesIt() {
        val markData = "{\"articleNo\":\"art-102\",\"count\":1,\"title\":\"Library extends weekend hours\"," +
            "\"content\":[{\"articleNo\":\"art-102\",\"contentType\":\"Content_Text\",\"index\":4,\"contentText\":\"open until nine\"}]}"
        val (list, detail) = openMarkDetailFromTheList(markData)

        detail.requireViewById<View>(R.id.mark_detail_header_item).performClick()
        // nextStartedActivity removes the intent it returns, so each started activity is checked
        // exactly once.
        val articleIntent = shadowOf(detail).nextStartedActivity
        assertEquals("com.vivo.newsreader.article.view.ArticleDetailActivity", articleIntent.component?.className)
        assertEquals("art-102", articleIntent.getParcelableExtra<OsArticle>("extra_article_info")?.articleNo)

        // The number of notes is taken before adding, so the check below looks for exactly one new
        // note.
        val before = NotesConvertServiceStandIn.getNotes().size
        // The toolbar's popup view opens a menu, and the menu's item is found through the
        // application shadow's latest popup window.
        findToolbar(detail.window.decorView)!!.getPopupView().performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<View>(R.id.mark_tv_more_pop_add_note).performClick()
        waitFor { NotesConvertServiceStandIn.getNotes().size == before + 1 }
        // Element 2 of the newest note record is expected to mention the mark's article.
        assertTrue(NotesConvertServiceStandIn.getNotes().last()[2].contains("art-102"))

        findToolbar(detail.window.decorView)!!.getPopupView().performClick()
        // Delete is chosen from the same popup, then confirmed in the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<View>(R.id.mark_tv_more_pop_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The detail screen finishing and the list emptying show that the delete reached both the
        // screen and the list behind it.
        waitFor { detail.isFinishing && list.adapter?.itemCount == 0 }
    }

    @Test
    fun markWhoseDataHasNoTitleStillGoesToNotesWithItsArticle() {
        // This is the same mark as the previous test without its title field, so the note must
        // still carry the article number and the marked text.
        val markData = "{\"articleNo\":\"art-102\",\"count\":1," +
            "\"content\":[{\"articleNo\":\"art-102\",\"contentType\":\"Content_Text\",\"index\":4,\"contentText\":\"open until nine\"}]}"
        val detail = openMarkDetailFromTheList(markData).second

        val before = NotesConvertServiceStandIn.getNotes().size
        findToolbar(detail.window.decorView)!!.getPopupView().performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<View>(R.id.mark_tv_more_pop_add_note).performClick()
        waitFor { NotesConvertServiceStandIn.getNotes().size == before + 1 }
        val note = NotesConvertServiceStandIn.getNotes().last()[2]
        assertTrue(note.contains("art-102"))
        assertTrue(note.contains("open until nine"))
    }

    @Test
    fun collectionsTheServerCannotDescribeAreLeftOutOfTheList() {
        runBlocking { CollectionRepository().removeCollection(hashMapOf("openId" to "reader-001", "allDel" to 1, "favorTypes" to arrayOf<String>())).toList() }
        collect("art-101", "article")
        // vid-gone is seeded as a video that the server is not expected to be able to describe
        // when the list is built.
        collect("vid-gone", "video")
        signIn()
        val viewModel = CollectionViewModel(CollectionRepository(), RuntimeEnvironment.getApplication())

        // buildPageParams(null, 0) with true asks for the first page; only its arrival in
        // collectionLiveData matters here.
        viewModel.getDataFromServer(viewModel.buildPageParams(null, 0), true)
        waitFor { viewModel.collectionLiveData.value != null }
        // A favor for vid-gone would map to null here and give [art-101, null]. The exact list
        // [art-101] therefore shows that entry was left out rather than listed empty.
        assertEquals(listOf("art-101"), viewModel.collectionLiveData.value!!.favors!!.map { it.article?.articleNo })
    }

    /**
     * Searches the view tree depth first, returning the first VToolbar in child order, or null
     * when there is none.
     */
    private fun findToolbar(view: View): VToolbar? = view as? VToolbar
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findToolbar(group.getChildAt(it)) } }

    private fun signIn() {
        AccountPassportProvider.signIn("reader-001", "Mia")
        // The main looper is idled so that work posted by the sign-in runs before the caller
        // continues.
        idle()
    }

    /**
     * Adds a collection directly on the server through the repository, stamped with the current
     * time. toList waits until the flow ends.
     */
    private fun collect(articleNo: String, type: String) = runBlocking {
        CollectionRepository().addCollectionRemote(hashMapOf("openId" to "reader-001", "articleNo" to articleNo,
            "favorTypes" to arrayOf(type), "collectionTime" to System.currentTimeMillis())).toList()
    }

    /**
     * Reads the first page, up to 15 favors of any type. single() throws unless exactly one result
     * is emitted, and a null payload becomes an empty ParentCollectionBean, so the list is empty
     * rather than failing. Each entry's number comes from its article, else its video, else its
     * mark.
     */
    private fun serverCollections(): List<String?> = runBlocking {
        val page = CollectionRepository().requestCollectionList(hashMapOf("openId" to "reader-001", "pageSize" to 15,
            "favorTypes" to arrayOf<String>())).toList().single().getDataWithToken() ?: ParentCollectionBean()
        page.favors.orEmpty().map { it.article?.articleNo ?: it.video?.articleNo ?: it.mark?.articleNo }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each try runs queued main-looper work before checking, because results from background
     * threads are delivered there. The 50 ms sleep lets those threads progress, and 300 tries give
     * about 15 seconds before the AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }

    /**
     * Stores a mark of art-102 whose one text is "open until nine", taps it in the Collection
     * tab's list and opens the MarkDetailActivity that the tap starts, with the notes service
     * bound to a stand-in.
     */
    private fun openMarkDetailFromTheList(markData: String): Pair<RecyclerView, MarkDetailActivity> {
        runBlocking {
            CollectionRepository().removeCollection(hashMapOf("openId" to "reader-001", "allDel" to 1, "favorTypes" to arrayOf<String>())).toList()
            // The mark is stored as type mark with the given markData and a fixed collectionTime
            // of 7.
            CollectionRepository().addCollectionRemote(hashMapOf("openId" to "reader-001", "articleNo" to "art-102",
                "favorTypes" to arrayOf("mark"), "markData" to markData, "collectionTime" to 7L)).toList()
        }
        signIn()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CollectionFragment()).commitNow()
        idle()
        val list = host.requireViewById<RecyclerView>(R.id.page_recycler_view)
        waitFor { list.adapter?.itemCount == 1 }
        list.layout(0, 0, 1080, 1920)
        // In Robolectric the tap only records the start intent, so the detail activity is built by
        // hand from that intent below.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val markIntent = shadowOf(host).nextStartedActivity
        assertEquals(MarkDetailActivity::class.java.name, markIntent.component?.className)
        // The binding must be registered before MarkDetailActivity is built, so that its
        // bindService to this component receives the binder from NotesConvertServiceStandIn.
        val notes = NotesConvertServiceStandIn()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName("com.android.notes", NotesConvertServiceStandIn::class.java.name), notes.onBind(null))
        val detail = Robolectric.buildActivity(MarkDetailActivity::class.java, markIntent).setup().get()
        // The helper waits until the marked text is shown, so callers start from a loaded detail
        // screen.
        waitFor { detail.findViewById<TextView>(R.id.mark_detail_text_tv_content)?.text?.toString() == "open until nine" }
        return list to detail
    }
}
