/*
 * Shows the About screen: the app name, a version line, the logo, and rows that open the privacy,
 * user agreement and personal information screens or external web pages. BaseActivity drives the
 * screen. This class turns the title bar on before the base onCreate runs, and it does all of its
 * view setup in initData. The binding there is resolved from the root view of the layout that
 * layoutId names. The fold and orientation callbacks only log.
 */
package com.vivo.newsreader.setting.view

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.ui.gotoActivityOnClick
import com.vivo.newsreader.common.ui.openUrlOnClick
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R
import com.vivo.newsreader.setting.databinding.SettingAboutBinding
import com.vivo.newsreader.widget.common.FontScaleUtils

class AboutActivity : BaseActivity() {

    /**
     * Binds SettingAboutBinding to the root view that BindingUtils finds, so the setting_about
     * layout must already be in place when the binding is first read.
     */
    private val settingAboutBinding by LifecycleOwnerViewBindingProperty<AboutActivity, SettingAboutBinding> { component ->
        SettingAboutBinding.bind(BindingUtils.findRootView(component))
    }

    companion object {
        private const val TAG = "AboutActivity"
    }

    override val layoutId: Int get() {
        return R.layout.setting_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate so the value is already in place while the base class
        // sets the screen up.
        noTitlebar = false
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun initData() {
        // toolbar may be null, in which case the title is skipped.
        toolbar?.let { toolbar ->
            toolbar.setTitle(toolbar.resources.getString(R.string.setting_about_title))
        }
        settingAboutBinding.let {
            it.appName.text = resources.getString(R.string.app_name)
            it.versionName.text = resources.getString(R.string.setting_about_version) + "1.1.4.70"
            it.appIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_about_logo_icon))

            it.privacyText.gotoActivityOnClick(PrivacyActivity::class.java)
            it.agreeText.gotoActivityOnClick(UserAgreementActivity::class.java)

            // Both list rows get the same treatment: the same typeface, their title text, a capped
            // font scale, and a click that opens the matching activity.
            it.rlPersonalInfo.title.typeface = TypefaceUtils.getTypeface(60)
            it.rlPersonalInfo.title.text = resources.getString(R.string.setting_about_personal_info_list)
            FontScaleUtils.limitFontScale(it.rlPersonalInfo.title, 4)
            it.rlPersonalInfo.root.gotoActivityOnClick(PersonalInfoActivity::class.java)

            it.rlThirdPersonalInfo.title.typeface = TypefaceUtils.getTypeface(60)
            it.rlThirdPersonalInfo.title.text = resources.getString(R.string.setting_about_third_personal_info_list)
            FontScaleUtils.limitFontScale(it.rlThirdPersonalInfo.title, 4)
            it.rlThirdPersonalInfo.root.gotoActivityOnClick(ThirdPersonalInfoActivity::class.java)

            // These two texts open fixed web pages through openUrlOnClick rather than starting an
            // activity.
            it.tvIcp.openUrlOnClick("http://beian.miit.gov.cn")
            it.tvOpenSourceDeclaration.openUrlOnClick("https://h5.example/browser/read-open-resource/read-declaration-list.html")
        }
    }

    /**
     * 折叠屏设备折叠态变化
     * @param isFold
     */
    override fun onFoldStateChanged(isFold: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFold")
    }

    /**
     * 折叠屏设备方向变化
     * @param isPortrait
     */
    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isPortrait")
    }

    /**
     *监听Home键
     */
    override fun onHomeKeyPressed() {

    }
}
