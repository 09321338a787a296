package com.vivo.newsreader.article.preload

import android.app.Application
import com.vivo.e.lifecycle.FastIndexManager
import com.vivo.e.lifecycle.WebTurbo
import com.vivo.e.lifecycle.WebTurboConfig
import com.vivo.turbo.store.WebTurboConfigStore
import com.vivo.v5.webkit.WebResourceResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * WebTurbo hands the detail page a cached resource as the web view's own response type, through
 * the wrapper factory the application configures.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own (Robolectric keeps one per instrumentation setting): WebTurbo's singletons start fresh
// here, whatever application configured them before
@Config(application = Application::class, instrumentedPackages = ["com.vivo.e"])
class WebResponseAdapterTest {

    @Test
    fun cachedResourceComesBackAsTheWebViewResponse() {
        val app = RuntimeEnvironment.getApplication()
        // The configuration NewsReaderApplication gives WebTurbo.
        WebTurboConfig.getInstance().init(
            WebTurboConfig.Builder(app)
                .setCookieProvider { HashMap<String, String>() }
                .setUserAgentProvider { "test-agent" }
                .setResponseWrapperFactory { url, type, inputStream ->
                    WebResponseAdapter(url, type, inputStream)
                }
                .setDebugEnabled(false)
        )
        WebTurboConfigStore.getInstance().setUseTurbo(true)
        WebTurboConfigStore.getInstance().setUseStaticResPack(true)
        FastIndexManager.getInstance().clear()
        val cacheDir = WebTurboConfig.getInstance().resourceCache.cacheDir
        cacheDir.mkdirs()
        File(cacheDir, "reslist").writeText("$CSS_URL\n")
        File(cacheDir, CSS_URL.hashCode().toString()).writeText("p{color:red}")
        FastIndexManager.getInstance().buildIndex(false)

        val response = WebTurbo.createView<WebResourceResponse>(null, CSS_URL)

        assertNotNull(response)
        assertEquals("text/css", response.mimeType)
        assertEquals("p{color:red}", response.data.bufferedReader().readText())
    }

    private companion object {
        const val CSS_URL = "https://static.example/article/detail.css"
    }
}
