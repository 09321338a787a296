/*
 * Opens VShare's share panel as a popup over a view in a bare activity, clicks one of its four
 * channels, and checks the visible result through Robolectric shadows. With WeChat absent the
 * result is a toast. With WeChat installed and signed as the OpenSDK expects, an intent is started
 * into it. Other channels put the link on the clipboard or open the system chooser. Image sharing
 * is checked to hand out a file-provider URI backed by a file in the external cache, and the PNG
 * compressor is checked to stay under byte limits. Every test opens a panel with shareLink or
 * shareImage before clickChannel, because clickChannel reads the latest popup.
 */
package com.vivo.newsreader.share

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.share.image.compressPngToLimit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class VShareTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh, fully set-up activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The anchor becomes the activity's content view, so it is attached to the window before the
     * panel is shown over it.
     */
    private val anchor: View = View(activity).also { activity.setContentView(it) }

    /** Clicks the panel's channel at [position] (0 friends, 1 moments, 2 copy link, 3 more). */
    private fun clickChannel(position: Int) {
        // latestPopupWindow is the most recently created popup, which must be the share panel and
        // must still be showing.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rv_share_poppanel_container)!!
        val adapter = list.adapter!!
        assertEquals(4, adapter.itemCount)
        // Rather than finding an on-screen row, this creates a holder with view type 0 and binds
        // it to the position, so its item view carries that channel's click handling. All four
        // channels are assumed to share this view type.
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
    }

    /**
     * The tests assert only on the URL and the title passed here. Other tests compare against the
     * same link and "Title".
     */
    private fun shareLink() = VShare().shareWebPage(anchor, "https://news.example/a/1", "Title", "Desc", null, "2", "a1", 1)

    @Test
    fun weChatMissingIsReported() {
        shareLink()
        clickChannel(0)
        // No WeChat package is installed in this test, so the friends channel shows the
        // not-installed toast and dismisses the panel.
        assertEquals(activity.getString(R.string.uninstall_app), ShadowToast.getTextOfLatestToast())
        assertTrue(!shadowOf(activity.application).latestPopupWindow.isShowing)
    }

    @Test
    fun linkGoesToWeChatMomentsThroughTheOpenSdk() {
        // WeChat installed, signed with the certificate the OpenSDK checks for.
        val pm = shadowOf(activity.packageManager)
        // The installed package's signature is the hex certificate held in the companion object.
        pm.installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            // PackageInfo.signatures is deprecated in favour of signingInfo, hence the
            // suppression.
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(WECHAT_CERTIFICATE))
        })
        // WeChat's launcher activity is registered with a default-category filter, so an activity
        // started in the package has an entry to resolve to.
        val launcher = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        pm.addActivityIfNotPresent(launcher)
        pm.addIntentFilterForActivity(launcher, IntentFilter().apply { addCategory(Intent.CATEGORY_DEFAULT) })

        shareLink()
        clickChannel(1)
        var sent: Intent? = null
        // The intent may be started after work off the main thread. The loop makes up to 100
        // rounds, each draining the looper and sleeping 20 ms while nothing has been seen. Once an
        // intent is found it is kept, and later rounds only drain the looper.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            sent = sent ?: shadowOf(activity.application).nextStartedActivity
            if (sent == null) Thread.sleep(20)
        }
        assertEquals("com.tencent.mm", sent!!.component?.packageName)
        // Channel 1 must pick the timeline scene in the OpenSDK request, not the chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent!!.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        assertEquals("Title", sent!!.getStringExtra("_wxobject_title"))
    }

    @Test
    fun copyLinkPutsUrlOnClipboard() {
        shareLink()
        clickChannel(2)
        // primaryClip throws on the non-null assertion if nothing was copied.
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://news.example/a/1", clip.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun systemShareSheetGetsTitleAndLink() {
        shareLink()
        clickChannel(3)
        // The more channel starts a chooser whose EXTRA_INTENT holds the actual send intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text is the title, a newline, then the URL.
        assertEquals("Title\nhttps://news.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun pictureGoesThroughFileProvider() {
        // An 8×8 bitmap is enough to check the file path; its content does not matter.
        val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        VShare().shareImage(anchor, "https://news.example/p/1.png", bmp)
        clickChannel(3)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The URI must come from the app's file provider under /share_images/. The bytes are
        // checked under externalCacheDir/sharedata with the same last segment, so that path maps
        // to that folder. A non-zero length proves the bitmap was written.
        assertEquals("com.vivo.newsreader.fileprovider", uri.authority)
        assertTrue(uri.path!!.startsWith("/share_images/"))
        assertTrue(java.io.File(activity.externalCacheDir, "sharedata/" + uri.lastPathSegment).length() > 0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureOverTheLimitIsCompressedUnderIt() {
        val random = java.util.Random(1)
        val bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        // A fixed seed makes the noise repeat from run to run. Forcing the alpha byte to 0xFF
        // makes every pixel opaque. The raw pixels take 200×200×4 = 160,000 bytes, and noise of
        // this kind compresses poorly.
        bmp.setPixels(IntArray(200 * 200) { random.nextInt() or 0xFF000000.toInt() }, 0, 200, 0, 0, 200, 200)
        for (limit in listOf(15_000L, 30_000L, 50_000L)) {
            // Each limit is checked on its own. The result's byte count must be at or below the
            // limit.
            assertTrue(compressPngToLimit(bmp, limit, false).size <= limit)
        }
    }

    private companion object {
        /**
         * Hex-encoded certificate bytes, passed only to the Signature(String) constructor, which
         * parses a hex string.
         */
        const val WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
