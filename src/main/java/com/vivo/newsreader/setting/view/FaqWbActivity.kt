/*
 * Hosts an in-app FAQ web page in a CommonWebView and covers it with an error layout when the
 * network is missing or the TLS handshake fails. initData puts the web view and a progress bar
 * into the content frame, subscribes to network-availability events, installs the custom clients
 * and then calls refreshView. refreshView chooses the error state from the current connectivity
 * and loads the page, adding a night skin flag in night mode. The chrome client drives the
 * progress bar and handles camera permission and file URIs, while the view client supplies mostly
 * empty identity values. The network observer is added in initData and removed in onDestroy.
 */
package com.vivo.newsreader.setting.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.vivo.ic.multiwebview.CommonJsBridge
import com.vivo.ic.multiwebview.CommonWebView
import com.vivo.ic.multiwebview.HtmlWebChromeClient
import com.vivo.ic.multiwebview.HtmlWebViewClient
import com.vivo.ic.webkit.SslErrorHandler
import com.vivo.ic.webkit.WebView
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.DeviceInfoUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.ActivityFaqBinding
import com.vivo.newsreader.widget.progressBar.WebProgressBar
import java.io.File

class FaqWbActivity : BaseActivity() {
    private var webView: CommonWebView? = null
    private var webViewClient: HtmlWebViewClient? = null
    private var webChromeClient: HtmlWebChromeClient? = null
    private var progressBar: WebProgressBar? = null
    private val faqBinding by LifecycleOwnerViewBindingProperty<FaqWbActivity, ActivityFaqBinding> { component ->
        ActivityFaqBinding.bind(BindingUtils.findRootView(component))
    }

    /**
     * refreshView appends "&skin=night" to this value, which works because the address already
     * carries a query string.
     */
    private var url = "https://faq.example/faqstatic/index.html?appCode=newsreader"

    override val layoutId: Int get() = R.layout.activity_faq

