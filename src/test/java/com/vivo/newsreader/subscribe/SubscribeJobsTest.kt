/*
 * Exercises subscription jobs against a news server started before each test, with a signed-in
 * account. The flows cover recommended authors per category through paging sources, subscribing
 * and unsubscribing through the manager view model, and a subscription queued in the Room cache
 * while the base URL setting is cleared and sent once a network-available event is posted. They
 * also cover the author home page tabs, and an error result when the base URL setting is missing.
 * Each test signs out, detaches the account listener and clears all tables afterwards, so state
 * does not reach the next test. Results arrive through LiveData and background work, so waitFor
 * drains the main looper between polls.
 */
package com.vivo.newsreader.subscribe

import android.os.Looper
import androidx.paging.PagingSource
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.network.NetworkClient
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.subscribe.api.SubscribeService
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.AuthorHomePagingSource
import com.vivo.newsreader.subscribe.repo.RecommendPagingSource
import com.vivo.newsreader.subscribe.repo.SubscribePagingSource
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import com.vivo.newsreader.subscribe.viewmodel.SubscribeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class SubscribeJobsTest {
    /**
     * A getter, so each use calls create on whatever NetworkClient.retrofit returns at that
     * moment.
     */
    private val api get() = NetworkClient.retrofit.create(SubscribeService::class.java)

    @Before
    fun signIn() {
        NewsServer.start()
        // The listener is registered before signing in so the account manager can observe the
        // sign-in. Draining the looper then delivers it.
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun signOut() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
        // Clearing all tables also removes any subscriptions still queued in the cache.
        AppRoomDatabase.getInstance().clearAllTables()
    }

    @Test
    fun recommendedAuthorsByCategoryAreSubscribedAndUnsubscribed() = runBlocking {
        val repository = SubscribeRepository()
        val viewModel = SubscribeManagerViewModel(SubscribeViewModel(repository, Dispatchers.IO), repository)

        val finance = loadAuthors(RecommendPagingSource("finance", api))
        // The finance category holds exactly one recommended author, au-market.
        assertEquals(listOf("au-market"), finance.map { it.authorId })

        viewModel.requestAddOrCancelSubscribe(SubscribeStateData("reader-001", "au-market", true), 1)
        // subscribeStatus becomes true once the request completes. The server's subscription list
        // must then contain the author.
        waitFor { viewModel.subscribeStatus.value == true }
        assertTrue(loadAuthors(SubscribePagingSource(api)).any { it.authorId == "au-market" })
        // The recommend list reflects the new subscription with subscribeState 1.
        assertEquals(1, loadAuthors(RecommendPagingSource("finance", api)).single().subscribeState)

        // Reset to null, so the next wait cannot pass on the true left by the subscribe call.
        viewModel.subscribeStatus.value = null
        viewModel.requestAddOrCancelSubscribe(SubscribeStateData("reader-001", "au-market", false), 1)
        waitFor { viewModel.subscribeStatus.value == true }
        assertTrue(loadAuthors(SubscribePagingSource(api)).none { it.authorId == "au-market" })
    }

    @Test
    fun subscriptionMadeOfflineIsQueuedAndSentWhenTheNetworkReturns() = runBlocking {
        (RuntimeEnvironment.getApplication() as FrameApiApplication).initApp()
        // clearProperty returns the previous value. With the setting cleared, the send cannot
        // reach the server, so the subscription is kept in the cache.
        val baseUrl = System.clearProperty(NetworkClient.BASE_URL_SETTING)
        // The request travels as a map on the payload bus: author, article, the wanted state and a
        // vcode type.
        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeRequest.postValue(hashMapOf(
            "author_id" to "au-lab", "news_id" to "art-301", "subscribe_state" to true, "subscribe_vcode_type" to 3))
        val cache = AppRoomDatabase.getInstance().getCacheDao()
        // The cached entry for au-lab must carry state 1 before the server address is put back.
        waitFor { cache.getAllAuthors().any { it.authorId == "au-lab" && it.state == 1 } }
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        // The server must not have the subscription yet. It exists only in the cache.
        assertTrue(loadAuthors(SubscribePagingSource(api)).none { it.authorId == "au-lab" })

        // Posting network-available triggers sending the queued entry. The wait passes only when
        // the server lists au-lab and the cache is empty.
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.postValue(true)
        waitFor { loadAuthors(SubscribePagingSource(api)).any { it.authorId == "au-lab" } && cache.getAllAuthors().isEmpty() }
    }

    @Test
    fun authorHomePageHasArticleAndVideoTabs() = runBlocking {
        val repository = SubscribeRepository()
        val viewModel = SubscribeManagerViewModel(SubscribeViewModel(repository, Dispatchers.IO), repository)

        viewModel.requestAuthorHomeTab("au-lab")
        // The tab data arrives asynchronously on the view model's LiveData.
        waitFor { viewModel.authorHomeTab.value != null }
        val tab = viewModel.authorHomeTab.value!!
        assertEquals("Lab Notes", tab.authorNickName)
        assertEquals(listOf("article", "video"), tab.tabTag)

        // Refresh with a null key loads the first page, with a load size of 15 and placeholders
        // off.
        val videos = AuthorHomePagingSource("au-lab", "video", api).load(PagingSource.LoadParams.Refresh(null, 15, false))
        assertEquals(listOf("vid-501"), (videos as PagingSource.LoadResult.Page).data.map { it.video?.articleNo })
    }

    @Test
    fun recommendedAuthorsWithoutTheServerLoadAsAnError() = runBlocking {
        val baseUrl = System.clearProperty(NetworkClient.BASE_URL_SETTING)
        try {
            // A failed load returns an Error result rather than throwing.
            val result = RecommendPagingSource("main", api).load(PagingSource.LoadParams.Refresh(null, 10, false))
            assertTrue(result is PagingSource.LoadResult.Error)
        } finally {
            System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        }
    }

    /**
     * Casts to Page, so an Error result fails the caller with a ClassCastException. Only the first
     * page of up to 10 authors is read.
     */
    private suspend fun loadAuthors(source: PagingSource<Int, AuthorData>): List<AuthorData> =
        (source.load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data

    /**
     * Makes up to 300 rounds, each draining the main looper, testing the condition and sleeping 50
     * ms, so about 15 s in total. It throws AssertionError if the condition is never met.
     */
    private suspend fun waitFor(condition: suspend () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met")
    }
}
