/*
 * Wraps the app's WebViewClient for FastWebView. Only the request-object overload of
 * shouldInterceptRequest adds behaviour: it tries the cache loader for GET requests whose URL
 * isCacheable accepts. Each other override passes its arguments straight to the wrapped client and
 * returns that client's result. FastWebView builds a new instance, with a new loader, each time
 * its client or cache mode is set in FORCE mode.
 */
package com.dalranix.github.view

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.view.InputEvent
import android.view.KeyEvent
import com.vivo.v5.webkit.ClientCertRequest
import com.vivo.v5.webkit.HttpAuthHandler
import com.vivo.v5.webkit.RenderProcessGoneDetail
import com.vivo.v5.webkit.SslErrorHandler
import com.vivo.v5.webkit.WebResourceError
import com.vivo.v5.webkit.WebResourceRequest
import com.vivo.v5.webkit.WebResourceResponse
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewClient

/**
 * FastWebView's client in cache mode FORCE: GET requests for static resources go to the loader;
 * every other callback goes to the client the app set (or the default behaviour without one).
 */
internal class CachingWebViewClient(
    private val client: WebViewClient?,
    private val loader: CachedResourceLoader
) : WebViewClient() {
    /**
     * With no app client, a plain WebViewClient stands in. Every forward therefore has a non-null
     * receiver, and the library's default behaviour applies.
     */
    private val target = client ?: WebViewClient()

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString()
        // A non-null url means request is non-null here too. The method test ignores case, so
        // "get" also qualifies, while POST and all other methods never reach the loader.
        if (url != null && request.method.equals("GET", true) && loader.isCacheable(url)) {
            // A cache or network hit returns at once. A null from the loader falls through, so the
            // app's client can still intercept the request.
            loader.load(url, request.requestHeaders)?.let { return it }
        }
        return target.shouldInterceptRequest(view, request)
    }

    /**
     * The string-only overload is forwarded and nothing more, so requests that arrive this way
     * bypass the cache.
     */
    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
        target.shouldInterceptRequest(view, url)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = target.shouldOverrideUrlLoading(view, url)

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) =
        target.onReceivedClientCertRequest(view, request)

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) =
        target.onReceivedSslError(view, handler, error)

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) =
        target.onReceivedHttpAuthRequest(view, handler, host, realm)

    override fun onReceivedLoginRequest(view: WebView?, realm: String?, account: String?, args: String?) =
        target.onReceivedLoginRequest(view, realm, account, args)

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) =
        target.onFormResubmission(view, dontResend, resend)

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) =
        target.doUpdateVisitedHistory(view, url, isReload)

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) =
        target.onScaleChanged(view, oldScale, newScale)

    override fun onLoadResource(view: WebView?, url: String?) = target.onLoadResource(view, url)

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = target.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView?, url: String?) = target.onPageFinished(view, url)

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) =
        target.onReceivedError(view, errorCode, description, failingUrl)

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
        target.onReceivedError(view, request, error)

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) =
        target.onReceivedHttpError(view, request, errorResponse)

    override fun onUnhandledInputEvent(view: WebView?, event: InputEvent?) = target.onUnhandledInputEvent(view, event)

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) = target.onUnhandledKeyEvent(view, event)

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?) = target.shouldOverrideKeyEvent(view, event)

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?) =
        target.onRenderProcessGone(view, detail)

    override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) =
        target.onTooManyRedirects(view, cancelMsg, continueMsg)

    /**
     * interceptMediaUrl is forwarded like the rest and returns whatever URL the wrapped client
     * gives.
     */
    override fun interceptMediaUrl(view: WebView?, url: String?): String? = target.interceptMediaUrl(view, url)
}
