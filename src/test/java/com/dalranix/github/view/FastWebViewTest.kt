/*
 * Robolectric tests that call the system web view's client directly, with requests made by get and
 * served by a MockWebServer. The first test asks twice for one image. A single server request,
 * plus matching bytes in CacheProvider, shows the second answer came from the cache. The second
 * test expects null, which leaves loading to the web view, both for an HTML page and for a 404
 * image. It also expects no cache entry for the failed image.
 */
package com.dalranix.github.view

import android.app.Application
import android.net.Uri
import android.webkit.WebResourceRequest
import com.dalranix.github.view.b.CacheMode
import com.dalranix.github.view.cache.CacheProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * In cache mode FORCE a page's images are fetched once and kept, so later requests and the detail
 * page's picture saving (CacheProvider) read them from the cache.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own (Robolectric keeps one per instrumentation setting): the cache singletons start fresh
// here, whatever application set them up before
@Config(application = Application::class, instrumentedPackages = ["com.dalranix"])
class FastWebViewTest {
    private val server = MockWebServer()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = server.start()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun forceModeKeepsFetchedImagesForTheCacheProvider() {
        server.enqueue(MockResponse().setHeader("Content-Type", "image/png").setBody("picture"))
        val url = server.url("/news/photo.png").toString()
        // The cache mode is set before the client is read, so both requests below go through FORCE
        // handling.
        val webView = FastWebView(context).apply { setCacheMode(CacheMode.FORCE, null) }
        val system = webView.webView as android.webkit.WebView
        val client = shadowOf(system).webViewClient

        assertEquals("picture", client.shouldInterceptRequest(system, get(url))!!.data.readBytes().decodeToString())
        assertEquals("image/png", client.shouldInterceptRequest(system, get(url))!!.mimeType)
        assertEquals(1, server.requestCount)
        // Reading the cache by the same URL string shows the stored bytes are the raw response
        // body, unchanged.
        assertArrayEquals("picture".toByteArray(), CacheProvider.readCache(context, url))
    }

    @Test
    fun pagesAndFailedFetchesAreLeftToTheWebView() {
        server.enqueue(MockResponse().setResponseCode(404))
        val webView = FastWebView(context).apply { setCacheMode(CacheMode.FORCE, null) }
        val system = webView.webView as android.webkit.WebView
        val client = shadowOf(system).webViewClient

        assertNull(client.shouldInterceptRequest(system, get(server.url("/news/index.html").toString())))
        assertNull(client.shouldInterceptRequest(system, get(server.url("/news/gone.png").toString())))
        // The URL is rebuilt the same way as above, so the lookup uses the exact key of the failed
        // fetch.
        assertNull(CacheProvider.readCache(context, server.url("/news/gone.png").toString()))
    }

    /**
     * A minimal GET for a subresource: not the main frame, no redirect or gesture, no headers;
     * only the URL varies.
     */
    private fun get(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}
