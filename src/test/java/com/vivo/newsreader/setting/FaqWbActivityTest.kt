/*
 * Opens the help activity with camera permission granted, then checks which page it loads and how
 * its file chooser hands files back to the page. In the first chooser round the result carries no
 * data, and the page receives the URI the camera was told to write to. In the second round the
 * result carries a picked image URI, and the page receives that URI instead.
 */
package com.vivo.newsreader.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.setting.view.FaqWbActivity
import org.junit.Assert.assertEquals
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
class FaqWbActivityTest {

    /**
     * Walks the view tree depth-first from the decor view and returns the first platform WebView.
     * The non-null assertion fails the test if the layout holds none.
     */
    private fun pageOf(activity: Activity): SystemWebView {
        fun find(view: View): SystemWebView? = when (view) {
            is SystemWebView -> view
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)!!
    }

    @Test
    fun opensTheHelpPageAndHandsAPictureToIt() {
        // Granted up front, because the test expects a camera intent as the first of the chooser's
        // initial intents.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(FaqWbActivity::class.java).setup().get()
        val page = pageOf(activity)
        assertEquals("https://faq.example/faqstatic/index.html?appCode=newsreader", shadowOf(page).lastLoadedUrl)

        var handed: Array<Uri>? = null
        shadowOf(page).webChromeClient.onShowFileChooser(page, ValueCallback { handed = it }, null)
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        // This is where the camera is told to write its picture, and the page must later receive
        // this same URI.
        val pictureUri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("com.vivo.newsreader.upgrade", pictureUri.authority)

        // With a null data intent and RESULT_OK, the page must be handed the camera's output URI.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(pictureUri), handed?.toList())

        val picked = Uri.parse("content://media/external/images/media/7")
        // A second chooser round. This time the result intent carries a picked URI, and that URI,
        // not the camera's, must reach the page.
        shadowOf(page).webChromeClient.onShowFileChooser(page, ValueCallback { handed = it }, null)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(picked), handed?.toList())
    }
}
