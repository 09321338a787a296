/*
 * Shows the user agreement as a local HTML asset in a WebView inside a scroll view, choosing a
 * night or day page and a matching background. Link taps go through AgreementWebViewClient: a URL
 * containing "privacy_zh" opens PrivacyActivity, and any other URL goes out as an ACTION_VIEW
 * intent. Scrolling toggles the toolbar title divider. Tapping the title calls scrollTopBack on
 * the scroll view through reflection. initData wires all of this up, and onDestroy destroys the
 * WebView.
 */
package com.vivo.newsreader.setting.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.SettingUserAgreementBinding
import com.vivo.v5.webkit.RenderProcessGoneDetail
import com.vivo.v5.webkit.SslErrorHandler
import com.vivo.v5.webkit.WebResourceError
import com.vivo.v5.webkit.WebResourceRequest
import com.vivo.v5.webkit.WebResourceResponse
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewClient

class UserAgreementActivity : BaseActivity() {
    companion object {
        private const val TAG = "UserAgreementActivity"
    }

    private val agreementBindingDelegate = LifecycleOwnerViewBindingProperty { component: Any ->
        SettingUserAgreementBinding.bind(BindingUtils.findRootView(component))
    }
    private val agreementBinding: SettingUserAgreementBinding by agreementBindingDelegate

    /**
     * Assigned only in initData, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webViewClient: AgreementWebViewClient

    override val layoutId get() = R.layout.setting_user_agreement

    override fun onCreate(savedInstanceState: Bundle?) {
        noTitlebar = false
        super.onCreate(savedInstanceState)
    }

    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFold")
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug("AboutActivity", "onOrientationChangedForFoldable : $isPortrait")
    }

    override fun initView() {
    }

    override fun initData() {
        webViewClient = AgreementWebViewClient()
        agreementBinding.agreeWebView.webViewClient = webViewClient
        // The same night-mode check selects both the page variant and the background, so the two
        // always match.
        if (NightModeManager.isNightMode(this, true)) {
            agreementBinding.agreeWebView.loadUrl("file:///android_asset/user_agreement_zh_night.html")
            agreementBinding.agreeWebView.setBackgroundColor(Color.BLACK)
        } else {
            agreementBinding.agreeWebView.loadUrl("file:///android_asset/user_agreement_zh.html")
            agreementBinding.agreeWebView.setBackgroundColor(Color.WHITE)
        }

        // Only scrollY is used downstream: the divider is shown whenever the content is scrolled
        // away from the top.
        agreementBinding.agreeScrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }

        // Tapping the toolbar title scrolls the agreement back to the top through onTitleClicked.
        toolbar?.setOnTitleClickListener{
            onTitleClicked(this, it)
        }
    }

    override fun onHomeKeyPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        agreementBinding.agreeWebView.destroy()
    }

    inner class AgreementWebViewClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // SSL errors are neither proceeded nor cancelled here
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            NewsLog.debug(TAG, "onPageFinished:: url " + url)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            NewsLog.debug(TAG, "shouldOverrideUrlLoading,description : $url")
            if (url != null) {
                if (url.contains("privacy_zh")) {
                    Intent().apply {
                        setClass(this@UserAgreementActivity, PrivacyActivity::class.java)
                        startActivity(this) }
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { startActivity(this) }
                }
            }
            return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
        }

        /**
         * After a crash on API 26 or later, the view is detached from its parent, its history is
         * cleared and it is destroyed, and true is returned. Every other path falls through to the
         * base implementation.
         */
        override fun onRenderProcessGone(view: WebView?, renderProcessGoneDetail: RenderProcessGoneDetail): Boolean {
            //  API level 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && renderProcessGoneDetail.didCrash()) {
                NewsLog.e(TAG,"onRenderProcessGone, The WebView rendering process crashed!")
                if (view != null) {
                    try {
                        (view?.parent as? ViewGroup)?.let{ parent->
                            parent.removeView(view)
                        }

                        view?.apply {
                            clearHistory()
                            destroy()
                        }

                        return true
                    } catch (e: Exception) {
                        NewsLog.e(TAG,"Fail to destroy view", e)
                    }
                }
            }
            // Also reached on a crash when the SDK is below O, when the view is null or when the
            // teardown threw, even though the message names only a system kill.
            NewsLog.e(TAG,"onRenderProcessGone, it was killed by system")
            return super.onRenderProcessGone(view, renderProcessGoneDetail)
        }
    }
    /**
     * Only the vertical offset decides the divider: scrollY 12 shows it, and scrollY 0 hides it.
     */
    private fun onScrollChanged(agreementActivity: UserAgreementActivity, v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val showDivider = scrollY > 0
        if (showDivider) {
            agreementActivity.toolbar?.setTitleDividerVisibility(true)
        } else {
            agreementActivity.toolbar?.setTitleDividerVisibility(false)
        }
    }

    /**
     * getMethod finds only a public no-argument scrollTopBack on the scroll view's runtime class.
     * If that method is absent, the NoSuchMethodException is caught and logged at debug level, and
     * the tap has no effect.
     */
    private fun onTitleClicked(activity: UserAgreementActivity, view: View){
        val cls = activity.agreementBinding.agreeScrollview.javaClass
        try {
            val method = cls.getMethod("scrollTopBack")
            method.invoke(activity.agreementBinding.agreeScrollview)
        } catch (e: Exception) {
            NewsLog.debug(TAG, e.toString())
        }
    }

}
