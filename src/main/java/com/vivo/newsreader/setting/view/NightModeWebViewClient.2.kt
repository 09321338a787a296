package com.vivo.newsreader.setting.view

import com.dalranix.github.view.FastWebView
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewClient

private const val JAVASCRIPT_WINDOW_SWITCH_NIGHT = "window.switchNight()"

class NightModeWebViewClient(private val nightMode: Boolean, private val webView: FastWebView) : WebViewClient() {

    /**
     * Runs after each finished load. In night mode the page is asked to switch itself; in day mode
     * the page is left as it loaded.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (nightMode) {
            webView.evaluateJavascript(JAVASCRIPT_WINDOW_SWITCH_NIGHT, null)
        }
    }
}
