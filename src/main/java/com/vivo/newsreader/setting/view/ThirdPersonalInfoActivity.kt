/*
 * Shows the third-party personal information list, a local HTML asset, in a WebView under a titled
 * toolbar. The binding is resolved lazily from the activity's root view through the
 * lifecycle-aware delegate. initData sets the title, enables JavaScript, reads night mode once,
 * then applies that flag to both the background colour and NightModeWebViewClient before loading
 * the page. onDestroy destroys the WebView after the base teardown.
 */
package com.vivo.newsreader.setting.view

import android.graphics.Color
import android.os.Bundle
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.SettingThirdPersonalInfoBinding

class ThirdPersonalInfoActivity : BaseActivity() {
    companion object

    private val thirdPersonalInfoBindingDelegate = LifecycleOwnerViewBindingProperty { component: Any ->
        SettingThirdPersonalInfoBinding.bind(BindingUtils.findRootView(component))
    }
    private val thirdPersonalInfoBinding: SettingThirdPersonalInfoBinding by thirdPersonalInfoBindingDelegate

    override val layoutId get() = R.layout.setting_third_personal_info

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the value is already in place when the base onCreate
        // runs.
        noTitlebar = false
        super.onCreate(savedInstanceState)
    }

    override fun onFoldStateChanged(isFold: Boolean) {
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
    }

    override fun initView() {
    }

    override fun initData() {
        toolbar?.setTitle(resources.getString(R.string.setting_about_third_personal_info_list))
        val webView = thirdPersonalInfoBinding.thirdPersonalInfoWebView
        webView.settings?.javaScriptEnabled = true
        // Read once so that the background colour and the client built on the next lines use the
        // same mode.
        val nightMode = NightModeManager.isNightMode(this, true)
        webView.setBackgroundColor(if (nightMode) Color.BLACK else Color.WHITE)
        webView.webViewClient = NightModeWebViewClient(nightMode, webView)
        webView.loadUrl("file:///android_asset/third_personal_info_zh.html")
    }

    override fun onHomeKeyPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        thirdPersonalInfoBinding.thirdPersonalInfoWebView.destroy()
    }
}
