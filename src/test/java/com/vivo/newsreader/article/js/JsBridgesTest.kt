/*
 * Hosts an ArticleDetailWebView in the web SDK's LifeCycleActivity and calls the page's bridge
 * objects directly, as the page's script would. CommonJsInterface answers by loading a
 * "javascript:" URL that calls the named callback with one JSON string. lastScript() reads the
 * last such URL after draining the main looper. AccountJsInterface's isLogin is checked before a
 * sign-in through AccountPassportProvider and again during it.
 */
package com.vivo.newsreader.article.js

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.article.view.ArticleDetailWebView
import com.vivo.webviewsdk.OperationWebViewSdk
import com.vivo.webviewsdk.ui.activity.LifeCycleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The detail page's vivoHybird and vivoAccountHybrid bridges answer the page's calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsBridgesTest {
    private lateinit var host: LifeCycleActivity
    private lateinit var pageView: ArticleDetailWebView

    /**
     * Runs before each test, so every test gets a fresh activity and page view.
     */
    @Before
    fun showPage() {
        // As ArticleApplication starts the web SDK.
        OperationWebViewSdk.getInstance().init(RuntimeEnvironment.getApplication())
        host = Robolectric.buildActivity(LifeCycleActivity::class.java).setup().get()
        pageView = ArticleDetailWebView(host)
        host.setContentView(pageView)
    }

    @Test
    fun hybridBridgeAnswersNetworkInfoAndCopiesText() {
        val hybrid = CommonJsInterface(pageView).apply { setActivity(host) }

        hybrid.invokeLocal("getNetWorkInfo", "{}", "cbNet")
        // Only the prefix is fixed, because the value of connectionType is not checked. The JSON
        // is passed as one string argument, so its quotes are escaped inside it and escaped again
        // in the Kotlin literal.
        assertTrue(lastScript(), lastScript().startsWith("javascript:cbNet(\"{\\\"status\\\":1,\\\"type\\\":2,\\\"data\\\":{\\\"connectionType\\\":"))

        hybrid.invokeLocal("copyText", "{\"text\":\"bridge link\"}", "cbCopy")
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("bridge link", clipboard.text.toString())
        // The whole reply is fixed: status 1, type 2 and an empty msg.
        assertEquals("javascript:cbCopy(\"{\\\"status\\\":1,\\\"type\\\":2,\\\"msg\\\":\\\"\\\"}\")", lastScript())
    }

    @Test
    fun accountBridgeAnswersWhetherTheReaderIsSignedIn() {
        val account = AccountJsInterface(pageView)
        assertFalse(account.isLogin)

        AccountPassportProvider.signIn("reader-001", "Mia")
        // The finally block signs out even when the assertion fails, so the provider is not left
        // signed in for later tests.
        try {
            assertTrue(account.isLogin)
        } finally {
            AccountPassportProvider.signOut()
        }
    }

    private fun lastScript(): String {
        // Idles the main looper first, so any script still queued there has been loaded before the
        // URL is read.
        ShadowLooper.idleMainLooper()
        return shadowOf(findWebView(pageView)!!).lastLoadedUrl
    }

    /**
     * Depth-first search that includes the given view itself. It returns the first WebView found,
     * or null if there is none.
     */
    private fun findWebView(view: View): WebView? {
        if (view is WebView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
