package com.vivo.newsreader.share

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class VShareTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val anchor: View = View(activity).also { activity.setContentView(it) }

    /** Clicks the panel's channel at [position] (0 friends, 1 moments, 2 copy link, 3 more). */
    private fun clickChannel(position: Int) {
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView.findViewById<RecyclerView>(R.id.rv_share_poppanel_container)!!
        val adapter = list.adapter!!
        assertEquals(4, adapter.itemCount)
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
    }

    private fun shareLink() = VShare().shareWebPage(anchor, "https://news.example/a/1", "Title", "Desc", null, "2", "a1", 1)

    @Test
    fun weChatMissingIsReported() {
        shareLink()
        clickChannel(0)
        assertEquals(activity.getString(R.string.uninstall_app), ShadowToast.getTextOfLatestToast())
        assertTrue(!shadowOf(activity.application).latestPopupWindow.isShowing)
    }

    @Test
    fun copyLinkPutsUrlOnClipboard() {
        shareLink()
        clickChannel(2)
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://news.example/a/1", clip.getItemAt(0).text.toString())
        assertEquals(activity.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun systemShareSheetGetsTitleAndLink() {
        shareLink()
        clickChannel(3)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Title\nhttps://news.example/a/1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun pictureGoesThroughFileProvider() {
        val bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        VShare().shareImage(anchor, "https://news.example/p/1.png", bmp)
        clickChannel(3)
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.vivo.newsreader.fileprovider", uri.authority)
        assertTrue(uri.path!!.startsWith("/share_images/"))
        assertTrue(java.io.File(activity.externalCacheDir, "sharedata/" + uri.lastPathSegment).length() > 0)
    }
}
