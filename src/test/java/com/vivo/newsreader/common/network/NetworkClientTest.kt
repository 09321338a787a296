/*
 * Checks NetworkClient and BaseRepository against the local NewsServer. Repository flows emit a
 * single UCResult, and both a server error code and a missing base-URL property become
 * UCResult.Error. handleResponseWithToken carries the server's request id or yields
 * ErrorWithToken. An exception thrown by a collector reaches the caller instead of being turned
 * into a result. UrlRewriter is checked on its own, without the server.
 */
package com.vivo.newsreader.common.network

import com.vivo.newsreader.account.AccountApi
import com.vivo.newsreader.account.AccountRepository
import com.vivo.newsreader.common.base.BaseRepository
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.UCResultWithToken
import com.vivo.newsreader.common.mvvm.result.getDataWithToken
import com.vivo.newsreader.common.mvvm.result.getRequestIdOrNull
import com.vivo.newsreader.common.network.url.UrlRewriter
import okhttp3.HttpUrl.Companion.toHttpUrl
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NetworkClientTest {

    @Before
    fun startServer() {
        NewsServer.start()
    }

    @Test
    fun repositoryCallReachesServerAndAnswersAsSuccess() = runBlocking {
        val results = AccountRepository().loadAccountInfo("reader-001").toList()

        // Each call emits exactly one result.
        assertEquals(1, results.size)
        val info = (results[0] as UCResult.Success).data
        assertEquals("Mia Reader", info.name)
    }

    @Test
    fun serverErrorCodeArrivesAsErrorResult() = runBlocking {
        val result = AccountRepository().loadAccountInfo("nobody").toList().single()

        assertEquals("no such account", (result as UCResult.Error).exception.message)
    }

    @Test
    fun requestWithoutBaseUrlSettingArrivesAsErrorResult() = runBlocking {
        // Clearing the property must produce an error whose message names it. finally restores the
        // property even when the assertion fails, so later tests keep a working client.
        val baseUrl = System.clearProperty(NetworkClient.BASE_URL_SETTING)
        try {
            val result = AccountRepository().loadAccountInfo("reader-001").toList().single()
            assertTrue((result as UCResult.Error).exception.message!!.contains(NetworkClient.BASE_URL_SETTING))
        } finally {
            System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        }
    }

    @Test
    fun answerWithTokenCarriesTheServersRequestId() = runBlocking {
        val api = NetworkClient.retrofit.create(AccountApi::class.java)
        val result = object : BaseRepository() {}.handleResponseWithToken(api.getAccountInfo("reader-001")).toList().single()

        assertEquals("Mia Reader", result.getDataWithToken()?.name)
        // The server's request ids are expected to start with "req-".
        assertTrue(result.getRequestIdOrNull()!!.startsWith("req-"))
        assertTrue(object : BaseRepository() {}.handleResponseWithToken(api.getAccountInfo("nobody")).toList().single()
                is UCResultWithToken.ErrorWithToken)
    }

    @Test
    fun aCollectorsOwnFailureReachesItsCaller() = runBlocking {
        val api = NetworkClient.retrofit.create(AccountApi::class.java)
        // error() throws an IllegalStateException inside collect. The message must reach
        // runCatching unchanged, which shows that neither flow caught and wrapped the failure.
        val plain = runCatching { AccountRepository().loadAccountInfo("reader-001").collect { error("collector") } }
        val withToken = runCatching { object : BaseRepository() {}.handleResponseWithToken(api.getAccountInfo("reader-001")).collect { error("collector") } }

        assertEquals("collector", plain.exceptionOrNull()?.message)
        assertEquals("collector", withToken.exceptionOrNull()?.message)
    }

    @Test
    fun rewriterMovesRequestsUnderTheBaseUrlsPath() {
        val rewriter = UrlRewriter()
        val base = "http://127.0.0.1:8080/news/api/".toHttpUrl()
        val request = "http://localhost/articlecore/favor/list?page=2".toHttpUrl()

        // The request's path and query are appended under the base path /news/api/, and the
        // scheme, host and port come from the base. A second call on the same rewriter must give
        // the identical string.
        val first = rewriter.rewrite(base, request).toString()
        assertEquals("http://127.0.0.1:8080/news/api/articlecore/favor/list?page=2", first)
        assertEquals(first, rewriter.rewrite(base, request).toString())
    }
}
