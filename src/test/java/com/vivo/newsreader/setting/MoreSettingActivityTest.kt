/*
 * Drives the more-settings list screen under FrameApiApplication with its modules initialised. A
 * newer server version shows the update red dot. The personalised-recommendation switch saves
 * refuseRec = 1 on the server. Confirming the clear-cache dialog deletes cache files. The about
 * and help rows open their activities. The activity is built, made visible and idled on first use.
 * Rows are found by laying the list out at 1080 x 4000 pixels and searching its children.
 */
package com.vivo.newsreader.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.frameapi.application.FrameApiApplication
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import com.vivo.newsreader.setting.view.AboutActivity
import com.vivo.newsreader.setting.view.FaqWbActivity
import com.vivo.newsreader.setting.view.MoreSettingActivity
import com.vivo.upgradelibrary.common.query.task.UpgradeTaskManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = FrameApiApplication::class)
class MoreSettingActivityTest {

    /** The settings module's idle-time set-up runs first, as when the app starts. */
    @Before
    fun startModules() {
        (RuntimeEnvironment.getApplication() as FrameApiApplication).initApp()
        // Robolectric runs idle handlers only once a message has gone through the queue.
        android.os.Handler(Looper.getMainLooper()).post { }
        idle()
    }

    @After
    fun reset() {
        // Puts back the version values changed by the update test, then signs out and drops the
        // account listener as the other settings tests do.
        UpgradeTaskManager.getInstance().setServerVersion(-1, 0, -1)
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
    }

    private val activity by lazy {
        Robolectric.buildActivity(MoreSettingActivity::class.java).setup().visible().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The list row that holds the view with [id]. */
    private fun row(id: Int): View {
        val list = activity.listView
        // Without a real window the list has no child rows, so a fixed exact size and a layout
        // pass create them. Only rows that fit within 4000 pixels become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        idle()
        // first throws NoSuchElementException when no laid-out row holds a view with that id.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(id) != null }
    }

    private fun rowTitled(title: Int): View {
        val text = activity.getString(title)
        val list = activity.listView
        // Called only to lay the list out, and the row it returns is ignored.
        row(R.id.title)
        // Rows are matched by comparing their title view's text with the string resource.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it.findViewById<View>(R.id.title) as? android.widget.TextView)?.text == text }
    }

    @Test
    fun checkForUpdateShowsANewVersion() {
        // Long.MAX_VALUE as the server version is above any installed version code, so the check
        // must find an update.
        UpgradeTaskManager.getInstance().setServerVersion(Long.MAX_VALUE, 4096, 1)
        row(R.id.red_dot).performClick()
        idle()
        // The dot is looked up again through row(), which lays the list out anew after the click.
        assertEquals(View.VISIBLE, row(R.id.red_dot).findViewById<View>(R.id.red_dot)!!.visibility)
    }

    @Test
    fun personalisedRecommendationSwitchIsSaved() {
        NewsServer.start()
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        idle()
        rowTitled(R.string.more_setting_personal_recommend).performClick()
        var refuseRec: Int? = null
        // Polls the server for up to 250 rounds 20 ms apart, because the save the click starts
        // completes asynchronously.
        for (attempt in 1..250) {
            idle()
            refuseRec = runBlocking { SettingRepositoryImpl().requestShowSettingData().first().getDataOrNull()?.refuseRec }
            if (refuseRec == 1) break
            Thread.sleep(20)
        }
        assertEquals(1, refuseRec)
    }

    @Test
    fun clearCacheEmptiesTheCacheAfterConfirming() {
        // A 2048-byte file inside cacheDir gives the clear something to delete.
        val file = File(activity.cacheDir, "page.bin").apply { writeBytes(ByteArray(2048)) }
        row(R.id.cache_size).performClick()
        // The click opens a confirmation, and only the positive button leads to the deletion
        // checked below.
        val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(file.exists())
    }

    @Test
    fun aboutAndHelpOpenTheirPages() {
        rowTitled(R.string.more_setting_about).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The help entry is clicked through the title's parent view, not the row view rowTitled
        // returns.
        rowTitled(R.string.more_setting_help_feedback).findViewById<View>(R.id.title)!!.let { (it.parent as ViewGroup).performClick() }
        assertEquals(FaqWbActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
