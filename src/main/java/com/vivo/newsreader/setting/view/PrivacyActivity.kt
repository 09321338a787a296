/*
 * Displays the privacy policy from a local asset page chosen by night mode, with a matching black
 * or white background. A scroll listener shows the toolbar title divider only while the scroll
 * view is scrolled away from the top. Clicking the title calls scrollTopBack on the scroll view
 * through reflection. onDestroy destroys the web view.
 */
package com.vivo.newsreader.setting.view

import android.graphics.Color
import android.os.Bundle
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.SettingPrivacyBinding

class PrivacyActivity : BaseActivity() {

    companion object {
        private const val TAG = "PrivacyActivity"
    }

    private val privacyBinding: SettingPrivacyBinding by LifecycleOwnerViewBindingProperty(PrivacyComponentLookup())

    override val layoutId: Int get() {
        return R.layout.setting_privacy
    }

    override fun initData() {
        val privacyWebView = privacyBinding.privacyWebView
        val isNightMode = NightModeManager.isNightMode(this, true)
        // Unlike the personal-info screen, night styling here comes from a separate night asset
        // page rather than from a script run after loading.
        if (isNightMode) {
            privacyWebView.loadUrl("file:///android_asset/privacy_zh_night.html")
            privacyWebView.setBackgroundColor(Color.BLACK)
        } else {
            privacyWebView.loadUrl("file:///android_asset/privacy_zh.html")
            privacyWebView.setBackgroundColor(Color.WHITE)
        }

        privacyBinding.privacyScrollview.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 0) {
                toolbar?.setTitleDividerVisibility(true)
            } else {
                toolbar?.setTitleDividerVisibility(false)
            }
        }

        // 点击标题时通过反射调用scrollTopBack回到顶部
        toolbar?.setOnTitleClickListener {
            val cls = privacyBinding.privacyScrollview::class.java
            // The lookup uses the scroll view's runtime class. If scrollTopBack is missing or the
            // call fails, the exception is caught and only logged, so the title click then does
            // nothing.
            try {
                val method = cls.getMethod("scrollTopBack")
                //调用该方法
                method.invoke(privacyBinding.privacyScrollview)
            } catch (e: Exception) {
                NewsLog.debug(TAG, e.toString())
            }
        }
    }

    override fun initView() {
    }

    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.debug("AboutActivity", "onFoldStateChangedForFoldable : $isFold")
    }

    override fun onOrientationChanged(orientationIsPortrait: Boolean) {
        NewsLog.debug("AboutActivity", "onOrientationChangedForFoldable : $orientationIsPortrait")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        noTitlebar = false
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        val privacyWebView = privacyBinding.privacyWebView
        privacyWebView.destroy()
    }

    override fun onHomeKeyPressed() {
    }
}