    override fun initData() {
        webView = CommonWebView(this)
        var lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Gives the frame a top margin equal to the system top inset for the current orientation,
        // so the page content starts below that inset.
        lp.topMargin = SystemUiUtils.getTopInset(this, resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        faqBinding.flWebviewContent.layoutParams = lp
        // The web view is added before the progress bar, so the bar is drawn on top of it, since
        // FrameLayout draws later children above earlier ones.
        faqBinding.flWebviewContent.addView(webView)

        progressBar = WebProgressBar(this)
        faqBinding.flWebviewContent.addView(progressBar)
        // This observer is tied to the activity's lifecycle and is also removed explicitly in
        // onDestroy.
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable
            .observe(this, networkObserver)
        // The clients must be installed before refreshView loads the URL, so that page callbacks
        // reach them.
        setupWebClients()
        refreshView()
    }

    private fun setupWebClients() {
        webViewClient = FaqWebViewClient(webView, webView)
        webChromeClient = FaqWebChromeClient()
        webView?.setWebViewClient(webViewClient)
        webView?.setWebChromeClient(webChromeClient)
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate runs, so it is already in place during the base
        // class's creation steps.
        noTitlebar = true
        super.onCreate(savedInstanceState)
    }

    override fun onHomeKeyPressed() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the chrome client, whatever its request code.
        webChromeClient?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        NewsLog.debug(TAG, "onBackPressed, can go back: ${webView?.canGoBack()}")
        // Back first steps through the web history, and only an empty history leads to the default
        // back handling.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            // The default back runs 20 ms later, posted on the web view. If webView is null,
            // nothing is posted and the press has no effect.
            webView?.postDelayed({
                super.onBackPressed()
            }, 20L)
        }
    }

    private fun refreshView() {
        // The error layout only overlays the page, so the URL below is still loaded even while
        // offline.
        if (NetworkManager.isNetworkConnected(this)) {
            NewsLog.debug(TAG, "refreshView: hideErrorView")
            updateErrorView(STATE_ERROR_VIEW_HIDE)
        } else {
            NewsLog.debug(TAG, "refreshView:showErrorView")
            updateErrorView(STATE_ERROR_NO_NET)
        }
        // Remote debugging of web contents is switched on only for debuggable builds, and only on
        // API levels that have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                CommonWebView.setWebContentsDebuggingEnabled(true)
            }
        }
        var loadUrl = url
        // For example, in night mode the loaded address is the base url followed by "&skin=night".
        if (NightModeManager.isNightMode(this)) {
            loadUrl += "&skin=night"
        }
        webView?.loadUrl(loadUrl)
    }

    /**
     * A true status reloads everything through refreshView. A false status checks connectivity
     * again: no connection shows the no-network view, a connection with a nonzero
     * getNetStateFromPem shows the general network error, and any other case leaves the screen as
     * it is.
     */
    private val networkObserver: Observer<Boolean> = Observer { status ->
        NewsLog.debug(TAG, " INetworkMessage " + status)
        if (status) {
            refreshView()
        } else {
            //no network
            if (!NetworkManager.isNetworkConnected(this)) {
                updateErrorView(STATE_ERROR_NO_NET)
            } else if (NetworkManager.getNetStateFromPem() != 0) {
                updateErrorView(STATE_ERROR_NET)
            }
        }
    }

    /**
     * buildJsInterface returns a new instance on each call. share, login and webViewFull do
     * nothing here, so page calls to them have no effect.
     */
    internal class WebJsBridge : CommonJsBridge() {

        /**
         * 分享功能
         */
        override fun share(shareContent: String, funcName: String) {
        }

        override fun login(resultCallback: String, funcName: String) {
            //do nothing
        }

        /**
         * 浏览器无标题栏
         */
        override fun webViewFull(panels: String, funcName: String) {
        }
    }

    /**
     * An inner class, so it can reach progressBar and updateErrorView. The identity getters return
     * empty strings except vaid, elapsed time and open id, and isLogin is always false.
     */
    inner class FaqWebViewClient(v: CommonWebView?, preWebView: CommonWebView?) :
        HtmlWebViewClient(this@FaqWbActivity, v, preWebView) {

        override fun getUserName(): String {
            return ""
        }

        override fun getImei(): String {
            return ""
        }

        override fun getAaid(): String {
            return ""
        }

        override fun getVaid(): String {
            return DeviceInfoUtils.getVaid()
        }

        override fun getOaid(): String {
            return ""
        }

        override fun getToken(): String {
            return ""
        }

        override fun getUfsid(): String {
            return ""
        }

        override fun getElapsedtime(): String {
            // Milliseconds since boot, written as a decimal string.
            return SystemClock.elapsedRealtime().toString()
        }

        override fun getOpenId(): String {
            // A null open id becomes an empty string.
            return AccountManager.getOpenId() ?: ""
        }

        override fun getValueForCookies(hashMap: HashMap<String, String>): String {
            return ""
        }

        override fun isLogin(): Boolean {
            return false
        }

        override fun buildJsInterface(): CommonJsBridge {
            return WebJsBridge()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Sets the bar to full when a page finishes, even if the last progress callback
            // reported less.
            progressBar?.setProgress(100, 2)
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Cancels the load instead of proceeding and shows the server error view, whose retry
            // button reloads through refreshView.
            handler.cancel()
            updateErrorView(STATE_ERROR_SERVER)
        }

    }

    inner class FaqWebChromeClient : HtmlWebChromeClient(this@FaqWbActivity) {

        /**
         * Starts at -1 so the first callback, even one reporting 0, always reaches the bar, and
         * repeated values are skipped.
         */
        private var progress = -1

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (progress != newProgress) {
                progress = newProgress
                // progressBar is assigned in initData before the clients are installed, so it is
                // set by the time callbacks arrive.
                progressBar!!.setProgress(newProgress, 2)
            }
        }

        /**
         * Returns false when the camera permission is already granted and true when a request has
         * just been issued. On API levels below M the decision is left to the library.
         */
        override fun checkCameraPermission(): Boolean {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    return false
                } else {
                    ActivityCompat.requestPermissions(
                        mContext as Activity,
                        arrayOf(Manifest.permission.CAMERA),
                        1
                    )
                    true
                }
            } else {
                super.checkCameraPermission()
            }
        }

        override fun generateFileUri(file: File): Uri {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(mContext, "com.vivo.newsreader.upgrade", file)
            } else {
                Uri.fromFile(file)
            }
        }

    }

    /**
     * The retry click handler is reinstalled on every call and always reruns refreshView. Any
     * value other than the three error states hides the layout; for example, STATE_ERROR_VIEW_HIDE
     * (0) does this.
     */
    private fun updateErrorView(errorType: Int) {
        NewsLog.debug(TAG, " updateErrorView:errorType= $errorType")
        faqBinding.errorLayout.tryAgain.setOnClickWithTrigger {
            NewsLog.debug(TAG, "try again")
            refreshView()
        }
        when (errorType) {
            STATE_ERROR_NET -> {
                faqBinding.errorLayout.visibility = View.VISIBLE
                faqBinding.errorLayout.showNetErrorView(false)
            }
            STATE_ERROR_SERVER -> {
                faqBinding.errorLayout.visibility = View.VISIBLE
                faqBinding.errorLayout.showServerErrorView(true)
            }
            STATE_ERROR_NO_NET -> {
                faqBinding.errorLayout.visibility = View.VISIBLE
                faqBinding.errorLayout.showNoNetView(false)
            }
            else -> {
                faqBinding.errorLayout.visibility = View.GONE
            }
        }
    }

    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFold")
    }


    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isPortrait")
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the same observer instance that initData registered.
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable
            .removeObserver(networkObserver)
    }
    /**
     * State codes passed to updateErrorView. Only 1, 2 and 3 make the error layout visible.
     */
    companion object {
        private const val TAG = "FaqWbActivity"
        private const val STATE_ERROR_VIEW_HIDE = 0
        private const val STATE_ERROR_NO_NET = 1
        private const val STATE_ERROR_NET = 2
        private const val STATE_ERROR_SERVER = 3
    }
}
