/*
 * Checks the legal and personal-information pages. The privacy and agreement pages load a separate
 * night asset when the night-mode setting is on. The personal-information pages load one asset
 * and, in night mode only, run window.switchNight() once the page has finished. Every asset used
 * must open with a first byte above zero. Each legal row on the About screen must start its
 * matching activity.
 */
package com.vivo.newsreader.setting

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.setting.view.AboutActivity
import com.vivo.newsreader.setting.view.PersonalInfoActivity
import com.vivo.newsreader.setting.view.PrivacyActivity
import com.vivo.newsreader.setting.view.ThirdPersonalInfoActivity
import com.vivo.newsreader.setting.view.UserAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.webkit.WebView as SystemWebView

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LegalPagesTest {

    /**
     * Unlike NightModeManagerTest, no change notification is sent. The result of isNightMode is
     * ignored, and the call is made only for its effect before a page opens.
     */
    private fun nightMode(on: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, "vivo_nightmode_used", if (on) 1 else 0)
        NightModeManager.isNightMode(app, true)
    }

    /** The platform web view inside the page's web view, which is what loads and runs the page. */
    private fun pageOf(activity: Activity): SystemWebView {
        fun find(view: View): SystemWebView? = when (view) {
            is SystemWebView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The non-null assertion fails the test if the activity's layout holds no platform
        // WebView.
        return find(activity.window.decorView)!!
    }

    /**
     * setup() takes the activity through create, start and resume, and each call builds a new
     * instance.
     */
    private fun <A : Activity> open(cls: Class<A>) = Robolectric.buildActivity(cls).setup().get()

    /**
     * The last URL handed to the platform WebView, which the tests compare with an asset path.
     */
    private fun loaded(activity: Activity) = shadowOf(pageOf(activity)).lastLoadedUrl

    @Test
    fun privacyAndAgreementLoadTheirDayAndNightPages() {
        nightMode(false)
        // In day mode the page is privacy_zh.html and in night mode privacy_zh_night.html, so
        // night mode loads a different file rather than running a script on the same one.
        assertEquals("file:///android_asset/privacy_zh.html", loaded(open(PrivacyActivity::class.java)))
        assertEquals("file:///android_asset/user_agreement_zh.html", loaded(open(UserAgreementActivity::class.java)))
        nightMode(true)
        assertEquals("file:///android_asset/privacy_zh_night.html", loaded(open(PrivacyActivity::class.java)))
        assertEquals("file:///android_asset/user_agreement_zh_night.html", loaded(open(UserAgreementActivity::class.java)))
        for (page in listOf("privacy_zh.html", "privacy_zh_night.html", "user_agreement_zh.html", "user_agreement_zh_night.html",
                "personal_info_zh.html", "third_personal_info_zh.html")) {
            // read() returns -1 for an empty file, so > 0 also requires the first byte to be
            // non-zero.
            RuntimeEnvironment.getApplication().assets.open(page).use { assertTrue(it.read() > 0) }
        }
    }

    @Test
    fun personalInfoPagesSwitchToNightOnlyInNightMode() {
        nightMode(false)
        val day = open(PersonalInfoActivity::class.java)
        val dayPage = pageOf(day)
        assertEquals("file:///android_asset/personal_info_zh.html", shadowOf(dayPage).lastLoadedUrl)
        // The shadow WebView does not run the page, so onPageFinished is called by hand with the
        // loaded URL. In day mode it must evaluate no script.
        shadowOf(dayPage).webViewClient.onPageFinished(dayPage, shadowOf(dayPage).lastLoadedUrl)
        assertNull(shadowOf(dayPage).lastEvaluatedJavascript)

        nightMode(true)
        val night = pageOf(open(ThirdPersonalInfoActivity::class.java))
        assertEquals("file:///android_asset/third_personal_info_zh.html", shadowOf(night).lastLoadedUrl)
        shadowOf(night).webViewClient.onPageFinished(night, shadowOf(night).lastLoadedUrl)
        // Night mode on a personal-information page keeps the day asset and switches by script
        // after loading.
        assertEquals("window.switchNight()", shadowOf(night).lastEvaluatedJavascript)
    }

    @Test
    fun aboutOpensTheLegalPages() {
        val about = open(AboutActivity::class.java)
        // nextStartedActivity removes one intent per call, so each assertion sees only the intent
        // from the click just before it.
        about.findViewById<View>(R.id.privacy_text)!!.performClick()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
        about.findViewById<View>(R.id.agree_text)!!.performClick()
        assertEquals(UserAgreementActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
        about.findViewById<View>(R.id.rl_personal_info)!!.performClick()
        assertEquals(PersonalInfoActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
        about.findViewById<View>(R.id.rl_third_personal_info)!!.performClick()
        assertEquals(ThirdPersonalInfoActivity::class.java.name, shadowOf(about).nextStartedActivity.component?.className)
    }
}
