/*
 * Shows the personal-information list page from the app's assets in a web view and sets the
 * toolbar title from resources. initData enables JavaScript and picks a black or white background
 * from the night-mode check. It then installs NightModeWebViewClient, which switches the page to
 * night styling after it loads. onDestroy destroys the web view, and the other lifecycle hooks do
 * nothing here.
 */
package com.vivo.newsreader.setting.view

import android.graphics.Color
import android.os.Bundle
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.SettingPersonalInfoBinding
import com.vivo.v5.webkit.WebSettings

class PersonalInfoActivity : BaseActivity() {

    companion object

    private val personalInfoBinding: SettingPersonalInfoBinding by
        LifecycleOwnerViewBindingProperty(PersonalInfoComponentLookup())

    override val layoutId: Int get() {
        return R.layout.setting_personal_info
    }

    override fun initData() {
        toolbar?.setTitle(resources.getString(R.string.setting_about_personal_info_list))

        // 设置个人信息清单浏览网页
        val personalInfoWebView = personalInfoBinding.personalInfoWebView

        val webSettings: WebSettings? = personalInfoWebView.settings
        // Enabled so the page can run the switchNight script that NightModeWebViewClient evaluates
        // after loading.
        webSettings?.javaScriptEnabled = true
        val isNightMode = NightModeManager.isNightMode(this, true)
        personalInfoWebView.setBackgroundColor(if (isNightMode) Color.BLACK else Color.WHITE)
        val nightModeWebViewClient = NightModeWebViewClient(isNightMode, personalInfoWebView)
        // The client is installed before loadUrl so that its onPageFinished also covers this first
        // load.
        personalInfoWebView.webViewClient = nightModeWebViewClient
        personalInfoWebView.loadUrl("file:///android_asset/personal_info_zh.html")
    }

    override fun onDestroy() {
        super.onDestroy()
        val personalInfoWebView = personalInfoBinding.personalInfoWebView
        personalInfoWebView.destroy()
    }

    override fun initView() {
    }

    override fun onOrientationChanged(orientationIsPortrait: Boolean) {

    }

    override fun onFoldStateChanged(isFold: Boolean) {
    }

    override fun onHomeKeyPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the base class already sees the title-bar setting
        // while it creates the activity; initData then uses the toolbar.
        noTitlebar = false
        super.onCreate(savedInstanceState)
    }
}
